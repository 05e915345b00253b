/*
 * Draws a spinning circular arc whose length swells and shrinks, with a dot on each end. Each
 * onDraw advances the rotation, calls advanceAnimation for the arc length, then posts a handler
 * message that invalidates the view about 16 ms later, so drawing drives itself while animating is
 * true. onVisibilityChanged starts and stops that loop. The size, stroke and padding chosen in the
 * constructor fix both the arc bounds and the measured size.
 */
package com.weibo.saturn.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.weibo.saturn.core.util.DisplayUtils;
import com.w.video.R;

public class WbProgressBar extends View {

    private int size;
    private int strokeWidth;
    private int padding;
    private Paint arcPaint;
    private RectF arcBounds;
    private Paint dotPaint;

    /**
     * Minimum sweep in degrees, added to sweepAngle so the arc never vanishes.
     */
    private final int baseSweep = 20;

    private float angle;
    private float sweepAngle;
    private final int frameDelay = 300;
    private long lastFrameTime = 0;

    /**
     * Rotation speed in degrees per second; stepDuration is the pause in ms before each grow or
     * shrink cycle, and cycleLength is that cycle's length in ms.
     */
    private float speed = 200;
    private long stepDuration = 180;
    private long elapsedTime = 0;
    private double cycleProgress;
    private double cycleLength = 490;
    private boolean reverse = false;

    private boolean animating = true;

    int state = 0;
    // message 0 stops the animation loop, message 1 schedules the next frame
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    animating = false;
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= 21) {
                        postInvalidate();
                    } else {
                        invalidate();
                    }
                    break;
            }
        }
    };

    public WbProgressBar(Context context) {
        this(context, null);
    }

    public WbProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WbProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.WbProgressBar, defStyleAttr, defStyleAttr);
        // mode picks one of three presets; any value other than 0 or 1 gives the smallest, 18dp.
        int mode = attr.getInteger(R.styleable.WbProgressBar_mode, 0);
        if (mode == 0) {
            size = DisplayUtils.dpToPx(45);
            strokeWidth = DisplayUtils.dpToPx(3);
            padding = DisplayUtils.dpToPx(3);
        } else if (mode == 1) {
            size = DisplayUtils.dpToPx(25);
            strokeWidth = DisplayUtils.dpToPx(2);
            padding = DisplayUtils.dpToPx(3);
        } else {
            size = DisplayUtils.dpToPx(18);
            strokeWidth = DisplayUtils.dpToPx(1.5f);
            padding = DisplayUtils.dpToPx(2);
        }

        int color = attr.getColor(R.styleable.WbProgressBar_barColor,
                getResources().getColor(R.color.theme_color_3));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(color);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // Insetting by padding keeps the stroke inside the view; the arc radius is (size - 2 *
        // padding) / 2, the same radius the end dots use.
        arcBounds = new RectF(padding, padding, size - padding, size - padding);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(color);
    }

    /**
     * Changes only the arc stroke; the end dots keep the color set in the constructor.
     */
    public void setPaintColor(int color){
        if(arcPaint!=null){
            arcPaint.setColor(color);
        }
    }
    @Override
    protected synchronized void onDraw(Canvas c) {
        // The modulo keeps the step under 360 ms, which matters on the first frame, where
        // lastFrameTime is still 0 and the raw difference is the whole uptime.
        long deltaTime = Math.abs(SystemClock.uptimeMillis() - lastFrameTime) % 360;

        // Degrees to turn this frame: at 200 degrees per second a 16 ms gap gives 3.2 degrees.
        float s = (float) (speed * deltaTime) / 1000;
        advanceAnimation(deltaTime);
        lastFrameTime = SystemClock.uptimeMillis();

        angle += s;
        if (angle >= 360) {
            angle -= 360;
        }

        // angle counts clockwise from 12 o'clock while Canvas measures from 3 o'clock, hence the
        // -90 shift.
        c.drawArc(arcBounds, angle - 90, baseSweep + sweepAngle, false, arcPaint);

        // round caps at both ends of the arc
        c.drawCircle((float) (size / 2 + Math.sin(2 * Math.PI * angle / 360) * ((size - padding * 2) / 2)),
                (float) (size / 2 - Math.cos(2 * Math.PI * angle / 360) * ((size - padding * 2) / 2)),
                strokeWidth / 2, dotPaint);

        c.drawCircle((float) (size / 2 + Math.sin(2 * Math.PI * (angle + baseSweep + sweepAngle) / 360) * ((size - padding * 2) / 2)),
                (float) (size / 2 - Math.cos(2 * Math.PI * (angle + baseSweep + sweepAngle) / 360) * ((size - padding * 2) / 2)),
                strokeWidth / 2, dotPaint);

        // 1000 / 60 is integer division, so frames are requested every 16 ms until message 0
        // clears animating.
        if (animating) {
            handler.sendEmptyMessageDelayed(1, 1000 / 60);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (handler == null) {
            return;
        }
        // Hiding stops the loop only after one second; becoming visible again within that second
        // cancels the pending stop. INVISIBLE changes neither.
        if (visibility == View.GONE) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (visibility == View.VISIBLE) {
            // Resumes only if this view itself is visible, not merely the ancestor that changed.
            if (getVisibility() == View.VISIBLE) {
                handler.removeMessages(0);
                animating = true;
                invalidate();
            }
        }
    }

    // after a pause, grows or shrinks the arc along a cosine curve, switching direction each cycle
    private void advanceAnimation(long deltaTime) {
        // The first stepDuration ms of each cycle only accumulate time, holding the arc length
        // still.
        if (elapsedTime >= stepDuration) {
            cycleProgress += deltaTime;
            if (cycleProgress >= cycleLength) {
                cycleProgress -= cycleLength;
                elapsedTime = 0;
                reverse = !reverse;
            }
            // val rises from 0 to 1 as cycleProgress goes from 0 to cycleLength; halfway, at 245
            // ms, cos(1.5 pi) is 0, so val is 0.5 and the sweep is 140 degrees.
            float val = (float) Math.cos(Math.PI * (cycleProgress / cycleLength + 1)) / 2 + 0.5f;
            float newSweep = 280 * val;
            if (!reverse) {
                sweepAngle = newSweep;
            } else {
                // Shrinking: the start angle moves forward by the amount lost, so the leading end
                // stays put while the tail catches up.
                newSweep = 280 * (1 - val);
                angle += (sweepAngle - newSweep);
                sweepAngle = newSweep;
            }
        } else {
            elapsedTime += deltaTime;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always reports size by size pixels.
        setMeasuredDimension(size, size);
    }
}
