/*
 * Draws a loading indicator on a fixed background: a 40 dp ring, a set of spokes whose count
 * follows the pull progress, and a center dot. setProgress adds spokes before loading starts, and
 * startRotation spins them with a repeating animator. startCollapse stops the spin and, over
 * holdTime, grows the center dot past the view's half-width. resetState puts the rotation and the
 * dot size back for the next pull.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.weibo.saturn.core.util.DisplayUtils;
import com.w.video.R;

/**
 * Description: 刷新状态下的loading转动View
 */
public class HeadLoadingView extends View {

    private Paint arcPaint;
    private Paint spokePaint;
    private Paint centerPaint;

    /**
     * The sizes come from onMeasure, and progress sets how many spokes are drawn.
     */
    private int viewWidth, viewHeight, arcWidth, arcHeight, progress;
    private RectF arcBounds, spokeBounds;
    private int spokeWidth, spokeLength;
    /**
     * Degrees applied to the whole spoke group, driven by the rotation animator.
     */
    private int rotation = 0;
    /**
     * Radius of the center dot; the collapse animation enlarges it and resetState restores 6 dp.
     */
    private int centerRadius;

    /**
     * Collapse duration in milliseconds, supplied through setHoldTime; it is 0 until set.
     */
    private long holdTime;

    private ValueAnimator rotateAnimator;

    public HeadLoadingView(Context context) {
        this(context, null);
    }

    public HeadLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint();
        spokePaint = new Paint();
        centerPaint = new Paint();

        centerPaint.setAntiAlias(true);
        spokePaint.setAntiAlias(true);

        spokePaint.setColor(0xffebb840);
        centerPaint.setColor(0xffeee4b9);
        arcPaint.setColor(getResources().getColor(R.color.theme_color_3));

        arcPaint.setAntiAlias(true);

        arcBounds = new RectF(0, 0, 0, 0);
        spokeBounds = new RectF(0, 0, 0, 0);

        arcWidth = DisplayUtils.dpToPx(40);
        arcHeight = DisplayUtils.dpToPx(40);

        spokeWidth = DisplayUtils.dpToPx(4);
        spokeLength = DisplayUtils.dpToPx(8);
        centerRadius = DisplayUtils.dpToPx(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xffebeaf6);

        // The ring's box is recomputed every frame from the measured size, centered in the view.
        arcBounds.set(viewWidth / 2 - arcWidth / 2, viewHeight / 2 - arcHeight / 2,
                viewWidth / 2 + arcWidth / 2, viewHeight / 2 + arcHeight / 2);

        canvas.drawArc(arcBounds, -180, 360, false, arcPaint);

        // One spoke per 8 progress units; e.g. progress 48 gives 6 spokes. At 96 the twelve
        // spokes, 30° apart, close the circle, and any more overlap them.
        int spCount = progress / 8;
        canvas.save();
        // The rotation is applied once around the center for the whole group, and save and restore
        // keep it off the ring and the center dot.
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        for (int i = 0; i < spCount; i++) {
            drawSpoke(canvas, i);
        }
        canvas.restore();

        // The dot is drawn last so it covers the spoke roots and, while collapsing, everything
        // beneath it.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, centerRadius, centerPaint);
    }

    private void drawSpoke(Canvas canvas, int index) {
        canvas.save();
        // Each spoke is an oval hanging from just inside the ring's top at 12 o'clock, turned 30°
        // per index; drawArc with a 360° sweep fills the whole oval.
        canvas.rotate(30 * index, viewWidth / 2, viewHeight / 2);
        spokeBounds.set(viewWidth / 2 - spokeWidth / 2,
                viewHeight / 2 - arcHeight / 2 + spokeWidth / 2,
                viewWidth / 2 + spokeWidth / 2,
                viewHeight / 2 - arcHeight / 2 + spokeLength + spokeWidth / 2);
        canvas.drawArc(spokeBounds, -180, 360, true, spokePaint);
        canvas.restore();
    }

    public void resetState() {
        rotation = 0;
        centerRadius = DisplayUtils.dpToPx(6);
    }

    /**
     * loading之前的进度指示
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * loading期间的旋转动画
     */
    public void startRotation() {
        // A running animator is cancelled before a new one is made, so repeated calls never leave
        // two animators driving rotation.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        rotateAnimator = ValueAnimator.ofInt(0, 360);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // 100 repeats after the first run give 101 turns of 1200 ms, about two minutes, after
        // which the spin stops.
        rotateAnimator.setRepeatCount(100);
        rotateAnimator.setDuration(1200);
        rotateAnimator.start();
    }

    /**
     * 停止loading动画
     */
    public void startCollapse() {
        rotation = 0;
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        invalidate();
        // Animates from the current dot radius to half the width plus the ring height; e.g. a 400
        // px wide view at density 2 goes from 12 px to 280 px, so the dot spills past both sides.
        ValueAnimator animator = ValueAnimator.ofInt(centerRadius, viewWidth / 2 + arcHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerRadius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Accelerating interpolation makes the dot start slowly and fill quickly.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(holdTime);
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given whatever the mode, so the view fills exactly what the
        // parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setHoldTime(long time){
        this.holdTime=time;
    }
}
