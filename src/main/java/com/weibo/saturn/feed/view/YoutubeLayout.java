/*
 * A vertical drag layout: a draggable view on top and a bottom view laid out directly below it.
 * ViewDragHelper moves the draggable view between the top padding and dragRange. Each move stores
 * the offset and the fraction, scales the draggable and side views, fades the overlay and bottom
 * views, and asks for a relayout so onLayout places both views from dragOffset. A tap on the
 * draggable view animates it to the other end through smoothSlideTo and computeScroll.
 */
package com.weibo.saturn.feed.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class YoutubeLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    private View draggableView;
    private View overlayView;
    private View sideView;
    private View bottomView;
    /**
     * Height left below the draggable view, recomputed on every layout.
     */
    private int dragRange;
    /**
     * Current top of the draggable view, used by onLayout.
     */
    private int dragOffset;
    /**
     * dragOffset / dragRange: 0 at the top and 1 at the bottom.
     */
    private float dragFraction;
    private float downX;
    private float downY;

    public YoutubeLayout(Context context) {
        this(context, null);
    }

    public YoutubeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public YoutubeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A sensitivity of 1 is ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1, new DragHelperCallback());
    }

    /**
     * Animates to a fraction of the range, for example top padding 0, range 800 and fraction 1
     * gives y = 800. Returns true when an animation was started and a frame has been posted.
     */
    boolean smoothSlideTo(float slideOffset) {
        final int topBound = getPaddingTop();
        int y = (int) (topBound + slideOffset * dragRange);

        if (dragHelper.smoothSlideViewTo(draggableView, draggableView.getLeft(), y)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation by one frame and posts another frame until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Any event other than ACTION_DOWN cancels the drag helper and returns the ViewGroup
        // default, so only a down event reaches the code below.
        if (action != MotionEvent.ACTION_DOWN) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        boolean interceptTap = false;
        float x = ev.getX();
        float y = ev.getY();
        boolean yScroll;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                // A down event on the draggable view is intercepted, so the tap can be handled in
                // onTouchEvent.
                interceptTap = dragHelper.isViewUnder(draggableView, (int) x, (int) y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float adx = Math.abs(x - downX);
                float ady = Math.abs(y - downY);
                final int slop = dragHelper.getTouchSlop();
                yScroll = slop < ady && adx > ady;
                if (yScroll) {
                    dragHelper.cancel();
                    return false;
                }
            }
        }

        return dragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag helper sees every event first, so dragging keeps working while the tap check
        // below runs.
        dragHelper.processTouchEvent(event);

        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        boolean isHeaderViewUnder = dragHelper.isViewUnder(draggableView, (int) x, (int) y);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                final float dx = x - downX;
                final float dy = y - downY;
                final int slop = dragHelper.getTouchSlop();
                // Squared distances avoid a square root: with slop 8, a move of dx 3 and dy 4
                // gives 25 < 64, so it counts as a tap on the draggable view.
                if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) {
                    // A tap at the top slides to the bottom; a tap anywhere else slides back to
                    // the top.
                    if (dragFraction == 0) {
                        smoothSlideTo(1.f);
                        System.out.println("zhaolin 1 = " + slop);
                    } else {
                        smoothSlideTo(0.f);
                        System.out.println("zhaolin 2 = " + slop);
                    }
                }
                break;
            }
        }

        // Returning true keeps the gesture's later events coming here while the touch is on the
        // draggable or bottom view.
        return (isHeaderViewUnder && isPointInView(draggableView, (int) x, (int) y)) || isPointInView(bottomView, (int) x, (int) y);
    }

    /**
     * Adds this layout's screen position to the local point and tests it against the view's screen
     * rectangle, with the right and bottom edges excluded.
     */
    private boolean isPointInView(View view, int x, int y) {
        int[] viewPosition = new int[2];
        view.getLocationOnScreen(viewPosition);
        int[] myPosition = new int[2];
        this.getLocationOnScreen(myPosition);

        int screenX = myPosition[0] + x;
        int screenY = myPosition[1] + y;

        return screenX >= viewPosition[0] && screenX < viewPosition[0] + view.getWidth() &&
                screenY >= viewPosition[1] && screenY < viewPosition[1] + view.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's specs as they are, and the layout takes the full size of its
        // specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must be set before any drag, because the fraction and the clamp both rely on it.
        dragRange = getHeight() - draggableView.getHeight();

        draggableView.layout(0, dragOffset, r, dragOffset + draggableView.getMeasuredHeight());
        // The bottom view starts just under the draggable view, so it moves down with it.
        bottomView.layout(0, dragOffset + draggableView.getMeasuredHeight(), r, dragOffset + b);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        /**
         * Only the draggable view can be captured.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == draggableView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // For example, top 400 with dragRange 800 gives a fraction of 0.5.
            dragOffset = top;
            dragFraction = (float) top / dragRange;
            draggableView.setPivotX(draggableView.getWidth());
            draggableView.setPivotY(draggableView.getHeight());
            // Scales about the bottom-right corner: a fraction of 1 gives half height.
            draggableView.setScaleY(1 - dragFraction / 2);

            sideView.setPivotX(0);
            sideView.setPivotY(sideView.getHeight());
            // Shrinks the side view toward its left edge: a fraction of 1 gives a quarter width.
            sideView.setScaleX(1 - dragFraction / 4 * 3);

            overlayView.setAlpha(dragFraction);
            overlayView.setScaleY(dragFraction * 2);
            bottomView.setAlpha(1 - dragFraction);
            // The relayout places the views from the new dragOffset.
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = getPaddingTop();
            System.out.println("zhaolin mDragOffset" + dragFraction);
            // Downward velocity, or no velocity past the halfway point, settles at the bottom; any
            // upward velocity settles at the top.
            if (yvel > 0 || (yvel == 0 && dragFraction > 0.5f)) {
                top += dragRange;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A range above zero lets the helper treat the view as vertically draggable.
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getPaddingTop();
            // The top is kept between the top padding and the layout height minus the view's
            // height and its bottom padding.
            final int bottomBound = getHeight() - draggableView.getHeight() - draggableView.getPaddingBottom();

            return Math.min(Math.max(top, topBound), bottomBound);
        }
    }
}
