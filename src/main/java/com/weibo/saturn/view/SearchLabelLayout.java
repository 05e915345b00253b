/*
 * Lays out text labels in wrapped rows, left to right, starting a new row when the next label
 * would pass the measured width. setLabels inflates one TextView per string, tags it with its
 * index and gives all of them one click listener, which maps the tag back to the copied label list
 * and forwards the text and position to the registered OnLabelItemClickListener. onMeasure
 * measures the children and calls calculateLayout, which sums the row heights and, while
 * layoutOpen is true, stops after two rows. onLayout then places the children with the same
 * wrapping test, and every setter calls requestLayout so its change shows on the next pass.
 */
package com.weibo.saturn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.w.video.R;

import java.util.ArrayList;

public class SearchLabelLayout extends FrameLayout {

    private boolean heightFixed = false;

    /**
     * Width taken from the last onMeasure spec; both the row calculation and onLayout wrap against
     * it.
     */
    private int width = 0;

    private int totalHeight = 0;

    /**
     * -1 keeps the inflated layout's own background; any other value is applied only to labels
     * created by later setLabels calls.
     */
    private int itemBackground = -1;

    /**
     * While true, the measured height is limited to the first two rows.
     */
    private boolean layoutOpen = true;

    private int itemHorizontalSpacing;
    private int itemVerticalSpacing;

    private LayoutInflater inflater;

    private ArrayList<String> labels;

    public SearchLabelLayout(Context context) {
        this(context, null);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Default gap of 30 px between labels and between rows, until setItemPadding replaces it.
        itemHorizontalSpacing = 30;
        itemVerticalSpacing = 30;
        labels = new ArrayList<>();
    }

    public void setLayoutOpen(boolean layoutOpen) {
        this.layoutOpen = layoutOpen;
        requestLayout();
    }

    public void setLabels(ArrayList<String> labels) {
        // A null list leaves the current labels untouched, while an empty list removes them all.
        if (labels == null) {
            return;
        }
        totalHeight = 0;
        // The labels are copied into this view's own list, which the click listener indexes by the
        // tag set below.
        this.labels.clear();
        this.labels.addAll(labels);
        removeAllViews();
        ItemClickListener clickListener = new ItemClickListener();
        for (int index = 0, size = labels.size(); index < size; index++) {
            String label = labels.get(index);
            // Inflated without a parent; addView supplies wrap-content params.
            TextView label_item = (TextView) inflater.inflate(R.layout.card_layout_label_item, null);
            if (itemBackground != -1) {
                label_item.setBackgroundResource(itemBackground);
            }
            addView(label_item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            label_item.setText(label);
            label_item.setTag(index);
            label_item.setOnClickListener(clickListener);
        }
        requestLayout();
    }

    public void setItemPadding(int horizontalSpacing, int verticalSpacing) {
        this.itemHorizontalSpacing = horizontalSpacing;
        this.itemVerticalSpacing = verticalSpacing;
        requestLayout();
    }

    /**
     * Index of the first child that did not fit in two rows; it is reset to -1 on each calculation
     * and stays -1 when everything fits or folding is off.
     */
    private int foldIndex = -1;

    // Computes the total height of the wrapped rows; when folding is on, stops after
    // two rows and remembers the first child that no longer fits.
    private void calculateLayout() {
        int x = -1, y = 0;
        int currentRow = 1;
        int currentTop = 0;
        foldIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {
                currentTop = y = getChildAt(i).getMeasuredHeight();
                x = getChildAt(i).getMeasuredWidth() + itemHorizontalSpacing;
            } else {
                if (layoutOpen && currentRow > 2) {
                    foldIndex = i;
                    break;
                } else {
                    // Example with width 300, spacing 30 and labels 100 wide and 40 tall: the
                    // first label gives x=130 and y=40, the second fits (230 ≤ 300) and x becomes
                    // 260, and the third wraps, giving y=40+40+30=110 on row 2. The fourth fits,
                    // and the fifth would wrap while on row 2, so with folding on foldIndex
                    // becomes 4 and the height stays 110.
                    if (x + getChildAt(i).getMeasuredWidth() > (width)) {
                        if (layoutOpen && currentRow == 2) {
                            foldIndex = i;
                            break;
                        }
                        // The new row's bottom is the previous bottom plus this child's height and
                        // the vertical gap.
                        currentTop = y + getChildAt(i).getMeasuredHeight() + itemVerticalSpacing;
                        x = getChildAt(i).getMeasuredWidth() + itemHorizontalSpacing;
                        y = currentTop;
                        currentRow += 1;
                    } else {
                        x += getChildAt(i).getMeasuredWidth() + itemHorizontalSpacing;
                    }

                }

                y = currentTop;
            }
        }
        // With no children y stays 0, so the view measures to zero height.
        if (y != totalHeight) {
            totalHeight = y;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured first because the row calculation reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (!heightFixed) {
            calculateLayout();
        }
        // The height spec's mode and size are not consulted; the reported height is always
        // totalHeight.
        setMeasuredDimension(width, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentTop = 0;
        int currentLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {

            if (layoutOpen && i >= foldIndex) {
                getChildAt(i).layout(0, 0, 0, 0);
            }
            // Same overflow test as in calculateLayout: a child that would pass the width starts a
            // new row at left 0.
            if (currentLeft + getChildAt(i).getMeasuredWidth() > (width)) {
                // The row offset is the previous child's height plus the vertical gap.
                currentTop += (i >= 1 ? getChildAt(i - 1).getMeasuredHeight() : 0) + itemVerticalSpacing;
                getChildAt(i).layout(0, currentTop, getChildAt(i).getMeasuredWidth() + 0,
                        getChildAt(i).getMeasuredHeight() + currentTop);
                currentLeft = 0 + getChildAt(i).getMeasuredWidth() + itemHorizontalSpacing;
            } else {
                getChildAt(i).layout(currentLeft, currentTop, currentLeft + getChildAt(i).getMeasuredWidth(),
                        currentTop + getChildAt(i).getMeasuredHeight());
                currentLeft += getChildAt(i).getMeasuredWidth() + itemHorizontalSpacing;
            }
        }
    }

    /**
     * Reads the position from the clicked view's tag and does nothing when no listener is
     * registered.
     */
    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if (itemClickListener != null) {
                String labelText = labels.get(pos);
                itemClickListener.onItemClick(labelText, pos);
            }
        }
    }

    private OnLabelItemClickListener itemClickListener;

    public void setLabelItemClickListener(OnLabelItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the clicked label's text and its index in the list last passed to setLabels.
     */
    public interface OnLabelItemClickListener {
        void onItemClick(String text, int position);
    }

}
