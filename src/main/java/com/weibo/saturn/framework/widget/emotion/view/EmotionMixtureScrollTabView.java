/*
 * Shows a horizontal, scrollable strip with one tab per adapter group, where at most one tab is
 * selected. refresh rebuilds the tabs from getGroupCount and bindPackageIcon. A tap selects its
 * tab and reports the index to TabSelectListener; setSelectTab selects a tab from code and scrolls
 * the strip so that tab is in view. selectedIndex is kept across refresh so the rebuilt tabs can
 * be selected again.
 */
package com.weibo.saturn.framework.widget.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.w.video.R;

public class EmotionMixtureScrollTabView extends FrameLayout {
    public static interface TabSelectListener {
        public void onTabSelected(int index);
    }

    private LinearLayout tabContainer;
    private TabViewClickListener tabClickHandler;
    private TabSelectListener tabSelectListener;
    private EmotionAdapter resourceManager;
    /**
     * Kept across refresh, which selects this index again after the tabs are recreated.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private HorizontalScrollView scrollView;

    public EmotionMixtureScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public EmotionMixtureScrollTabView(Context context) {
        this(context, null);
    }

    public EmotionMixtureScrollTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setResourceManager(EmotionAdapter resourceManager) {
        this.resourceManager = resourceManager;
    }

    private void initViews() {
        inflater.inflate(R.layout.emotion_mixture_scrolltab, this, true);
        tabContainer = (LinearLayout) findViewById(R.id.emotion_mixture_tab_content);
        scrollView = (HorizontalScrollView) findViewById(R.id.emotion_tab_scroll);
        tabClickHandler = new TabViewClickListener();
    }

    private class TabViewClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the tab index set in createTabView; every other tab is unselected before
            // this one is selected.
            int index = (Integer) v.getTag();
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View view = tabContainer.getChildAt(i);
                view.setSelected(false);
            }
            selectedIndex = index;
            tabContainer.getChildAt(index).setSelected(true);
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(index);
            }
        }
    }

    public void setActionClickListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * An index at or beyond the number of tabs is ignored, leaving the current selection as it
     * was.
     */
    public void setSelectTab(int index) {
        int childCount = tabContainer.getChildCount();
        if (index >= childCount) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View view = tabContainer.getChildAt(i);
            view.setSelected(index == i);
        }
        int measuredWidth = this.scrollView.getWidth();
        // Each tab is taken to be 50.5 dp wide. Scrolling happens only when the tabs fill or
        // overflow the visible width, and a width of 0 (before layout) skips it.
        int scrollViewWitdh = com.weibo.saturn.core.util.DisplayUtils.dpToPx(50.5f);
        // keep the selected tab visible inside the scroll view
        if (tabContainer.getChildCount() * scrollViewWitdh >= measuredWidth && measuredWidth > 0) {
            int x = this.scrollView.getScrollX();
            int curV = index * scrollViewWitdh;
            int VV = (index + 1) * scrollViewWitdh;
            // With 100 px tabs, a 300 px view and scrollX 0, index 4 gives 400 and 500; 500 - 300
            // - 0 > 0, so the strip scrolls to 200 and the tab's right edge meets the view's edge.
            // With scrollX 250, index 1 gives 100 < 250, so it scrolls to 100.
            if (curV < x) {
                this.scrollView.scrollTo(curV, 0);
            } else {
                if (VV - this.scrollView.getWidth() - x > 0) {
                    this.scrollView.scrollTo(VV - this.scrollView.getWidth(), 0);
                }
            }
        }
    }

    /**
     * The last tab hides its divider; every tab carries its index as tag and shares one click
     * handler.
     */
    private View createTabView(int tabIndex, int groupCount) {
        View layout = inflater.inflate(R.layout.emotion_gif_scroll_tab_image_layout, null);
        View divider = layout.findViewById(R.id.divider);
        layout.setTag(tabIndex);
        if (tabIndex == groupCount - 1) {
            divider.setVisibility(View.GONE);
        }
        layout.setTag(tabIndex);
        layout.setOnClickListener(tabClickHandler);
        return layout;
    }

    /**
     * All tabs are removed and built again from the adapter; with no adapter, the existing tabs
     * stay and only the reselection below runs.
     */
    public void refresh() {
        if (resourceManager != null) {
            tabContainer.removeAllViews();
            int groupCount = resourceManager.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                View tabView = createTabView(i, groupCount);
                tabView.setBackgroundResource(R.drawable.compose_gif_table_mid);
                ImageView imageView = (ImageView) tabView.findViewById(R.id.pk_scroll__image);
                resourceManager.bindPackageIcon(imageView, i);
                tabContainer.addView(tabView);
            }
        }
        // Selects the remembered tab again if it still exists among the new tabs.
        if (tabContainer.getChildCount() > selectedIndex) {
            tabContainer.getChildAt(selectedIndex).setSelected(true);
        }
    }

    public void setShowGif(boolean showGif) {
    }
}
