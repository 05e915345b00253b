package com.weibo.saturn.feed;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.view.DragAnimLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        Phone.pointAt(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
}
