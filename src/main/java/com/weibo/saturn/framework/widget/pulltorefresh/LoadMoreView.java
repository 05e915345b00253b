/*
 * Shows one of three child views from load_more_default_view at a time: the progress, the error
 * view or the end text. Each interface callback switches visibility: reset shows the progress,
 * pullToRefresh shows the error view, and refreshing shows the end-of-data text.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.w.video.R;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.PullHeaderView;

/**
 * Description: 加载更多View
 */

public class LoadMoreView extends FrameLayout implements PullHeaderView {

    private View progressView; //正在加载
    private View errorView;    //加载出错
    private View endView;      //没有更多

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.load_more_default_view, this);
        // These references are looked up once, and each callback hides two of them and shows the
        // third.
        progressView = findViewById(R.id.layout_load_more_progress);
        errorView = findViewById(R.id.tv_load_more_error);
        endView = findViewById(R.id.tv_end_data_text);
    }

    @Override
    public void reset() {
        progressView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        endView.setVisibility(GONE);
    }

    @Override
    public void pullToRefresh() {
        progressView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        endView.setVisibility(GONE);
    }

    @Override
    public void refreshing() {
        progressView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        endView.setVisibility(VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }
}
