package com.weibo.saturn.framework.widget;

/**
 * Callbacks of the pull-to-refresh list: a pull, the end of the list reached, and a tap on the
 * error view.
 */
public interface PullToRefreshListener {
    /**
     * Called on a pull released past the header's content height, or on startRefresh.
     */
    void onRefresh();

    void onLoadMore();

    /**
     * Called on a tap on the error view, after the list shows loading again.
     */
    void onRetry();
}
