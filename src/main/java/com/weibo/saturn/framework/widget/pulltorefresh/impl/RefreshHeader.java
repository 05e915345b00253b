package com.weibo.saturn.framework.widget.pulltorefresh.impl;

import android.view.View;

/**
 * The header the list pulls down: progress while pulled, loading while refreshing.
 */
public interface RefreshHeader {

    void setProgress(int progress);

    void startLoading();

    void stopLoading();

    void resetHeader();

    /**
     * The pull height that triggers a refresh, and the open height while refreshing.
     */
    int getContentHeight();

    int getMaxHeight();

    /**
     * The list also uses it as the length of the fold.
     */
    long getHoldTime();

    View getView();
}
