package com.weibo.saturn.feed;

import android.view.View;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.feed.model.feedrecommend.ConfigInfo;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    private static final List<String> VIDEOS =
            Arrays.asList("Along the river at dawn", "Mountain pass in the rain", "Dumplings in ten minutes");

    @Test
    public void showsTheServersRowsRefreshesOnTopAndEndsLoadingMore() throws Exception {
        FeedTestSupport.signInAt(server);
        // as the splash stores the server's config (feed_back_display "1")
        ConfigPreferences.putBoolean(RuntimeEnvironment.getApplication(), ConfigInfo.FEED_BACK_DISPLAY, true);
        View page = FeedTestSupport.tab("首页");
        ApolloRecyclerView list = (ApolloRecyclerView) page.findViewById(R.id.list_view);
        // with no cache, page 1 is asked for once and listed once
        waitFor(() -> FeedTestSupport.shown(list, R.id.user_description).size() == 3);
        assertEquals(VIDEOS, FeedTestSupport.shown(list, R.id.user_description));
        // the service's greeting is unread: the red dot shows
        waitFor(() -> page.findViewById(R.id.feedback_notif).getVisibility() == View.VISIBLE);

        // a new video on the server, then pulled down: only it comes on top, the marker after it,
        // the old rows below, each video listed once
        server.server().add("videos", "{\"media_id\": 5004, \"author\": 1002, \"title\": \"Noodles by hand\", "
                + "\"cover\": {\"url\": \"{base}media/cover.png\"}, \"videos\": {\"mp4_ld\": {\"url\": \"{base}media/sample.mp4\"}}, "
                + "\"create_time\": \"2018-09-08 07:00:00\", \"duration\": 1.0, \"play_count\": 5, \"attitudes_count\": 0}");
        FeedTestSupport.pull(list);
        waitFor(() -> FeedTestSupport.shown(list, R.id.user_description).size() == 4);
        assertEquals("Noodles by hand", FeedTestSupport.shown(list, R.id.user_description).get(0));
        assertEquals(VIDEOS, FeedTestSupport.shown(list, R.id.user_description).subList(1, 4));
        assertEquals(Arrays.asList("刚刚看到这里，点击刷新"), FeedTestSupport.shown(list, R.id.item_title_text));

        // the end of the list asks for page 2, which brings nothing: loading more ends
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Field state = ApolloRecyclerView.class.getDeclaredField("loadMoreState");
        state.setAccessible(true);
        waitFor(() -> (int) state.get(list) == 4);
        assertEquals(4, FeedTestSupport.shown(list, R.id.user_description).size());

    }
}
