/*
 * ViewGroup that hosts one child and pins that child's bottom edge to its own measured height, so
 * content taller than this view extends upward past its top. Measuring gives the first child the
 * parent's width spec but an unspecified height, so the child reports its full natural height.
 * This view then sizes itself from the incoming specs alone. The generate methods return
 * RefreshLayoutParams, a MarginLayoutParams, which the margin cast in layout relies on. Children
 * after the first are neither measured nor laid out.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshContentView extends ViewGroup {

    public RefreshContentView(Context context) {
        this(context, null);
    }

    public RefreshContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new RefreshLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new RefreshLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0){
            // An unspecified height lets the child grow as tall as its content wants, while the
            // parent's width spec still bounds its width.
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, heightSpec, 0);
        }
        // Own size comes only from the incoming specs, never from the child's measured height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Places the first child so that its bottom edge lines up with this view's measured height
     * (shifted by top padding and margin); a taller child is moved upwards.
     */
    private void layoutChildren(){
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        if (getChildCount() > 0){
            final View c = getChildAt(0);
            final int childWidth = c.getMeasuredWidth();
            final int childHeight = c.getMeasuredHeight();
            final MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int childLeft = paddingLeft + lp.leftMargin;
            // Worked example: with zero padding and margin, a height of 100 and a child of 300
            // give a top of -200, so child rows 200 to 300 are visible. A child of 40 gives a top
            // of 60, so it sits against the bottom.
            int childTop = paddingTop + lp.topMargin - (childHeight - height);
            c.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    public static class RefreshLayoutParams extends MarginLayoutParams {

        public RefreshLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        public RefreshLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
