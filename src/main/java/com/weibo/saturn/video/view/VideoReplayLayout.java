/*
 * Replay overlay: a vertical LinearLayout that centres video_layout_replay content over a
 * translucent black background. Both constructors run init.
 */
package com.weibo.saturn.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.w.video.R;

/**
 * @Desc: 重播的View
 */

public class VideoReplayLayout extends LinearLayout {

    public VideoReplayLayout(Context context) {
        this(context, null);
    }

    public VideoReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 154 of 255 makes the black about 60% opaque, letting the video show through.
        this.setBackgroundColor(Color.argb(154, 0, 0, 0));
        View.inflate(context, R.layout.video_layout_replay, this);
    }
}
