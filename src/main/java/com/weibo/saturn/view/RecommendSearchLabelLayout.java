/*
 * Extends LinearLayout with two values that callers set from outside, a text gravity and an
 * OnLabelClickListener. The one-argument constructor passes null attributes to the two-argument
 * one, so both go through the same super constructor.
 */
package com.weibo.saturn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column of recommended search words shown by the search page and its no-result view.
 */
public class RecommendSearchLabelLayout extends LinearLayout {

    private int textGravity;
    private OnLabelClickListener labelClickListener;

    public RecommendSearchLabelLayout(Context context) {
        this(context, null);
    }

    public RecommendSearchLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
    }

    public void setLabelClickListener(OnLabelClickListener listener) {
        this.labelClickListener = listener;
    }

    /**
     * Declares no methods, so any implementation fits it.
     */
    public interface OnLabelClickListener {
    }
}
