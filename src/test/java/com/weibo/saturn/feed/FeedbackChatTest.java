package com.weibo.saturn.feed;

import android.support.v7.widget.RecyclerView;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.request.FeedbackSubmitter;
import com.weibo.saturn.page.TypeVideoActicity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackChatTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    @Test
    public void showsTheConversationAndASentMessageJoinsIt() throws Exception {
        FeedTestSupport.signInAt(server);
        TypeVideoActicity page = FeedTestSupport.list("feedback");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list_view);
        // The list fills only after the page's request returns, so the row count is polled before
        // the texts are compared.
        waitFor(() -> FeedTestSupport.shown(list, R.id.introduce).size() == 1);
        assertEquals(Arrays.asList("Hi, tell us what you think of the app."), FeedTestSupport.shown(list, R.id.introduce));

        // as the composer (type 3) hands its text on
        ComposerCommentData data = new ComposerCommentData();
        data.type = 3;
        data.content = "The sound is too quiet.";
        // The submitter is called directly with the app's core, so no composer screen is opened;
        // the new row is then awaited by polling.
        new FeedbackSubmitter(BaseApplication.getSysCore()).handleComment(data);
        waitFor(() -> FeedTestSupport.shown(list, R.id.introduce).size() == 2);
        // the latest line on top
        assertEquals(Arrays.asList("The sound is too quiet.", "Hi, tell us what you think of the app."),
                FeedTestSupport.shown(list, R.id.introduce));
    }
}
