/*
 * Fills each grid cell through the adapter's bindEmotion and handles a page with no emotions. When
 * its count is zero, rebuild adds an inflated placeholder, and onLayout stretches it over the
 * whole page. isEmpty reads the adapter's count for pageIndex, so resourceManager must be set
 * before rebuild or layout.
 */
package com.weibo.saturn.framework.widget.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.w.video.R;

public class EmotionMixturePageItemEmotion extends EmotionMixturePageItemBaseView {
    public EmotionMixturePageItemEmotion(Context context) {
        this(context, null);
    }

    public EmotionMixturePageItemEmotion(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionMixturePageItemEmotion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindItem(ImageView imageView, int i, int pageIndex) {
        if (resourceManager != null) {
            // Binding is skipped when no adapter is set, leaving the cell image blank.
            resourceManager.bindEmotion(imageView, i, pageIndex);
        }
    }

    @Override
    protected void addContent() {
        addView(createEmptyView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    public View createEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no parent, so the view returned is the element with id
        // emotion_page_empty, which addContent then adds here at full size.
        View layout = inflater.inflate(R.layout.emotion_page_empty_item, null);
        return (LinearLayout) layout.findViewById(R.id.emotion_page_empty);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A non-empty page uses the grid placement. An empty page has only the placeholder as a
        // child, because rebuild adds no images, and every child is given the full bounds.
        if (!isEmpty()) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            // 空数据提示
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View v = this.getChildAt(i);
                v.layout(0, 0, right - left, bottom - top);
            }
        }
    }

    @Override
    protected void initItemContent() {
    }

    @Override
    protected boolean isEmpty() {
        // A page counts as empty when the adapter reports zero emotions for it; otherwise the base
        // answer, false, is used.
        if (resourceManager.getEmotionCount(pageIndex) == 0) {
            return true;
        }
        return super.isEmpty();
    }
}
