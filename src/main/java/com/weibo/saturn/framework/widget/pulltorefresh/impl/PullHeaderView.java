/*
 * Interface for a pull-to-refresh header: it supplies its view and takes reset, pull-to-refresh
 * and refreshing calls.
 */
package com.weibo.saturn.framework.widget.pulltorefresh.impl;

import android.view.View;

public interface PullHeaderView {

    View getView();

    void reset();

    void pullToRefresh();

    void refreshing();
}
