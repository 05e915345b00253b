/*
 * Builds one pager page as a grid: one ImageView per emotion on its page, placed in a 7 by 3 grid,
 * with each click reported to an ItemClickListener as the cell index and page index. Subclasses
 * fill each image in bindItem and supply addContent for an empty page, plus the isEmpty and
 * initItemContent hooks. setPageIndex and setResourceManager must come before rebuild, which
 * recreates all children. onMeasure recomputes the cell size from the size the parent offers, and
 * onLayout then places the children in those cells.
 */
package com.weibo.saturn.framework.widget.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.w.video.R;

public abstract class EmotionMixturePageItemBaseView extends FrameLayout {
    protected int columnCount;
    protected int rowCount;
    protected int itemPadding;
    protected int leftMargin;
    protected int rightMargin;
    protected int gridSpacing;
    /**
     * Subtracted from the height before it is split into rows in onMeasure; rows are laid out from
     * the top, so this space is left below the grid.
     */
    protected int topOffset;
    /**
     * Starts at 42 dp, which sizes the child LayoutParams when rebuild runs before the first
     * measure; onMeasure then replaces it with width divided by columns.
     */
    protected int cellWidth;
    protected int cellHeight;
    protected EmotionAdapter resourceManager;
    protected int pageIndex;
    /**
     * Only 0 gives the grid placement in onLayout; set through setType.
     */
    private int viewType = 0;
    private final int maxColumns = 7;
    private final int maxRows = 3;
    private ItemClickListener itemClickListener;
    private ItemTagClickListener clickDispatcher;

    public static interface ItemClickListener {
        public void onItemClick(int i, int page);
    }

    private class ItemTagClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reads the cell index that createItemImage stored under the glide_tag_id key; the
                // page index comes from this view's field.
                int index = (Integer) v.getTag(R.id.glide_tag_id);
                itemClickListener.onItemClick(index, pageIndex);
            }
        }
    }

    public void setResourceManager(EmotionAdapter manager) {
        this.resourceManager = manager;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Called once per cell during rebuild, after the image is added and before its background and
     * padding are set.
     */
    protected abstract void bindItem(ImageView imageView, int i, int pageIndex);

    /**
     * Runs from the constructor, so initItemContent is called while the super constructor is still
     * running, before any subclass field initializers have run.
     */
    private void initLayout() {
        columnCount = 7;
        rowCount = 3;
        itemPadding = com.weibo.saturn.core.util.DisplayUtils.dpToPx(5f);
        leftMargin = com.weibo.saturn.core.util.DisplayUtils.dpToPx(15f);
        rightMargin = com.weibo.saturn.core.util.DisplayUtils.dpToPx(15f);
        gridSpacing = com.weibo.saturn.core.util.DisplayUtils.dpToPx(3f);
        topOffset = com.weibo.saturn.core.util.DisplayUtils.dpToPx(20f);
        cellWidth = com.weibo.saturn.core.util.DisplayUtils.dpToPx(42f);
        cellHeight = com.weibo.saturn.core.util.DisplayUtils.dpToPx(42f);
        clickDispatcher = new ItemTagClickListener();
        initItemContent();
    }

    protected abstract void initItemContent();

    public EmotionMixturePageItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public EmotionMixturePageItemBaseView(Context context) {
        this(context, null);
    }

    public EmotionMixturePageItemBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setType(int type) {
        this.viewType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: a width of 378 px gives cells 54 px wide, and a height of 200 px with
        // a topOffset of 60 gives rows 46 px high.
        cellWidth = measuredWidth / columnCount;
        cellHeight = (measuredHeight - topOffset) / rowCount;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (resourceManager == null) {
            return;
        }
        if (viewType == 0) {
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                // Cell k = row * 7 + column, so row 1, column 2 is child 9, placed at x = 2 *
                // cellWidth and y = cellHeight. The loops stop at the page's emotion count or at a
                // missing child, so a page with no emotions places nothing here.
                for (int columnIndex = 0; columnIndex < columnCount && rowIndex * columnCount + columnIndex < resourceManager.getEmotionCount(pageIndex) && getChildAt(rowIndex * columnCount + columnIndex) != null; columnIndex++) {
                    // the last item always goes to the bottom-right cell
                    if (rowIndex * columnCount + columnIndex == resourceManager.getEmotionCount(pageIndex) - 1)
                        getChildAt(getChildCount() - 1).layout((columnCount - 1) * cellWidth, (rowCount - 1) * cellHeight, cellWidth * columnCount, cellHeight * rowCount);
                    else
                        getChildAt(rowIndex * columnCount + columnIndex).layout(columnIndex * cellWidth, rowIndex * cellHeight, cellWidth * (columnIndex + 1), cellHeight * (rowIndex + 1));
                }
            }
        } else {
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                for (int columnIndex = 0; columnIndex < columnCount && rowIndex * columnCount + columnIndex < resourceManager.getEmotionCount(pageIndex) && getChildAt(rowIndex * columnCount + columnIndex) != null; columnIndex++) {
                    int itemWidth = (right - left - leftMargin - rightMargin) / columnCount;
                }
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * The order matters: children are cleared, one image is added per emotion, the placeholder is
     * added only when isEmpty, then the hook runs and requestLayout triggers a new measure and
     * layout.
     */
    public void rebuild() {
        removeAllViews();
        addItemViews();
        if (isEmpty()) {
            addContent();
        }
        onItemsAdded();
        requestLayout();
    }

    protected abstract void addContent();

    protected void onItemsAdded() {

    }

    /**
     * Each image keeps its cell index under glide_tag_id and shares the single clickDispatcher.
     */
    private ImageView createItemImage(int itemType, int position) {
        ImageView imageview = new ImageView(getContext());
        imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageview.setTag(R.id.glide_tag_id, position);
        imageview.setOnClickListener(clickDispatcher);
        return imageview;
    }

    private void addItemViews() {
        // resourceManager is used without a null check, so it must be set before rebuild.
        for (int i = 0; i < resourceManager.getEmotionCount(pageIndex); i++) {
            ImageView imageView = createItemImage(viewType, i);
            // The LayoutParams use the current cell size, but onLayout sets each child's final
            // bounds itself.
            addView(imageView, new FrameLayout.LayoutParams(cellWidth, cellHeight));
            bindItem(imageView, i, pageIndex);
            setImageBg(imageView);
            imageView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
    }

    /**
     * Subclasses may override this to change or drop the cell background.
     */
    protected void setImageBg(View imageView) {
        imageView.setBackgroundResource(R.drawable.bg_face);
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * By default a page is never empty; subclasses decide.
     */
    protected boolean isEmpty() {
        return false;
    }
}
