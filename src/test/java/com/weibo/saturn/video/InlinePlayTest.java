/*
 * Tests inline playback in list rows through VideoPlayHelper.playVideo, the same call the feed's
 * video rows use, with Playback controlling network type, looper idling, surface creation and
 * simulated play time. ListPage stacks two rows, each 600 pixels tall. The first test shows that
 * the single VideoPlayManager player moves its view from the first row to the second and restarts
 * its position. The second shows that a tap on a row whose surface has not appeared yet still
 * reaches the row's PlayClickListener.
 */
package com.weibo.saturn.video;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.playback.VideoPlayHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InlinePlayTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** A page with two list rows that hold a video each. */
    public static class ListPage extends BaseActivity {
        /**
         * Left package-visible so these tests and PlayLogTest can hand the rows to playVideo.
         */
        FrameLayout first;
        FrameLayout second;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout list = new LinearLayout(this);
            list.setOrientation(LinearLayout.VERTICAL);
            first = new FrameLayout(this);
            second = new FrameLayout(this);
            // -1 is MATCH_PARENT for the width; each row is 600 pixels tall.
            list.addView(first, new LinearLayout.LayoutParams(-1, 600));
            list.addView(second, new LinearLayout.LayoutParams(-1, 600));
            setContentView(list);
        }
    }

    private static void play(String baseUrl, String id, FrameLayout row) {
        Playback.pauseBetweenTaps();
        // as the feed's video rows start their videos
        VideoPlayHelper.playVideo(Playback.video(baseUrl, id), row, new PlayClickListener() {
        }, true, VideoPlayManager.PlayType.NORMAL, null, false, true);
        // Pending work is idled before surfaces are created, since the player's views only exist
        // in the row after playVideo's posted work has run.
        Playback.idle();
        Playback.surfaces(row);
    }

    @Test
    public void startingAnotherItemStopsTheFirst() {
        Playback.network(ConnectivityManager.TYPE_WIFI);
        ListPage page = Robolectric.buildActivity(ListPage.class).setup().get();
        VideoPlayManager videos = VideoPlayManager.getInstance();

        play(server.baseUrl(), "row1", page.first);
        // Advances simulated play time by 2000 ms so the player reports itself active.
        Playback.play(2000);
        assertTrue(videos.isMediaPlayerActive());
        assertEquals("row1", videos.getCurrentObjectId());
        assertSame(VideoPlayManager.player.getView(), page.first.getChildAt(0));

        play(server.baseUrl(), "row2", page.second);
        Playback.play(2000);
        // Starting the second row takes the one shared player view out of the first, leaving that
        // row empty.
        assertEquals(0, page.first.getChildCount());
        assertEquals("row2", videos.getCurrentObjectId());
        assertSame(VideoPlayManager.player.getView(), page.second.getChildAt(0));
        assertTrue(videos.isMediaPlayerActive());
        // Integer division: a position of 2000 to 2999 ms gives 2, so time played in the first row
        // was not carried over into the second.
        assertEquals(2, VideoPlayManager.player.getPosition() / 1000);
    }

    @Test
    public void aTapOnAVideoBeforeItsSurfaceShowsReachesThePage() {
        Playback.network(ConnectivityManager.TYPE_WIFI);
        ListPage page = Robolectric.buildActivity(ListPage.class).setup().get();
        // A one-element array lets the anonymous listener change the count from inside its body.
        int[] taps = {0};
        VideoPlayHelper.playVideo(Playback.video(server.baseUrl(), "row1"), page.first, new PlayClickListener() {
            @Override
            public void onPlayClick() {
                taps[0]++;
            }
        }, true, VideoPlayManager.PlayType.NORMAL, null, false, true);
        // Unlike play, this never calls Playback.surfaces, so the tap lands before any surface
        // exists.
        Playback.idle();

        // no surface yet, so no controls either: the tap still reaches the page
        page.first.getChildAt(0).performClick();
        assertEquals(1, taps[0]);
    }
}
