package com.weibo.saturn.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that grows with its content up to a maximum height.
 */
public class MaxHeightView extends FrameLayout {
    private final float maxHeight;

    public MaxHeightView(Context context, float maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
