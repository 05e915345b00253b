/*
 * View that draws count copies of one drawable in a row centred in the view, giving the dot at
 * index the selected state and every other dot an empty state. Its measured size comes from the
 * drawable's intrinsic size, the dot spacing and the padding, and each setter that changes any of
 * these asks for a new layout.
 */
package com.weibo.saturn.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots drawn with one drawable; the current page's dot is drawn in its selected
 * state. Pages are set by setIndicator, or by the pager the owner watches when needViewPager is
 * false.
 */
public class PageIndicatorDrawableNew extends View {

    /**
     * The state sets passed to setState; an empty set means no state flags, so the drawable shows
     * its default look.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private boolean needViewPager = true;
    private int dotSpacing;
    private Drawable dotDrawable;
    private int count;
    private int index;

    public PageIndicatorDrawableNew(Context context) {
        this(context, null);
    }

    public PageIndicatorDrawableNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedViewPager(boolean needViewPager) {
        this.needViewPager = needViewPager;
    }

    public void setDotSpacing(int dotSpacing) {
        this.dotSpacing = dotSpacing;
        requestLayout();
    }

    public void setDotDrawable(Drawable dotDrawable) {
        this.dotDrawable = dotDrawable;
        requestLayout();
    }

    /**
     * Values are stored as given; an index outside 0 to count-1 leaves every dot unselected.
     */
    public void setIndicator(int count, int index) {
        this.count = count;
        this.index = index;
        requestLayout();
        invalidate();
    }

    /**
     * A drawable with no intrinsic width reports a negative value, which counts as 0 here.
     */
    private int dotSize() {
        return dotDrawable == null ? 0 : Math.max(dotDrawable.getIntrinsicWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 5 dots 10px wide with 6px spacing need 5*10 + 4*6 = 74px plus padding; a
        // count of 0 gives 0.
        int width = count * dotSize() + Math.max(count - 1, 0) * dotSpacing;
        int height = dotDrawable == null ? 0 : Math.max(dotDrawable.getIntrinsicHeight(), 0);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dotDrawable == null || count <= 0) {
            return;
        }
        int size = dotSize();
        int height = dotDrawable.getIntrinsicHeight();
        // Centres the row in the full width without regard to padding; a 200px view with a 74px
        // row starts at (200 - 74) / 2 = 63.
        int left = (getWidth() - (count * size + (count - 1) * dotSpacing)) / 2;
        int top = (getHeight() - height) / 2;
        for (int i = 0; i < count; i++) {
            // One drawable serves every dot, so its state and bounds are set again before each
            // draw.
            dotDrawable.setState(i == index ? SELECTED : NORMAL);
            dotDrawable.setBounds(left, top, left + size, top + height);
            dotDrawable.draw(canvas);
            left += size + dotSpacing;
        }
    }
}
