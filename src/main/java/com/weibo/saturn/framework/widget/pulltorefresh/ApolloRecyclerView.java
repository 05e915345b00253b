/*
 * Turns a vertical RecyclerView list into a pull-to-refresh and load-more list. Touch moves while
 * the first row is at its place grow that row (the header container) by half the finger distance.
 * Releasing at or past the header's content height calls startRefresh, which notifies the
 * PullToRefreshListener, and triggerHoldRefresh later folds the header away. Scroll and layout
 * callbacks run checkLoadMore, which asks the listener for more rows once the last rows are
 * visible and the footer is ready. The setLoading, setEmpty, setLoadError and setNormal calls swap
 * the items for a full-height state view and hide the footer while that view shows.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.RefreshHeader;

/**
 * The pull-to-refresh list. The adapter given to setAdapter is wrapped in a RefreshWrapperAdapter
 * whose fixed rows hold the pulled header (row 0), the added header views (row 1), the state view
 * shown while loading, empty or failed (row 2) and the load-more footer (after the items).
 */
public class ApolloRecyclerView extends RecyclerView {

    /**
     * Load-more states. Only READY lets checkLoadMore ask for rows; it moves to LOADING so the
     * request goes out once, until a caller sets a new state.
     */
    private static final int LOAD_MORE_HIDDEN = 0;
    private static final int LOAD_MORE_READY = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_ERROR = 3;
    private static final int LOAD_MORE_END = 4;

    private final RefreshContentView contentView;
    private final RefreshHeader refreshHeader;
    private final LinearLayout headerLayout;
    private final LinearLayout footerLayout;
    private final FrameLayout bottomLayout;
    private final FrameLayout placeholderLayout;
    private final IViewState stateView;
    private final LoadMoreView loadMoreView;

    private PullToRefreshListener pullToRefreshListener;
    private OnScrollPositionListener scrollListener;
    private IsTopListener isTopListener;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private boolean isTop = true;
    /**
     * Null means the rows are shown; any other value means the state view covers the list.
     */
    private IViewState.VIEW_STATE viewState;
    private int loadMoreState = LOAD_MORE_HIDDEN;
    private int headerHeight;
    /**
     * -1 marks "no previous Y", so a MOVE that arrives without a DOWN first records its own
     * position instead of jumping.
     */
    private float lastY = -1;
    private ValueAnimator headerAnimator;

    public ApolloRecyclerView(Context context) {
        this(context, null);
    }

    public ApolloRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApolloRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));

        refreshHeader = new DefaultRefreshHeaderView(context);
        contentView = new RefreshContentView(context);
        contentView.addView(refreshHeader.getView());
        // The header row starts at height 0; setHeaderHeight changes this height to show it.
        contentView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        stateView = new DefaultViewState(context);
        placeholderLayout = new FrameLayout(context);
        placeholderLayout.addView(stateView.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 keeps the hidden state row from taking space; showState switches it to
        // MATCH_PARENT.
        placeholderLayout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        placeholderLayout.setVisibility(GONE);
        placeholderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only from the error view; it switches to loading first so a second
                // tap does nothing.
                if (viewState == IViewState.VIEW_STATE.ERROR && pullToRefreshListener != null) {
                    setLoading();
                    pullToRefreshListener.onRetry();
                }
            }
        });

        loadMoreView = new LoadMoreView(context);
        footerLayout = new LinearLayout(context);
        footerLayout.addView(loadMoreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerLayout.setVisibility(GONE);
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only after a load-more error; checkLoadMore then sends the request
                // at once if the footer is already in view.
                if (loadMoreState == LOAD_MORE_ERROR) {
                    startLoadMore();
                    checkLoadMore();
                }
            }
        });

        bottomLayout = new FrameLayout(context);
        bottomLayout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The listener hears only changes of the top flag, not every scroll.
                boolean top = isAtTop();
                if (top != isTop) {
                    isTop = top;
                    if (isTopListener != null) {
                        isTopListener.onTopChanged(top);
                    }
                }
                checkLoadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The position is reported only when scrolling stops, not for each scrolled frame.
                if (newState == SCROLL_STATE_IDLE && scrollListener != null) {
                    Pair<Integer, Integer> data = getFirstVisiableData();
                    scrollListener.onScrollPosition(data.first, data.second);
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper gets the shared row views, so their layout params and visibility set here
        // change its fixed rows directly.
        super.setAdapter(new RefreshWrapperAdapter(adapter, new RefreshWrapperAdapter.ContentChangeListener() {
            @Override
            public void onContentChanged() {
            }
        }, contentView, headerLayout, footerLayout, bottomLayout, placeholderLayout));
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    public void setScrollListener(OnScrollPositionListener listener) {
        this.scrollListener = listener;
    }

    public void setIsTopListenter(IsTopListener listener) {
        this.isTopListener = listener;
    }

    public void setmRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public void addHeaderView(View view) {
        headerLayout.addView(view);
    }

    /** Replaces the loading or empty view of the state view. */
    public void setStateViewContent(View view, IViewState.VIEW_STATE state) {
        stateView.setSelfView(view, state);
    }

    public void setLoading() {
        showState(IViewState.VIEW_STATE.LOADING);
        stateView.showLoading();
    }

    public void setEmpty() {
        showState(IViewState.VIEW_STATE.EMPTY);
        stateView.showEmpty();
    }

    public void setLoadError() {
        showState(IViewState.VIEW_STATE.ERROR);
        stateView.showError();
    }

    /** Shows the rows: the state view goes away. */
    public void setNormal() {
        showState(null);
    }

    private void showState(IViewState.VIEW_STATE state) {
        viewState = state;
        // MATCH_PARENT makes the state row fill the list; 0 makes it take no space.
        placeholderLayout.getLayoutParams().height = state == null ? 0 : LayoutParams.MATCH_PARENT;
        placeholderLayout.setVisibility(state == null ? GONE : VISIBLE);
        if (state != null) {
            footerLayout.setVisibility(GONE);
        } else if (loadMoreState != LOAD_MORE_HIDDEN) {
            footerLayout.setVisibility(VISIBLE);
        }
        placeholderLayout.requestLayout();
    }

    /** More rows may come: the footer shows its progress and asks for them once it is seen. */
    public void startLoadMore() {
        loadMoreState = LOAD_MORE_READY;
        loadMoreView.reset();
        showFooter();
    }

    public void setLoadMoreError() {
        loadMoreState = LOAD_MORE_ERROR;
        loadMoreView.pullToRefresh();
        showFooter();
    }

    public void setLoadMoreEnd() {
        loadMoreState = LOAD_MORE_END;
        loadMoreView.refreshing();
        showFooter();
    }

    public void hideLoadMore() {
        loadMoreState = LOAD_MORE_HIDDEN;
        footerLayout.setVisibility(GONE);
    }

    private void showFooter() {
        // The footer never shows over the state view; showState shows it again when the state
        // clears.
        footerLayout.setVisibility(viewState == null ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A footer seen without scrolling (a short list) asks for more too.
        if (loadMoreState == LOAD_MORE_READY) {
            // Posted so the check runs after this layout pass, when the visible positions are
            // final.
            post(new Runnable() {
                @Override
                public void run() {
                    checkLoadMore();
                }
            });
        }
    }

    private void checkLoadMore() {
        // No request while loading is not ready, the state view shows, a refresh runs, or nothing
        // is there to ask or count.
        if (loadMoreState != LOAD_MORE_READY || viewState != null || refreshing
                || pullToRefreshListener == null || getAdapter() == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // Fires when one of the last two rows is visible: with 30 rows in the wrapper, position 28
        // or 29 triggers onLoadMore.
        if (manager.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 2) {
            loadMoreState = LOAD_MORE_LOADING;
            pullToRefreshListener.onLoadMore();
        }
    }

    /**
     * Shows the refreshing header and, unless a refresh is already running, tells the listener to
     * load (the screens start their first load this way).
     */
    public void startRefresh() {
        // A repeated call still shows the header but calls onRefresh only once per refresh.
        boolean started = !refreshing;
        refreshing = true;
        animateHeader(refreshHeader.getContentHeight());
        refreshHeader.startLoading();
        if (started && pullToRefreshListener != null) {
            pullToRefreshListener.onRefresh();
        }
    }

    /** Ends a refresh: the header holds a moment, then folds away. */
    public void triggerHoldRefresh() {
        if (!refreshing) {
            return;
        }
        // Cleared before the delay, so touches work again and the header reset after folding is
        // not skipped.
        refreshing = false;
        refreshHeader.stopLoading();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateHeader(0);
            }
        }, refreshHeader.getHoldTime());
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    /** The first visible row and the top of its view. */
    public Pair<Integer, Integer> getFirstVisiableData() {
        // With no rows the position is RecyclerView.NO_POSITION, no view is found and the offset
        // falls back to 0.
        int position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        View first = getLayoutManager().findViewByPosition(position);
        return new Pair<>(position, first == null ? 0 : first.getTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pulling is ignored while disabled, while a refresh runs, or with no listener to tell.
        if (!refreshEnable || refreshing || pullToRefreshListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling starts only downward at the top; once the header is open, upward moves
                // shrink it as well.
                if (isAtTop() && (dy > 0 || headerHeight > 0)) {
                    // Half the finger distance, clamped to 0 and the maximum: a 40 px move adds 20
                    // px.
                    setHeaderHeight(Math.max(0, Math.min(refreshHeader.getMaxHeight(), headerHeight + (int) (dy / 2))));
                    // Percent of the content height: 100 px of a 200 px content height gives 50.
                    refreshHeader.setProgress(headerHeight * 100 / refreshHeader.getContentHeight());
                    if (headerHeight > 0) {
                        // Consumed while the header is open, so the list itself does not scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Pulled at least to the content height starts a refresh; a shorter pull folds
                // back without one.
                if (headerHeight >= refreshHeader.getContentHeight()) {
                    startRefresh();
                } else if (headerHeight > 0) {
                    animateHeader(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The pulled header row, always the first, is in view at its place. */
    private boolean isAtTop() {
        // The first position is always the header row; a null view means it has scrolled out.
        View first = getLayoutManager().findViewByPosition(0);
        return first != null && first.getTop() >= 0;
    }

    private void animateHeader(int to) {
        // Cancels the running height animation so two animators never set the height at once.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(headerHeight, to);
        headerAnimator.setDuration(refreshHeader.getHoldTime());
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        if (to == 0) {
            headerAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // A refresh started during the fold keeps its loading header; only an idle
                    // header is reset.
                    if (!refreshing) {
                        refreshHeader.resetHeader();
                    }
                }
            });
        }
        headerAnimator.start();
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = height;
        // Reassigning the params makes the row re-layout at the new height.
        contentView.setLayoutParams(params);
    }

    public interface OnScrollPositionListener {
        void onScrollPosition(int position, int offset);
    }
}
