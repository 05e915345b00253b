package com.weibo.saturn.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w.video.Phone;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    /** Twenty more videos on the server after its three, more than a page of 20; all their titles. */
    private List<String> twentyMoreVideos() {
        List<String> all = new ArrayList<>(VIDEOS);
        for (int i = 0; i < 20; i++) {
            server.server().add("videos", video(5100 + i, "Video " + i));
            all.add("Video " + i);
        }
        return all;
    }

    @Test
    public void showsTheServersRowsRefreshesOnTopAndEndsLoadingMore() throws Exception {
        List<String> all = twentyMoreVideos();
        FeedTestSupport.signInAt(server);
        // as the splash stores the server's config (feed_back_display "1")
        ConfigPreferences.putBoolean(RuntimeEnvironment.getApplication(), ConfigInfo.FEED_BACK_DISPLAY, true);
        View page = FeedTestSupport.tab("首页");
        ApolloRecyclerView list = (ApolloRecyclerView) page.findViewById(R.id.list_view);
        waitFor(() -> FeedTestSupport.shown(list, R.id.user_description).size() >= 3);
        assertEquals(VIDEOS, FeedTestSupport.shown(list, R.id.user_description).subList(0, 3));
        // the service's greeting is unread: the red dot shows
        waitFor(() -> page.findViewById(R.id.feedback_notif).getVisibility() == View.VISIBLE);
        // the end of the list asks for the next pages until one brings nothing: loading more ends
        assertEquals(all, scrollToTheEnd(list));

        // a new video on the server, then pulled down: only it comes on top, the marker after it
        server.server().add("videos", video(5004, "Noodles by hand"));
        FeedTestSupport.pull(list);
        waitFor(() -> "Noodles by hand".equals(FeedTestSupport.shown(list, R.id.user_description).get(0)));
        assertEquals(VIDEOS, FeedTestSupport.shown(list, R.id.user_description).subList(1, 4));
        assertEquals(Arrays.asList("刚刚看到这里，点击刷新"), FeedTestSupport.shown(list, R.id.item_title_text));
        // loading more after the pull brings no video already listed: each is listed once
        all.add(0, "Noodles by hand");
        assertEquals(all, scrollToTheEnd(list));

        // a second pull with nothing new: the server's first videos again, the rows stay
        FeedTestSupport.pull(list);
        waitFor(() -> VIDEOS.get(0).equals(FeedTestSupport.shown(list, R.id.user_description).get(0)));
        assertFalse(Phone.visibleText((Activity) page.getContext()).contains("暂无数据"));
    }

    @Test
    public void aFirstPageAndALaterPageThatFailedToLoadComeOnRetry() throws Exception {
        List<String> all = twentyMoreVideos();
        FeedTestSupport.signInAt(server);
        // offline, the feed fails to load: the error page, and a tap on it once back online
        Runnable online = FeedTestSupport.offline();
        ApolloRecyclerView list = (ApolloRecyclerView) FeedTestSupport.tab("首页").findViewById(R.id.list_view);
        FeedTestSupport.retryOnline(list, online);
        waitFor(() -> FeedTestSupport.shown(list, R.id.user_description).size() >= 3);

        // offline again, the next page fails at the end of the list: its footer asks for it again
        online = FeedTestSupport.offline();
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.tv_load_more_error) != null && list.findViewById(R.id.tv_load_more_error).isShown();
        });
        online.run();
        ((View) list.findViewById(R.id.tv_load_more_error).getParent().getParent()).performClick();
        assertEquals(all, scrollToTheEnd(list));
    }

    private static String video(int id, String title) {
        return "{\"media_id\": " + id + ", \"author\": 1002, \"title\": \"" + title + "\", "
                + "\"cover\": {\"url\": \"{base}media/cover.png\"}, \"videos\": {\"mp4_ld\": {\"url\": \"{base}media/sample.mp4\"}}, "
                + "\"create_time\": \"2018-09-08 07:00:00\", \"duration\": 1.0, \"play_count\": 5, \"attitudes_count\": 0}";
    }

    /** Scrolls to the end until loading more ends; the titles of all the list's video rows. */
    private static List<String> scrollToTheEnd(ApolloRecyclerView list) throws Exception {
        Field state = ApolloRecyclerView.class.getDeclaredField("loadMoreState");
        state.setAccessible(true);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            FeedTestSupport.views(list, R.id.user_description);
            return (int) state.get(list) == 4;
        });
        List<String> titles = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            FeedTestSupport.views(list, R.id.user_description);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            View title = row == null ? null : row.itemView.findViewById(R.id.user_description);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
