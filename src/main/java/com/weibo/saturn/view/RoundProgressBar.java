/*
 * Draws a progress ring in two passes over the same bounds: a pale full circle as the track, then
 * an orange arc for the share done. setProgress stores the clamped value and calls invalidate, and
 * onDraw sizes the stroke and bounds from the view's current width and height on every draw.
 */
package com.weibo.saturn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress, 0 to 100 (the autoplay countdown).
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the stroke style the arcs draw as an outline ring rather than filled wedges.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped rather than refused: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side: a 120 by 96 view gets a stroke of 8.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // Insetting by a full stroke width keeps the half of the stroke that lies outside the oval
        // inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFFFF8200);
        // -90 degrees starts at the top, and 3.6 degrees per point maps 100 to a full circle: a
        // progress of 25 sweeps 90 degrees, to the right-hand side.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, paint);
    }
}
