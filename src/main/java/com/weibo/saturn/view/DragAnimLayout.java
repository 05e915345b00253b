/*
 * Turns vertical drags that start on the first child into an offset from 0 to dragRangeB. apply
 * maps that offset to the first child's scale and translation and to the fade of the other
 * children. The ranges are measured at the first layout unless set before. Releasing picks close,
 * minimize or full size by halfway points, and animateTo slides the offset there over 250 ms
 * before setting the status the listener hears.
 */
package com.weibo.saturn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The drag-to-minimize layout of the video detail. Its first child is the player: dragged down it
 * shrinks to half size in the bottom-right corner above the bottom bar (mBottom) while the other
 * children fade; dragged further it leaves the screen and the layout closes.
 * Status: 0 maximized, 1 minimized, 2 closed, 3 moving.
 */
public class DragAnimLayout extends FrameLayout {

    public static final int STATUS_MAX = 0;
    public static final int STATUS_MIN = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_MOVING = 3;

    /**
     * Space kept below the minimized player; it must be set before the first layout to count.
     */
    private int mBottom;
    private int dragRange;
    private int dragRangeB;
    private int status = STATUS_MAX;
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;
    private ScaleChangeListener scaleChangeListener;
    private StatusChangeListener statusChangeListener;

    public DragAnimLayout(Context context) {
        this(context, null);
    }

    public DragAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmBottom(int bottom) {
        this.mBottom = bottom;
    }

    public int getDragRange() {
        return dragRange;
    }

    public void setDragRange(int dragRange) {
        this.dragRange = dragRange;
    }

    public int getDragRangeB() {
        return dragRangeB;
    }

    public void setDragRangeB(int dragRangeB) {
        this.dragRangeB = dragRangeB;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOpened() {
        return status == STATUS_MAX;
    }

    public void setOnScaleChange(ScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void minimize() {
        animateTo(dragRange, STATUS_MIN);
    }

    /** Back from minimized to full size. */
    public void collapse() {
        animateTo(0, STATUS_MAX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured once: height 1920, mBottom 150 and player 600 give dragRange 1170 and
        // dragRangeB 1470.
        if (dragRange == 0 && getChildCount() > 0) {
            int playerHeight = getChildAt(0).getHeight();
            dragRange = getHeight() - mBottom - playerHeight;
            dragRangeB = dragRange + playerHeight / 2;
        }
        // Re-applied after each layout so the transforms match the current sizes.
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0 || status == STATUS_CLOSE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is taken only after it passes the touch slop and only if it began on the
                // player.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop && onPlayer(downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * The scaled player shrinks toward its bottom edge, so its visible span runs from bottom minus
     * the scaled height up to bottom.
     */
    private boolean onPlayer(float y) {
        View player = getChildAt(0);
        float scale = player.getScaleY();
        float bottom = player.getTop() + player.getTranslationY() + player.getHeight();
        return y <= bottom && y >= bottom - player.getHeight() * scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return onPlayer(downY);
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0 and dragRangeB; the status turns MOVING, and the listener hears
                // only the first change.
                offset = Math.max(0, Math.min(dragRangeB, offset + ev.getY() - lastY));
                lastY = ev.getY();
                setStatus(STATUS_MOVING);
                apply();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With ranges 1170 and 1470: past 1320 closes, past 585 minimizes, otherwise back
                // to full size.
                if (offset > dragRange + (dragRangeB - dragRange) / 2f) {
                    animateTo(dragRangeB, STATUS_CLOSE);
                } else if (offset > dragRange / 2f) {
                    minimize();
                } else {
                    collapse();
                }
                return true;
            default:
                return false;
        }
    }

    private void animateTo(float to, final int endStatus) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                apply();
                // The end status is set from the last update, so a cancelled animation never sets
                // it.
                if (animation.getAnimatedFraction() >= 1f) {
                    setStatus(endStatus);
                }
            }
        });
        animator.start();
    }

    private void setStatus(int newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(newStatus);
            }
        }
    }

    /** Places the children for the current offset and reports the progress (1 minimized). */
    private void apply() {
        // Nothing happens before dragRange is known, which also avoids dividing by zero.
        if (getChildCount() == 0 || dragRange <= 0) {
            return;
        }
        // Offset 585 of 1170 gives fraction 0.5: player at scale 0.75, others at half alpha.
        float fraction = Math.min(1f, offset / dragRange);
        View player = getChildAt(0);
        // Pivot at the bottom-right corner, so the player shrinks into that corner.
        player.setPivotX(player.getWidth());
        player.setPivotY(player.getHeight());
        player.setScaleX(1 - fraction / 2);
        player.setScaleY(1 - fraction / 2);
        player.setTranslationY(offset);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1 - fraction);
            getChildAt(i).setTranslationY(offset);
        }
        if (scaleChangeListener != null) {
            scaleChangeListener.onDragProgress(fraction);
        }
    }

    public interface ScaleChangeListener {
        void onDragProgress(float percent);
    }

    public interface StatusChangeListener {
        void onStatusChanged(int status);
    }
}
