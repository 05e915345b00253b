package com.weibo.saturn.feed;

import android.support.v7.widget.RecyclerView;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.page.TypeVideoActicity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    @Test
    public void historyListsTheWatchedVideosAndARowsDialogDeletesOne() throws Exception {
        FeedTestSupport.signInAt(server);
        TypeVideoActicity page = FeedTestSupport.list("history");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list_view);
        waitFor(() -> FeedTestSupport.shown(list, R.id.video_title).size() == 2);
        assertEquals(Arrays.asList("Dumplings in ten minutes", "Along the river at dawn"),
                FeedTestSupport.shown(list, R.id.video_title));

        // The first row's item_share view opens a dialog, and that dialog's watch_later view is
        // what sends the delete.
        FeedTestSupport.views(list, R.id.item_share).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_later).performClick();
        // The test waits until exactly one post has reached del_info before it reads that post's
        // form field.
        waitFor(() -> server.server().posted("api/play_history/del_info").size() == 1);
        // 5003 is the media id of the first row, "Dumplings in ten minutes".
        assertEquals("5003", server.server().posted("api/play_history/del_info").get(0).get("media_id"));

        // A new page loads the history again rather than reusing the first page's rows.
        TypeVideoActicity reopened = FeedTestSupport.list("history");
        RecyclerView reopenedList = (RecyclerView) reopened.findViewById(R.id.list_view);
        waitFor(() -> FeedTestSupport.shown(reopenedList, R.id.video_title).size() == 1);
        assertEquals(Arrays.asList("Along the river at dawn"), FeedTestSupport.shown(reopenedList, R.id.video_title));
    }
}
