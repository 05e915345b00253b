package com.weibo.saturn.feed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.page.MainContainerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    /** The list of the detail's panes that shows comment rows. */
    private static RecyclerView commentList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.comment_listview
                && FeedTestSupport.shown((RecyclerView) view, R.id.nick_name).size() == 2) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = commentList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newestAndHottestListsAndALikeOfAComment() throws Exception {
        FeedTestSupport.signInAt(server, "1002");
        VideoDetailTest.MainScreen main = Robolectric.buildActivity(VideoDetailTest.MainScreen.class).setup().get();
        MainContainerActivity.activityInstance = main;
        MainContainerActivity.sActivity = main;
        Bundle extras = new Bundle();
        extras.putString("vid", "5001");
        FragmentContainerActivity page = FeedTestSupport.open("videodetail", extras, FragmentContainerActivity.class);
        // the comments pane: the second page of the detail's pager
        waitFor(() -> commentList(page.getWindow().getDecorView()) != null);
        RecyclerView comments = commentList(page.getWindow().getDecorView());
        // newest first
        assertEquals(Arrays.asList("Tao Wu", "Mei Chen"), FeedTestSupport.shown(comments, R.id.nick_name));
        // only her own comment can be deleted
        assertEquals(1, FeedTestSupport.views(comments, R.id.delete_comment_btn).size());

        FeedTestSupport.views(comments, R.id.tab_hot).get(0).performClick();
        waitFor(() -> FeedTestSupport.shown(comments, R.id.nick_name).equals(Arrays.asList("Mei Chen", "Tao Wu")));

        FeedTestSupport.views(comments, R.id.like_comment_btn).get(1).performClick();
        waitFor(() -> server.server().posted("api/media/attitudes/update").size() == 1);
        assertEquals("7004", server.server().posted("api/media/attitudes/update").get(0).get(""));
        assertEquals("2", server.server().posted("api/media/attitudes/update").get(0).get("type"));
    }
}
