/*
 * Plain View whose constructors chain to the three-argument form. It draws nothing of its own
 * here, setProgress only requests a redraw, and setHoldTime does nothing.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新LoadingView
 */
public class SelfHeadLoadingView extends View {

    public SelfHeadLoadingView(Context context) {
        this(context, null);
    }

    public SelfHeadLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfHeadLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress){
        invalidate();
    }

    public void setHoldTime(long ms){
    }
}
