/*
 * Draws a pull-to-refresh header animation as a time-driven state machine over RefreshState.
 * Layout moves PULL_DOWN to DRAG_DOWN once the view reaches headerHeight. From REL_DRAG on, each
 * phase's ratio getter measures elapsed time against its end time and advances the state once that
 * time passes, so the chain runs through spring, pop, outer circle and refreshing. Refreshing
 * moves to done only after setRefreshing(false), and done ends in stop. All these transitions
 * happen inside onDraw, which calls invalidate in the animated states so frames keep coming, and
 * every draw method reuses the one path and the shared paints.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class CirclereView extends View {
    //与每条状态持续时间有关的属性值
    private static long releaseDuration = 200, springDuration = 200;
    /**
     * Start and end timestamps from System.currentTimeMillis for the outer-circle phase (200 ms)
     * and the done phase (1000 ms), written by startOuter and startDone.
     */
    private long outerStartTime, outerEndTime, doneStartTime, doneEndTime;
    private int headerHeight;//header的最小高度
    /**
     * Depth in pixels of the background's bottom bow during spring and pop, 50 dp; together with
     * headerHeight it also caps the measured height.
     */
    private int curveDepth;
    /**
     * drawDrag puts the curve's control point at this fraction of the width, so 0.5 centers the
     * sag.
     */
    private float curveRatio;//控制Control point的位置比率
    private Paint bgPaint, ballPaint, ringPaint;
    private Path path;
    /**
     * ballRadius is a sixth of the laid-out height; viewWidth and viewHeight cache the size from
     * the last changed layout, and every draw method reads them.
     */
    private int ballRadius, viewWidth, viewHeight;
    /**
     * Release height applied on the previous REL_DRAG frame, compared with the new value in
     * onDraw.
     */
    private int lastReleaseHeight;
    private long releaseStartTime, releaseEndTime;
    /**
     * Extra height above headerHeight at the start of the release; getRelHeight shrinks it
     * linearly to zero.
     */
    private int releaseMaxHeight;
    /**
     * Timestamps for the spring phase (springDuration) and the pop phase (300 ms), written by
     * startSpring and startPop.
     */
    private long springStartTime, springEndTime, popStartTime, popEndTime;

    /**
     * Current animation phase, read by onDraw to pick the draw method.
     */
    private RefreshState state = RefreshState.PULL_DOWN;
    /**
     * Ring arc bounds in degrees for the refreshing phase; startOuter resets them to 90, 90 and
     * 270, so each refresh begins with a zero-length arc at the bottom of the ring.
     */
    private int sweepStart = 90, sweepEnd = 90, sweepLimit = 270;
    /**
     * True while the arc's end leads and the arc lengthens, false while its start catches up.
     */
    private boolean sweepGrowing = true;
    /**
     * Cleared by setRefreshing(false); the refreshing phase checks it every frame to start the
     * done phase.
     */
    private boolean refreshing = true;

    /**
     * Told once, when the done phase first reaches its end time.
     */
    private AniDoneListener aniDoneListener;


    public CirclereView(Context context) {
        this(context, null);
    }

    public CirclereView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclereView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        Log.v("zxs", "初始化");
    }

    /**
     * Sizes are converted from dp with the display density, so at density 2 headerHeight is 200 px
     * and curveDepth is 100 px.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //设置header高度
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        //设置curve的最大深度
        curveDepth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        curveRatio = 0.5f;
        //初始化背景Paint
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xff8b90af);
        //初始化小球Paint
        ballPaint = new Paint();
        ballPaint.setAntiAlias(true);
        ballPaint.setColor(Color.WHITE);
        ballPaint.setStyle(Paint.Style.FILL);
        //初始化绘制ring的Paint
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring stroke width is 5 raw pixels, not dp.
        ringPaint.setStrokeWidth(5);
        //初始化背景path
        path = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height at headerHeight + curveDepth and keeps the parent's mode; e.g. at
        // density 2 a 400 px spec becomes 300 px, while 250 px passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.getSize(heightMeasureSpec) > curveDepth + headerHeight ?
                MeasureSpec.makeMeasureSpec(curveDepth + headerHeight, MeasureSpec.getMode(heightMeasureSpec)) : heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are refreshed only when the bounds change, so a plain redraw keeps the cached
        // values.
        if (changed) {
            // e.g. a 300 px tall header gives a 50 px ball radius.
            ballRadius = getHeight() / 6;
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Any layout shorter than headerHeight puts the view back into PULL_DOWN, whatever
            // phase it was in.
            if (viewHeight < headerHeight) {
                state = RefreshState.PULL_DOWN;
            }

            // Only PULL_DOWN advances here; every later phase is driven from onDraw.
            switch (state) {
                case PULL_DOWN:
                    //高度达到header高度时进入Drag_down
                    if (viewHeight >= headerHeight) {
                        state = RefreshState.DRAG_DOWN;
                    }
                    break;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.v("zxs", "绘制 " + state.toString());
        // Each animated phase calls invalidate after drawing so onDraw runs again on the next
        // frame; DRAG_DOWN and REL_DRAG do not invalidate here, and STOP draws its frame without
        // scheduling another.
        switch (state) {
            case PULL_DOWN:
                canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
                break;
            case DRAG_DOWN:
            case REL_DRAG:
                drawDrag(canvas);
                break;
            case SPRING_UP:
                // getSpringDelta is read before drawSpring runs, so if the spring has just ended,
                // startPop switches the state during this frame and the next frame draws the pop.
                drawSpring(canvas, getSpringDelta());
                invalidate();
                break;
            case POP_BALL:
                drawPop(canvas);
                invalidate();
                break;
            case OUTER_CIR:
                drawOuter(canvas);
                invalidate();
                break;
            case REFRESHING:
                drawRefreshing(canvas);
                invalidate();
                break;
            case DONE:
                drawDone(canvas);
                invalidate();
                break;
            case STOP:
                drawDone(canvas);
                break;
        }

        //释放拖拽后，等待回缩高度变化再更新header高度
        if (state == RefreshState.REL_DRAG) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int height;
            while ((height = getRelHeight()) == lastReleaseHeight && getRelRatio() != 1.0) ;
            lastReleaseHeight = height;
            // The header height becomes headerHeight plus the remaining release height; e.g.
            // releaseMaxHeight 80 at release ratio 0.25 gives headerHeight + 60. requestLayout
            // makes the next layout, and so the next draw, use it.
            layoutParams.height = headerHeight + height;
            requestLayout();
        }
    }

    //绘制drag时的效果
    private void drawDrag(Canvas canvas) {
        // The top headerHeight band is a flat rectangle, and the sagging curve is drawn below it.
        canvas.drawRect(0, 0, viewWidth, headerHeight, bgPaint);
        path.reset();
        path.moveTo(0, headerHeight);
        // The control sits at twice the overflow below headerHeight because a quadratic curve's
        // midpoint averages its two ends with the control; e.g. header 200 and view 260 give
        // control y 320, and the lowest point is 0.25*200 + 0.5*320 + 0.25*200 = 260, exactly
        // viewHeight.
        path.quadTo(curveRatio * viewWidth, headerHeight + (viewHeight - headerHeight) * 2, viewWidth, headerHeight);
        canvas.drawPath(path, bgPaint);
    }

    /**
     * Draws the background with its bottom edge bowed upward by delta at the center, then the ball
     * forming on that peak. Because the curve's midpoint is halfway to its control, the peak is at
     * headerHeight - delta / 2, which is what holdY tracks. While delta is below curveDepth
     * (spring ratio under 1) a bump is drawn; once it reaches curveDepth, an upper half-disc of
     * radius ballRadius replaces it.
     */
    private void drawSpring(Canvas canvas, int delta) {
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, headerHeight);
        path.quadTo(viewWidth / 2, headerHeight - delta, viewWidth, headerHeight);
        path.lineTo(viewWidth, 0);
        canvas.drawPath(path, bgPaint);

        int holdY = headerHeight - delta / 2;
        if (holdY > headerHeight - curveDepth / 2) {//小球尚未成形，绘制曲线
            // The bump's base narrows from 2r to r on each side of center while its peak rises to
            // r above holdY; e.g. width 400, r 50 and ratio 0.5 give a base from x 125 to 275 and
            // a control point 50 px above holdY.
            int holdOffset = (int) (viewWidth / 2 - 2 * ballRadius + getSprRatio() * ballRadius);
            path.reset();
            path.moveTo(holdOffset, holdY);
            path.quadTo(viewWidth / 2, holdY - 2 * ballRadius * getSprRatio(), viewWidth - holdOffset, holdY);
            canvas.drawPath(path, ballPaint);
        } else {//绘制上半圆
            canvas.drawArc(new RectF(viewWidth / 2 - ballRadius, holdY - ballRadius,
                    viewWidth / 2 + ballRadius, holdY + ballRadius), 180, 180, true, ballPaint);
        }
    }

    /**
     * The background keeps the full curveDepth bow, whose peak, startHeight, is where the spring
     * left the ball. Over 300 ms the ball's center rises 2r above startHeight; drawArc with a 360°
     * sweep and useCenter draws a full disc. Until the pop ends, a connector joins the ball to the
     * background peak, and at ratio 1 a plain circle is drawn instead.
     */
    private void drawPop(Canvas canvas) {
        //背景
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, headerHeight);
        path.quadTo(viewWidth / 2, headerHeight - curveDepth, viewWidth, headerHeight);
        path.lineTo(viewWidth, 0);
        canvas.drawPath(path, bgPaint);
        //Pop效果
        int startHeight = headerHeight - curveDepth / 2;
        int height = (int) (startHeight - 2 * ballRadius * getPopRatio());
        canvas.drawArc(new RectF(viewWidth / 2 - ballRadius, height - ballRadius,
                viewWidth / 2 + ballRadius, height + ballRadius), 180, 360, true, ballPaint);

        //绘制两个小球之间的连接线
        if (getPopRatio() < 1) {
            drawPopConnector(canvas, height, startHeight + 1, getPopRatio());
        } else {
            //连接线完成
            canvas.drawCircle(viewWidth / 2, height, ballRadius, ballPaint);
        }
    }

    /**
     * Fills a neck between a ball centered at y = start and a base at y = end, mirrored about the
     * horizontal center. A curve runs from the ball's right edge down to end, a straight line
     * crosses to the mirrored point, and a second curve climbs to the ball's left edge. ballRadius
     * * 3 / 4 is integer math, and a larger ratio pulls the base in; e.g. with r 50 the base
     * reaches 62 px each side of center at ratio 0 and only 25 px at ratio 1.
     */
    private void drawPopConnector(Canvas canvas, int start, int end, float ratio) {
        int controlX = (int) ((viewWidth / 2) + ballRadius * 3 / 4 * (1 - ratio));
        PointF startPF = new PointF((viewWidth / 2) + ballRadius, start);
        PointF controlPF = new PointF(controlX, (int) end);
        PointF endPF = new PointF(controlX + ballRadius / 2, (int) end);
        //绘制连接线效果
        path.reset();
        path.moveTo(startPF.x, startPF.y);
        path.quadTo(controlPF.x, controlPF.y, endPF.x, endPF.y);
        path.lineTo(viewWidth - endPF.x, endPF.y);
        path.quadTo(viewWidth - controlPF.x, controlPF.y, viewWidth - startPF.x, startPF.y);
        canvas.drawPath(path, ballPaint);
    }

    /**
     * Over 200 ms the background bow flattens, because the control point moves from headerHeight -
     * curveDepth to headerHeight as the outer ratio goes from 0 to 1. The ball stays at the height
     * the pop ended on, and reading the ratio here is what moves the state to REFRESHING.
     */
    private void drawOuter(Canvas canvas) {
        //draw bg
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, headerHeight);
        path.quadTo(viewWidth / 2, headerHeight - (1 - getOutRatio()) * curveDepth, viewWidth, headerHeight);
        path.lineTo(viewWidth, 0);
        canvas.drawPath(path, bgPaint);
        //draw outer circle
        int height = headerHeight - curveDepth / 2 - 2 * ballRadius;
        canvas.drawCircle(viewWidth / 2, height, ballRadius, ballPaint);
    }

    /**
     * Draws the ball at the pop's final height, with a ring 10 px outside it whose arc chases
     * itself. On every drawn frame both ends advance: while growing, the end moves 10° and the
     * start 3°, so the arc gains 7° per frame; while shrinking, it loses 7° per frame. The arc
     * grows until it reaches sweepLimit and then shrinks until it is 10° or less.
     */
    private void drawRefreshing(Canvas canvas) {
        //draw bg
        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
        //draw small circle
        int stdHeight = headerHeight - curveDepth / 2 - 2 * ballRadius;
        canvas.drawCircle(viewWidth / 2, stdHeight, ballRadius, ballPaint);
        //draw ring
        int outRadius = ballRadius + 10;
        sweepStart += sweepGrowing ? 3 : 10;
        sweepEnd += sweepGrowing ? 10 : 3;
        sweepStart %= 360;
        sweepEnd %= 360;
        int sweepAngle = sweepEnd - sweepStart;
        // Both angles stay in 0..359, so a negative difference means the arc crosses 0°; e.g.
        // start 350 and end 20 give -330, which becomes 30.
        sweepAngle = sweepAngle < 0 ? sweepAngle + 360 : sweepAngle;
        canvas.drawArc(new RectF(viewWidth / 2 - outRadius, stdHeight - outRadius,
                viewWidth / 2 + outRadius, stdHeight + outRadius), sweepStart, sweepAngle, false, ringPaint);

        //切换环的伸缩方向
        if (sweepAngle >= this.sweepLimit) {
            sweepGrowing = false;
        } else if (sweepAngle <= 10) {
            sweepGrowing = true;
        }

        //刷新结束后进入done状态
        if (!refreshing) {
            // startOuter and getOutRatio set refreshing back to true, so a false value only takes
            // effect once this phase has begun.
            startDone();
        }

    }


    //设置是否仍在刷新
    public void setRefreshing(boolean isRefreshing) {
        refreshing = isRefreshing;
    }


    /**
     * Splits the 1000 ms done phase into three stages by ratio. Below 0.3 the ring widens from r +
     * 10 to r + 20 while fading. From 0.3 to 0.7 the ball drops from its refreshing height to
     * headerHeight and grows a neck to the bottom edge. From 0.7 on, a bump at the bottom edge
     * widens and flattens.
     */
    private void drawDone(Canvas canvas) {

        // ringPaint is shared with the refreshing ring, so its color is saved before the fade
        // changes the alpha and is put back afterwards.
        int originRingColor = ringPaint.getColor();
        if (getDoneRatio() < 0.3) {
            //draw bg
            canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
            //draw small circle
            int height = headerHeight - curveDepth / 2 - 2 * ballRadius;
            canvas.drawCircle(viewWidth / 2, height, ballRadius, ballPaint);

            int fadeRadius = (int) (ballRadius + 10 + 10 * getDoneRatio() / 0.3f);
            // e.g. ratio 0.15 gives fadeRadius r + 15 and alpha 127, and both reach their limits,
            // r + 20 and 0, at 0.3.
            final int alpha = (int) (255 * (1 - getDoneRatio() / 0.3f));
            final int colorOut = Color.argb(alpha, Color.red(originRingColor),
                    Color.green(originRingColor), Color.blue(originRingColor));
            ringPaint.setColor(colorOut);
            canvas.drawArc(new RectF(viewWidth / 2 - fadeRadius, height - fadeRadius,
                    viewWidth / 2 + fadeRadius, height + fadeRadius), 0, 360, false, ringPaint);
        }

        ringPaint.setColor(originRingColor);
        if (getDoneRatio() >= 0.3 && getDoneRatio() < 0.7) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
            float proRatio = (getDoneRatio() - 0.3f) / 0.4f;
            // The drop distance is curveDepth / 2 + 2r, so at proRatio 1 the ball center lands
            // exactly on headerHeight.
            int meetPoint = (int) (headerHeight - curveDepth / 2 - 2 * ballRadius + (curveDepth / 2 + 2 * ballRadius) * proRatio);

            canvas.drawCircle(viewWidth / 2, meetPoint, ballRadius, ballPaint);
            if (meetPoint >= headerHeight - 2 * ballRadius) {
                // Passing 1 - proRatio widens the neck's base as the ball nears the edge, the
                // reverse of the pop.
                drawPopConnector(canvas, meetPoint, headerHeight, 1 - proRatio);
            }

        }

        if (getDoneRatio() >= 0.7 && getDoneRatio() <= 1) {
            final float proRatio = (getDoneRatio() - 0.7f) / 0.3f;
            //draw bg
            canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
            // holdX moves from center - r to center - 3r, so the bump's base widens from 2r to 6r
            // while its control drops from r above headerHeight to headerHeight. At ratio 1 the
            // bump is a flat line, so the STOP frame shows only the background.
            int holdX = (int) (viewWidth / 2 - ballRadius - 2 * ballRadius * proRatio);
            path.reset();
            path.moveTo(holdX, headerHeight);
            path.quadTo(viewWidth / 2, headerHeight - ballRadius * (1 - proRatio), viewWidth - holdX, headerHeight);
            canvas.drawPath(path, ballPaint);
        }

    }

    //获取当前Release高度的回缩值
    private int getRelHeight() {
        // Linear shrink: releaseMaxHeight at ratio 0, zero at ratio 1.
        return (int) (releaseMaxHeight * (1 - getRelRatio()));
    }

    private int getSpringDelta() {
        // The spring depth grows linearly from 0 to curveDepth.
        return (int) (curveDepth * getSprRatio());
    }

    /**
     * Past the end time this starts the spring phase as a side effect and returns 1; otherwise it
     * returns the elapsed fraction of releaseDuration, capped at 1.
     */
    private float getRelRatio() {
        if (System.currentTimeMillis() >= releaseEndTime) {
            startSpring();
            return 1;
        } else {
            return Math.min((float) (System.currentTimeMillis() - releaseStartTime) / releaseDuration, 1.0f);
        }
    }

    /**
     * Switches to SPRING_UP with a fresh springDuration window measured from now.
     */
    private void startSpring() {
        springStartTime = System.currentTimeMillis();
        springEndTime = springStartTime + springDuration;
        state = RefreshState.SPRING_UP;
        invalidate();
    }


    /**
     * Like getRelRatio: past the end time it starts the pop phase and returns 1.
     */
    private float getSprRatio() {
        if (System.currentTimeMillis() >= springEndTime) {
            startPop();
            return 1;
        } else {
            return Math.min(1, (float) (System.currentTimeMillis() - springStartTime) / springDuration);
        }
    }

    private void startPop() {
        popStartTime = System.currentTimeMillis();
        popEndTime = popStartTime + 300;
        state = RefreshState.POP_BALL;
        invalidate();
    }

    private float getPopRatio() {
        if (System.currentTimeMillis() >= popEndTime) {
            startOuter();
            return 1;
        } else {
            return Math.min((System.currentTimeMillis() - popStartTime) / 300f, 1.0f);
        }
    }

    /**
     * Besides entering OUTER_CIR, this resets the ring's angles and direction and sets refreshing,
     * so every refresh starts from the same ring state.
     */
    private void startOuter() {
        outerStartTime = System.currentTimeMillis();
        outerEndTime = outerStartTime + 200;
        state = RefreshState.OUTER_CIR;
        sweepStart = 90;
        sweepEnd = 90;
        sweepLimit = 270;
        sweepGrowing = true;
        refreshing = true;
        invalidate();
    }

    /**
     * Past the end time this switches straight to REFRESHING, with no start method and no
     * timestamps, and returns 1.
     */
    private float getOutRatio() {
        if (System.currentTimeMillis() >= outerEndTime) {
            state = RefreshState.REFRESHING;
            refreshing = true;
            return 1;
        } else {
            return Math.min((System.currentTimeMillis() - outerStartTime) / 200f, 1.0f);
        }
    }

    /**
     * Unlike the other start methods it does not invalidate, because onDraw's invalidate after
     * drawRefreshing already schedules the next frame.
     */
    private void startDone() {
        doneStartTime = System.currentTimeMillis();
        doneEndTime = doneStartTime + 1000;
        state = RefreshState.DONE;
    }

    private float getDoneRatio() {
        if (System.currentTimeMillis() >= doneEndTime) {
            boolean firstEnd = state != RefreshState.STOP;
            state = RefreshState.STOP;
            // The listener fires once, on the first read after the end time. drawDone reads the
            // ratio several times per frame.
            if (firstEnd && aniDoneListener != null)
                aniDoneListener.onAnimationDone();
            return 1;
        } else {
            return Math.min((System.currentTimeMillis() - doneStartTime) / 1000f, 1.0f);
        }
    }


    /**
     * getDoneRatio calls the listener while drawing.
     */
    public void setOnViewAniDone(AniDoneListener l) {
        aniDoneListener = l;
    }

    public void setAniBackColor(int color) {
        bgPaint.setColor(color);
    }

    /**
     * Sets the ball, the ring and the view's own background to one color; the background lies
     * under everything onDraw paints.
     */
    public void setAniForeColor(int color) {
        ballPaint.setColor(color);
        ringPaint.setColor(color);
        setBackgroundColor(color);
    }

    /**
     * The argument divides the cached height and is not a radius: with viewHeight 300, passing 6
     * gives 50. Zero throws ArithmeticException, and the next changed layout resets ballRadius to
     * height / 6.
     */
    public void setRadius(int radius) {
        ballRadius = viewHeight / radius;
    }


    /**
     * Callback for the end of the done phase.
     */
    interface AniDoneListener {
        void onAnimationDone();
    }


    /**
     * Animation phases; toString supplies the labels that onDraw logs.
     */
    enum RefreshState {
        PULL_DOWN, DRAG_DOWN, REL_DRAG, SPRING_UP, POP_BALL, OUTER_CIR, REFRESHING, DONE, STOP;

        @Override
        public String toString() {
            switch (this) {
                case PULL_DOWN:
                    return "pull down";
                case DRAG_DOWN:
                    return "drag down";
                case REL_DRAG:
                    return "release drag";
                case SPRING_UP:
                    return "spring up";
                case POP_BALL:
                    return "pop ball";
                case OUTER_CIR:
                    return "outer circle";
                case REFRESHING:
                    return "refreshing...";
                case DONE:
                    return "done!";
                case STOP:
                    return "stop";
                default:
                    return "unknown state";
            }

        }
    }

}
