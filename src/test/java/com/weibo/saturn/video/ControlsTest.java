/*
 * Robolectric tests of the inline player's controls on InlinePlayTest's list page, with media
 * served by the rule's server. play starts a video id in the page's first item through
 * VideoPlayHelper and the Playback helpers, advances playback and returns the MediaControllerView
 * found in the window. The tests cover seeking with the seek bar, full-screen vertical drags for
 * volume and brightness, muting the decoder through VideoPlayManager, and mobile-data playback
 * gated by MineSettingsStore. Each test sets the network type before calling play, since the
 * mobile case shows that playback depends on it.
 */
package com.weibo.saturn.video;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.mediaplayer.MediaControllerView;
import com.weibo.saturn.video.playback.VideoPlayHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * A new list page is built for every test through setup, so its views exist before play uses
     * page.first.
     */
    private InlinePlayTest.ListPage page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(InlinePlayTest.ListPage.class).setup().get();
    }

    private MediaControllerView play(String id) {
        Playback.pauseBetweenTaps();
        VideoPlayHelper.playVideo(Playback.video(server.baseUrl(), id), page.first, new PlayClickListener() {
        }, true, VideoPlayManager.PlayType.NORMAL, null, false, false);
        // These steps run in a fixed order before the controller is looked up in the decor view:
        // idle, then surfaces on the first item, then play(10000).
        Playback.idle();
        Playback.surfaces(page.first);
        Playback.play(10000);
        return Playback.find(page.getWindow().getDecorView(), MediaControllerView.class);
    }

    /**
     * Sends down, one move and up at the same x, 50 ms apart; the tests rely on the controller
     * reading this as a vertical drag from fromY to toY.
     */
    private static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void seekBarMovesPlaybackToTheDraggedPoint() {
        Playback.network(ConnectivityManager.TYPE_WIFI);
        MediaControllerView controller = play("seek1");
        SeekBar bar = controller.findViewById(R.id.mediacontroller_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand in the order a real drag produces, start, user progress
        // and stop. setProgress alone would report the change with fromUser false.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(500);
        listener.onProgressChanged(bar, 500, true);
        listener.onStopTrackingTouch(bar);
        Playback.play(1000);
        // With a 01:05 video, the label reads 00:33 after the seek to 500 and one more second of
        // play, so playback moved about 32 s in rather than staying at the start.
        assertEquals("00:33 / 01:05", ((TextView) controller.findViewById(R.id.video_progress_text)).getText().toString());
    }

    @Test
    public void fullScreenVerticalDragsSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        Playback.network(ConnectivityManager.TYPE_WIFI);
        MediaControllerView controller = play("gesture1");
        controller.findViewById(R.id.screen_btn).performClick();
        Playback.idle();
        assertTrue(controller.getParent() != null);
        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so reaching the maximum proves the drag is what raised it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int width = controller.getWidth();
        int height = controller.getHeight();

        // Right quarter of the width, dragged up from 3/4 to 1/4 of the height: an upward drag of
        // half the height, which must take volume from 0 to the stream maximum.
        drag(controller, width * 3 / 4f, height * 3 / 4f, height / 4f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Left quarter of the width, dragged up from 3/4 to 1/2 of the height; window brightness
        // must end at 0.5, within 0.01.
        drag(controller, width / 4f, height * 3 / 4f, height / 2f);
        assertEquals(0.5f, page.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void setMutedSilencesAndRestoresTheDecoder() {
        Playback.network(ConnectivityManager.TYPE_WIFI);
        ShadowMediaPlayer[] decoder = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the MediaPlayer that play creates, so its volume
        // can be read afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> decoder[0] = shadow);
        play("mute1");
        VideoPlayManager.getInstance().setMuted(true);
        // getLeftVolume is the last value set on the player: 0 while muted and 1 after unmuting.
        assertEquals(0f, decoder[0].getLeftVolume(), 0f);
        VideoPlayManager.getInstance().setMuted(false);
        assertEquals(1f, decoder[0].getLeftVolume(), 0f);
    }

    @Test
    public void mobileDataPlaysOnlyWhenTheSettingAllowsIt() {
        Playback.network(ConnectivityManager.TYPE_MOBILE);
        MineSettingsStore settings = BaseApplication.getSysCore().getAppService(MineSettingsStore.class);
        // With mobile play turned off, play must not create a player and must show the first
        // item's mobile_control_layout instead.
        settings.setMobliePlay(false).save();
        play("mobile1");
        assertNull(VideoPlayManager.player);
        assertEquals(View.VISIBLE, page.first.findViewById(R.id.mobile_control_layout).getVisibility());

        settings.setMobliePlay(true).save();
        // A second id is played once the setting is on, and this time the manager's media player
        // must be active.
        play("mobile2");
        assertTrue(VideoPlayManager.getInstance().isMediaPlayerActive());
    }
}
