/*
 * Shows emotion pages in a ViewPager whose page count and page contents come from an
 * EmotionAdapter, with a text label or a dot indicator under them. Each page is an
 * EmotionMixturePageItemEmotion grid. A tap on a cell goes through PageItemClickListener, which
 * records the emotion as recent, rebuilds the recent page (page 0) and reports the tap to the
 * panel's EmotionClickListener. A page change reports that page's package index to
 * MixturePageChangeListener so the tab strip can follow. The recent page is never rebuilt while it
 * is on screen; needsRefresh defers that until the pager settles on another page.
 */
package com.weibo.saturn.framework.widget.emotion.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weibo.saturn.core.util.DisplayUtils;
import com.w.video.R;
import com.weibo.saturn.framework.widget.PageIndicatorDrawableNew;
import com.weibo.saturn.framework.widget.emotion.Emotion;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;

public class EmotionMixturePage extends FrameLayout {
    /**
     * pos is the pager page and packagePos comes from getPagePackageIndex; the only call in this
     * class passes 0 for itemPos.
     */
    public static interface MixturePageChangeListener {
        public void onPageChanged(int pos, int packagePos, int itemPos);
    }

    private ViewPager viewPager;
    private EmotionAdapter resourceManager;
    private TextView indicatorText;
    private PageIndicatorDrawableNew pageIndicator;
    private EmotionMixturePanel.EmotionClickListener emotionClickListener;
    private MixturePageChangeListener pageChangeListener;
    private MixturePagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    /**
     * Set when an emotion is added to recents while page 0 is showing; cleared in
     * onPageScrollStateChanged once the pager rests on another page, so the grid under the user's
     * finger is not rebuilt.
     */
    private boolean needsRefresh = false;

    /**
     * One instance is created per page grid; i is the cell index on the page and page is the pager
     * position.
     */
    private class PageItemClickListener implements EmotionMixturePageItemBaseView.ItemClickListener {
        @Override
        public void onItemClick(int i, int page) {
            // Only pages whose item type is 0 are handled; taps on any other type are ignored.
            if (resourceManager.getItemType(page) == 0) {
                if (emotionClickListener != null) {
                    Emotion emotion = resourceManager.getEmotion(page, i);
                    int count = resourceManager.getEmotionCount(page);
                    byte type;
                    // With count emotions on a page, index count - 1 is sent with type 4 and is
                    // not added to recents; for example, with 21 items, tapping index 20 sends
                    // type 4 and tapping index 5 sends type 1.
                    if (i == count - 1) {
                        // last item is the delete button
                        type = 4;
                    } else {
                        type = 1;
                        EmotionManager.addRecentEmotion(emotion);
                        // Adding a recent emotion changes page 0, so a tap on any other page
                        // rebuilds the recent package at once, while a tap on page 0 itself only
                        // marks it for later.
                        if (page != 0) {
                            resourceManager.refreshRecentPackage();
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            needsRefresh = true;
                        }
                    }
                    // getEmotion(page, i) is dereferenced for every tap, including the last cell,
                    // so it must not return null for any index on the page.
                    emotionClickListener.onEmotionClicked(emotion.getResId(), emotion.getRecentEmotionDes(), type);
                }
            }
        }
    }

    /**
     * Until this is set, getCount reports no pages and updateIndicator hides both indicators;
     * goToPage, onItemClick and the page-change callback use it without a null check.
     */
    public void setResourceManager(EmotionAdapter resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Runs from the three-argument constructor, which every constructor reaches, so the pager and
     * indicators exist before any setter or refresh call.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.composer_emotion_mixture_page, this, true);
        viewPager = (ViewPager) findViewById(R.id.emotion_viewpager);
        pagerAdapter = new MixturePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicatorText = (TextView) findViewById(R.id.indicator_text);
        pageIndicator = (PageIndicatorDrawableNew) findViewById(R.id.indicator);
        pageIndicator.setNeedViewPager(false);
        pageIndicator.setDotSpacing(DisplayUtils.dpToPx(10f));
        pageIndicator.setDotDrawable(getResources().getDrawable(R.drawable.gd_page_indicator_dot));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (pageChangeListener != null) {
                    // Maps the pager page to its package so the listener (the panel's tab strip)
                    // can select the matching tab.
                    int package_pos = resourceManager.getPagePackageIndex(i);
                    pageChangeListener.onPageChanged(i, package_pos, 0);
                }
                updateIndicator(i);
            }

            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // The deferred rebuild of the recent page runs only when scrolling has stopped on
                // a page other than 0.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    if (viewPager.getCurrentItem() != 0 && needsRefresh) {
                        needsRefresh = false;
                        resourceManager.refreshRecentPackage();
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Both indicators are hidden first, so a call shows at most one of them: page 0 shows the text
     * label only when it has emotions, and another page shows dots only when its package spans
     * more than one page. Example: a package starting at page 4 with a row count of 3, on page 5,
     * calls setIndicator(3, 1).
     */
    private void updateIndicator(int i) {
        indicatorText.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        if (resourceManager == null) {
            return;
        }
        if (i == 0) {
            if (resourceManager.getEmotionCount(i) > 0) {
                indicatorText.setVisibility(View.VISIBLE);
            }
        } else {
            int packageIndex = resourceManager.getPagePackageIndex(i);
            if (resourceManager.getPackageRowCount(packageIndex) > 1) {
                pageIndicator.setVisibility(pageIndicator.VISIBLE);
                pageIndicator.setIndicator(resourceManager.getPackageRowCount(packageIndex), i - resourceManager.getPackageRowStart(packageIndex));
            }
        }
    }

    /**
     * The panel calls this after adapter data changes; it rebuilds the pages, then recomputes the
     * indicator for the page now showing.
     */
    public void refresh() {
        pagerAdapter.notifyDataSetChanged();
        updateIndicator(viewPager.getCurrentItem());
    }

    private class MixturePagerAdapter extends PagerAdapter {
        /**
         * After notifyDataSetChanged, this many getItemPosition calls answer POSITION_NONE, so
         * each page the pager holds is destroyed and built again against the new data.
         */
        private int pendingRemovals = 0;

        @Override
        public int getCount() {
            if (resourceManager == null) {
                return 0;
            }
            return resourceManager.getPageCount();
        }

        @Override
        public void notifyDataSetChanged() {
            // Example: with 10 pages, the next 10 getItemPosition calls that reach the counter
            // return POSITION_NONE.
            pendingRemovals = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page index and adapter are set before rebuild because rebuild reads the emotion
            // count for that page index.
            EmotionMixturePageItemBaseView item = createItemView(position);
            item.setPageIndex(position);
            item.setResourceManager(resourceManager);
            item.rebuild();
            container.addView(item);
            return item;
        }

        @Override
        public int getItemPosition(Object object) {
            if (object != null) {
                try {
                    // The tag is the page position stored by createItemView; a null or non-Integer
                    // tag throws here and is swallowed, so the counter below decides instead.
                    Integer tag = (Integer) (((View) object).getTag());
                    if (tag == 0) {
                        // 最近使用表情页始终刷新
                        return POSITION_NONE;
                    }
                } catch (Exception e) {
                }
            }
            if (pendingRemovals > 0) {
                pendingRemovals--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        private EmotionMixturePageItemBaseView createItemView(int position) {
            // Every page is the same emotion grid with view type 0, a fresh click listener and its
            // position as tag for getItemPosition.
            EmotionMixturePageItemEmotion page = new EmotionMixturePageItemEmotion(getContext());
            page.setType(0);
            page.setOnItemClickListener(new PageItemClickListener());
            page.setTag(position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == o;
        }
    }

    public EmotionMixturePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EmotionMixturePage(Context context) {
        this(context, null);
    }

    public EmotionMixturePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMixturePageChangeListener(MixturePageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * The argument is a package index, turned into that package's first page. An adjacent page
     * scrolls smoothly and any farther page jumps without animation: from page 3, a package
     * starting at 4 animates, and one starting at 9 jumps.
     */
    public void goToPage(int i) {
        int pos = resourceManager.getPackageRowStart(i);
        if (Math.abs(pos - viewPager.getCurrentItem()) == 1) {
            viewPager.setCurrentItem(pos);
        } else {
            viewPager.setCurrentItem(pos, false);
        }
    }

    public void setOnEmotionClickedListener(EmotionMixturePanel.EmotionClickListener listener) {
        this.emotionClickListener = listener;
    }
}
