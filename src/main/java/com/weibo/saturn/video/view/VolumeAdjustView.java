/*
 * Draws a row of filled dark-grey blocks from the left edge, one per rating unit. setRating stores
 * the count and calls invalidate so onDraw repaints.
 */
package com.weibo.saturn.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weibo.saturn.core.util.DisplayUtils;

/**
 * desc: 亮度/音量调节卡格子View
 */
public class VolumeAdjustView extends View {

    private Paint paint;
    /**
     * Opaque ARGB grey. It is copied into the Paint once in initPaint, so changing it later
     * doesn't recolor.
     */
    private int color = 0xff434343;
    private int rating;

    public VolumeAdjustView(Context context) {
        super(context);
        initPaint();
    }

    public VolumeAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setRating(int rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        // Each block is 7dp wide and 5dp tall, and x steps 8dp, leaving a 1dp gap. A rating of 3
        // puts blocks at 0, 8 and 16 dp. A rating of zero or less draws nothing.
        for (int i = 0; i < rating; i++) {
            canvas.drawRect(x, 0, x + DisplayUtils.dpToPx(7), DisplayUtils.dpToPx(5), paint);
            x = x + DisplayUtils.dpToPx(8);
        }
    }
}
