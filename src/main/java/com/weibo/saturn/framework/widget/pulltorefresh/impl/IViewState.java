package com.weibo.saturn.framework.widget.pulltorefresh.impl;

import android.view.View;

/**
 * The view the list shows instead of its rows while loading, empty or failed.
 */
public interface IViewState {

    enum VIEW_STATE {
        LOADING, EMPTY, ERROR
    }

    void showLoading();

    void showEmpty();

    void showError();

    /**
     * Puts the caller's view in place of the default for that state.
     */
    void setSelfView(View view, VIEW_STATE viewState);

    View getView();
}
