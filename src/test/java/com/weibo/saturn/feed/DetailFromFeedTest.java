package com.weibo.saturn.feed;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.view.DragAnimLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The video detail as a user opens it from a home feed row: its drag layout, play next. */
@RunWith(RobolectricTestRunner.class)
public class DetailFromFeedTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final Phone phone = new Phone();
    private Activity main;

    @Before
    public void phone() {
        Phone.setUp(server.baseUrl());
    }

    /** The home tab's first row, Along the river at dawn, opened by a tap on its info area. */
    private VideoDetailScreenFragment openFromFeed() throws Exception {
        main = phone.launch();
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
        main.findViewById(R.id.video_info_layout).performClick();
        phone.settle();
        return (VideoDetailScreenFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.video_fragment_layout);
    }

    /** Drags a finger on the layout from one height to another, in steps, and lifts it. */
    private void drag(View layout, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, toY, 0));
        phone.settle();
    }

    /** The texts of the shown views with that id under the view, top to bottom. */
    static List<String> shown(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) view).getChildAt(i), id));
        }
        return texts;
    }

    /** The shown TextView with that text under the view, or null. */
    static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the shown lists under the view down, a third of a list at a time, until the text shows. */
    static View scrollTo(View root, String text) throws Exception {
        return scrollTo(root, text, 1);
    }

    /** The same, up (-1) or down (1). */
    static View scrollTo(View root, String text, int direction) throws Exception {
        Phone.waitFor(() -> find(root, text) != null || scroll(root, direction));
        return find(root, text);
    }

    private static boolean scroll(View view, int direction) {
        if (view instanceof RecyclerView && view.isShown()) {
            view.scrollBy(0, direction * view.getHeight() / 3);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i), direction);
        }
        return false;
    }

    /** The row of a list that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theDetailMinimizesByDragRestoresAndCloses() throws Exception {
        VideoDetailScreenFragment detail = openFromFeed();
        DragAnimLayout layout = detail.detailUi.getDragLayout();
        int height = layout.findViewById(R.id.video_root_layout).getHeight();
        // down from the player: it shrinks into the corner above the tab bar
        drag(layout, height / 2f, height / 2f + layout.getDragRange());
        assertEquals(DragAnimLayout.STATUS_MIN, layout.getStatus());
        // up from the small player: full size again
        drag(layout, layout.getDragRange() + height * 0.75f, height / 2f);
        assertEquals(DragAnimLayout.STATUS_MAX, layout.getStatus());

        drag(layout, height / 2f, height / 2f + layout.getDragRange());
        // further down from the small player: it leaves the screen and the detail closes
        drag(layout, layout.getDragRange() + height * 0.75f, layout.getHeight() + height);
        assertEquals(DragAnimLayout.STATUS_CLOSE, layout.getStatus());
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void theNextVideosListShowsAndATapPlaysOne() throws Exception {
        final VideoDetailScreenFragment detail = openFromFeed();
        Phone.waitFor(() -> find(detail.getView(), "Lin Hai") != null);
        assertEquals(Arrays.asList("Along the river at dawn"), shown(detail.getView(), R.id.tv_title));
        // its comment button turns the pane to the comments; then back to the info pane
        int panes = commentsOpened(detail).size();
        ((ViewPager) detail.getView().findViewById(R.id.main_viewpager)).setCurrentItem(0);
        phone.settle();
        // the info pane's list, scrolled down as a finger would
        scrollTo(detail.getView(), "接下来播放");
        scrollTo(detail.getView(), "Dumplings in ten minutes");
        row(find(detail.getView(), "Dumplings in ten minutes")).findViewById(R.id.video_play_content).performClick();
        Phone.waitFor(() -> shown(detail.getView(), R.id.tv_title).equals(Arrays.asList("Dumplings in ten minutes")));
        List<Map<String, String>> played = server.server().posted("action/history");
        assertEquals("5003", played.get(played.size() - 1).get("vid"));
        // the picked video's comment button: its pane takes it, and the first video's pane, gone, no more
        assertEquals(panes, commentsOpened(detail).size());
    }

    /** Taps the detail's comment button: the events logged, the latest pane on the bus last. */
    private List<String> commentsOpened(VideoDetailScreenFragment detail) {
        ShadowLog.clear();
        detail.getView().findViewById(R.id.detail_comment_btn).performClick();
        phone.settle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flurry")) {
            logged.add(item.msg);
        }
        return logged;
    }

    /** The home tab's first row opened and played to its end: the end panel counts down to the next video. */
    private VideoDetailScreenFragment playedToItsEnd() throws Exception {
        // each video decodes as one second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final VideoDetailScreenFragment detail = openFromFeed();
        Phone.waitFor(() -> find(detail.getView(), "Lin Hai") != null);
        Phone.tap(main, "继续播放"); // play on mobile data
        Phone.waitFor(() -> VideoPlayManager.player != null);
        // the player's surface, as the screen hands it over once drawn: the video plays to its end
        TextureView texture = (TextureView) ((ViewGroup) VideoPlayManager.player.getView()).getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
        Phone.waitFor(() -> find(detail.getView(), "分享到") != null);
        return detail;
    }

    @Test
    public void aVideoPickedDuringTheAutoPlayCountdownStaysOn() throws Exception {
        final VideoDetailScreenFragment detail = playedToItsEnd();
        // meanwhile another video is picked from the list
        scrollTo(detail.getView(), "Dumplings in ten minutes");
        row(find(detail.getView(), "Dumplings in ten minutes")).findViewById(R.id.video_play_content).performClick();
        Phone.waitFor(() -> shown(detail.getView(), R.id.tv_title).equals(Arrays.asList("Dumplings in ten minutes")));
        int played = server.server().posted("action/history").size();
        // past the countdown's eight seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        phone.settle();
        assertEquals(Arrays.asList("Dumplings in ten minutes"), shown(detail.getView(), R.id.tv_title));
        assertEquals(played, server.server().posted("action/history").size());
    }

    @Test
    public void theCommentsOpenedOnTheVideoPlayedAfterTheCountdownAreLoggedAsItsOwn() throws Exception {
        final VideoDetailScreenFragment detail = playedToItsEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        phone.settle();
        Phone.waitFor(() -> !shown(detail.getView(), R.id.tv_title).equals(Arrays.asList("Along the river at dawn")));
        assertEquals(Arrays.asList("Dumplings in ten minutes"), shown(detail.getView(), R.id.tv_title));
        // its comment button: the pane turns to the comments, logged for this video (5003)
        List<String> logged = commentsOpened(detail);
        assertEquals("event view_comments {VideoID=5003}", logged.get(logged.size() - 1));
    }
}
