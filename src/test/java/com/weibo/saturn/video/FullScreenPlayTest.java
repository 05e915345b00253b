/*
 * Drives the full-screen video page end to end under Robolectric: a route request carrying a
 * serialized media item starts the activity, which is built from the captured intent, then played,
 * paused, resumed and closed. The progress text and the VideoPlayManager singleton's active flag
 * are checked after each step, so the order of clicks and the elapsed play time matter.
 */
package com.weibo.saturn.video;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.page.FullScreenPlayActivity;
import com.weibo.saturn.video.mediaplayer.MediaControllerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void routePlaysWithTimesPausesResumesAndBackLeaves() {
        Playback.network(ConnectivityManager.TYPE_WIFI);
        Bundle extras = new Bundle();
        extras.putSerializable("mediaInfo", Playback.video(server.baseUrl(), "full1"));
        Router.getInstance().from("fullScreenVideo").setExtras(extras).navigate(BaseApplication.getSysCore());
        // Under Robolectric, navigation only records the started intent, so it is taken here and
        // fed to the activity builder so the extras reach the page.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FullScreenPlayActivity page = Robolectric.buildActivity(FullScreenPlayActivity.class, started).setup().get();
        Playback.idle();
        Playback.surfaces(page.getWindow().getDecorView());
        Playback.play(5200);

        VideoPlayManager videos = VideoPlayManager.getInstance();
        assertTrue(videos.isMediaPlayerActive());
        MediaControllerView controller = Playback.find(page.getWindow().getDecorView(), MediaControllerView.class);
        TextView times = controller.findViewById(R.id.video_progress_text);
        // 5200 ms shows as 00:05, because only whole seconds are displayed.
        assertEquals("00:05 / 01:05", times.getText().toString());

        controller.findViewById(R.id.iv_play_video_controller).performClick();
        assertFalse(videos.isMediaPlayerActive());
        // While paused, 3000 ms pass without moving the text, proving paused time is not counted.
        Playback.play(3000);
        assertEquals("00:05 / 01:05", times.getText().toString());
        controller.findViewById(R.id.iv_play_video_controller).performClick();
        Playback.play(2000);
        assertTrue(videos.isMediaPlayerActive());
        // 5200 + 2000 = 7200 ms reads 00:07, because the 3000 paused milliseconds are excluded.
        assertEquals("00:07 / 01:05", times.getText().toString());

        controller.findViewById(R.id.video_back_btn).performClick();
        // The back button must finish the activity.
        assertTrue(page.isFinishing());
    }
}
