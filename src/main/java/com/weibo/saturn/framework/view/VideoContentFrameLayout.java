/*
 * FrameLayout that reports its height changes to one listener: growing calls onExpand and
 * shrinking calls onShrink, each with the new height.
 */
package com.weibo.saturn.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the video detail; tells its listener when it grows or shrinks.
 */
public class VideoContentFrameLayout extends FrameLayout {

    private VideoSizeListener listener;

    public VideoContentFrameLayout(Context context) {
        this(context, null);
    }

    public VideoContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setChildSizeChange(VideoSizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes report nothing, as does a missing listener; the first layout, where
        // Android passes oldh as 0, counts as an expand.
        if (listener == null || h == oldh) {
            return;
        }
        if (h > oldh) {
            listener.onExpand(h);
        } else {
            listener.onShrink(h);
        }
    }

    public interface VideoSizeListener {
        void onExpand(int height);

        void onShrink(int height);
    }
}
