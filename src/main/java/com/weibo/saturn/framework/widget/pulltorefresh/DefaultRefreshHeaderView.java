/*
 * Adapts the HeadLoadingView inflated from refresh_default_layout to the RefreshHeader interface.
 * It forwards progress, start, stop and reset calls to that view and reports fixed heights and a
 * fixed hold time.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.weibo.saturn.core.util.DisplayUtils;
import com.w.video.R;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.RefreshHeader;

public class DefaultRefreshHeaderView extends FrameLayout
        implements RefreshHeader {

    private HeadLoadingView loadingView;

    public DefaultRefreshHeaderView(Context context) {
        this(context, null);
    }

    public DefaultRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.refresh_default_layout, this);
        loadingView=(HeadLoadingView)findViewById(R.id.head_loading_view);
        // The loading view's collapse animation runs for the hold time, so a stop takes 250 ms.
        loadingView.setHoldTime(getHoldTime());
    }

    @Override
    public void setProgress(int progress) {
        loadingView.setProgress(progress);
    }

    @Override
    public void startLoading() {
        loadingView.startRotation();
    }

    @Override
    public void stopLoading() {
        // Stopping plays the collapse, which cancels the rotation and grows the center dot.
        loadingView.startCollapse();
    }

    @Override
    public void resetHeader() {
        // Progress 0 removes every spoke, and resetState restores the rotation and the center dot
        // size that a collapse left behind.
        loadingView.setProgress(0);
        loadingView.resetState();
    }

    @Override
    public int getContentHeight() {
        // The content height is 60 dp, below the 100 dp maximum from getMaxHeight.
        return DisplayUtils.dpToPx(60);
    }

    @Override
    public int getMaxHeight() {
        return DisplayUtils.dpToPx(100);
    }

    @Override
    public long getHoldTime() {
        return 250;
    }

    @Override
    public View getView() {
        return this;
    }
}
