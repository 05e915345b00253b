/*
 * FrameLayout whose measured height is capped at the value given to its constructor.
 */
package com.weibo.saturn.framework.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A FrameLayout never taller than the height it is given.
 */
public class MaxHeightView extends FrameLayout {

    private final float maxHeight;

    public MaxHeightView(Context context, float maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified height, or one above the cap, becomes AT_MOST the cap; with cap 400.7,
        // EXACTLY 600 turns into AT_MOST 400, while EXACTLY 300 is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
