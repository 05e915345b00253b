/*
 * Opens the developer screen through its route and presses its buttons. After each press it checks
 * which state view of the pull-to-refresh list is on screen: error, empty, rows, and the load-more
 * progress, error and end footers. Every press idles the main looper, so the list has re-laid
 * itself out before rows or state views are inspected.
 */
package com.weibo.saturn.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer screen (route {@code test}) drives each state of the pull-to-refresh list. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreenTest {

    private TestBActivity screen;
    private RecyclerView list;

    @Before
    public void open() {
        Router.getInstance().from("test").navigate(BaseApplication.getSysCore());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(TestBActivity.class, started).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.testview);
        // Idling runs the posted loading and layout, so rows exist when the first test line counts
        // them.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int button) {
        screen.findViewById(button).performClick();
        idle();
    }

    private boolean shown(int id) {
        View view = list.findViewById(id);
        // A view can be attached and visible yet collapsed to zero height, so height also has to
        // be positive for it to count as shown.
        return view != null && view.isShown() && view.getHeight() > 0;
    }

    private int rows() {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Data rows are counted as plain TextView children with height; state views and
            // footers are not TextViews.
            if (child instanceof TextView && child.getHeight() > 0) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void buttonsShowEachStateOfTheList() {
        assertTrue(rows() > 0);

        press(R.id.error);
        assertTrue(shown(R.id.load_error_layout));
        assertEquals(0, rows());

        press(R.id.empty);
        assertTrue(shown(R.id.empty_data_layout));
        assertFalse(shown(R.id.load_error_layout));

        press(R.id.view_default);
        assertFalse(shown(R.id.empty_data_layout));
        assertTrue(rows() > 0);

        press(R.id.load_more);
        // The load-more footer is bound only when the list reaches its last item, so the list is
        // scrolled there and idled.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(shown(R.id.layout_load_more_progress));

        press(R.id.load_more_error);
        assertTrue(shown(R.id.tv_load_more_error));
        assertFalse(shown(R.id.layout_load_more_progress));

        press(R.id.end_data);
        assertTrue(shown(R.id.tv_end_data_text));
        assertFalse(shown(R.id.tv_load_more_error));

        press(R.id.hide_more);
        assertFalse(shown(R.id.tv_end_data_text));
    }
}
