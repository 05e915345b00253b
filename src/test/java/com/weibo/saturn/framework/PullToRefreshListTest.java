/*
 * Exercises ApolloRecyclerView with a three-row adapter in a 480 by 800 activity. It covers the
 * loading, error and normal states, pull-down refresh with a header that folds after
 * triggerHoldRefresh, and load-more with its error and end states. Listener callbacks are recorded
 * by name in calls and row clicks by position in clicked. After each state change the test runs
 * layout, so views have real sizes before they are checked.
 */
package com.weibo.saturn.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListTest {

    private ApolloRecyclerView list;
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Three rows of 100 px fit easily in the 800 px list.
     */
    private int count = 3;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ApolloRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        PullRefreshAdapter adapter = new PullRefreshAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Fixed 100 px rows keep the list's heights and scroll positions predictable.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new BaseViewHolder(view);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked.add(position);
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        list.setAdapter(adapter);
        list.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }

            @Override
            public void onRetry() {
                calls.add("retry");
            }
        });
        layout();
    }

    /**
     * Runs queued main-thread work, measures and lays the list out at exactly 480 by 800, then
     * runs the queue again, so views added by a state change get positions and heights.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        View view = list.findViewById(id);
        // Counts a view as shown only if it exists, is visible up its parent chain and has a
        // non-zero height.
        return view != null && view.isShown() && view.getHeight() > 0;
    }

    @Test
    public void loadingThenErrorRetriesAndRowsAnswerClicks() {
        list.setLoading();
        layout();
        assertTrue(shown(R.id.loading_layout));

        list.setLoadError();
        layout();
        ((View) list.findViewById(R.id.load_error_layout).getParent().getParent()).performClick();
        assertEquals("retry", calls.get(0));
        layout();
        // After a retry the list is back in its loading state.
        assertTrue(shown(R.id.loading_layout));

        list.setNormal();
        layout();
        assertEquals(false, shown(R.id.loading_layout));
        // Layout position 3 holds "row 0", so three positions come before the data rows; the click
        // still reports 0, the adapter row, not 3.
        TextView first = (TextView) list.getLayoutManager().findViewByPosition(3);
        assertEquals("row 0", first.getText().toString());
        first.performClick();
        assertEquals(Integer.valueOf(0), clicked.get(0));
    }

    private void touch(int action, float y) {
        // Every event has the same time stamps and an x of 100; only the action and y change.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesAndTheHeaderFoldsWhenDone() {
        list.setNormal();
        layout();
        touch(MotionEvent.ACTION_DOWN, 100);
        // Thirty moves in 20 px steps drag the finger 600 px, from 100 down to 700.
        for (int y = 120; y <= 700; y += 20) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 700);
        // Runs the main looper a second ahead, so delayed work posted by the release has run
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        layout();
        assertEquals("refresh", calls.get(0));
        View header = list.getLayoutManager().findViewByPosition(0);
        // While the refresh is held, the header at position 0 stays open.
        assertTrue(header.getHeight() > 0);

        list.triggerHoldRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        layout();
        // Two seconds later the header has folded to zero height, and folding did not call
        // onRefresh a second time.
        assertEquals(0, list.getLayoutManager().findViewByPosition(0).getHeight());
        assertEquals(1, calls.size());
    }

    @Test
    public void loadMoreAsksOnceThenEndsOrRetries() {
        list.setNormal();
        list.startLoadMore();
        layout();
        list.scrollBy(0, 1);
        // A second scroll while loading is under way must not ask again.
        list.scrollBy(0, 1);
        assertEquals(1, calls.size());
        assertEquals("loadMore", calls.get(0));

        list.setLoadMoreError();
        layout();
        ((View) list.findViewById(R.id.tv_load_more_error).getParent().getParent()).performClick();
        assertEquals(2, calls.size());
        assertEquals("loadMore", calls.get(1));

        list.setLoadMoreEnd();
        layout();
        list.scrollBy(0, 1);
        // Once loading has ended, scrolling asks for nothing more.
        assertEquals(2, calls.size());
    }
}
