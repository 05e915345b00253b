/*
 * Draws a horizontal bar: a grey rectangle across the whole view, then an orange rectangle from
 * the left edge over the used share. setPercent clamps and stores the value and calls invalidate
 * to redraw.
 */
package com.weibo.saturn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage bar of the download pages: the used share, 0 to 100, filled from the left.
 */
public class SdCardUseSizeView extends View {

    private final Paint paint = new Paint();
    private int percent;

    public SdCardUseSizeView(Context context) {
        this(context, null);
    }

    public SdCardUseSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        // Clamped, so 120 draws as a full bar and a negative value as an empty one.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFE0E0E0);
        // The grey background is drawn first so that the fill drawn next covers it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFFFF8200);
        // Dividing by 100f keeps the fraction: a width of 300 at 40 percent fills 120 pixels.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
    }
}
