/*
 * Joins the tab strip and the page pager over one shared EmotionAdapter. The constructor inflates
 * both views, then loads recent emotions on a background task; when that task finishes,
 * bindResources builds the adapter on the main thread and wires it into both views. After that,
 * data changes refresh both views, a tab tap moves the pager, and a page swipe selects the
 * matching tab. Detaching from the window syncs recent emotions.
 */
package com.weibo.saturn.framework.widget.emotion.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.w.video.R;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;

/**
 * 表情混排面板，包含表情选择横条及表情显示界面
 */
public class EmotionMixturePanel extends LinearLayout {
    public static interface EmotionClickListener {
        /**
         * clickType is 1 for an ordinary emotion and 4 for the last cell of a page, as sent by
         * EmotionMixturePage.
         */
        public void onEmotionClicked(int resId, String cardId, byte clickType);
    }

    private EmotionMixtureScrollTabView tabView;
    private EmotionMixturePage pageView;
    private EmotionClickListener emotionClickListener;
    private boolean showGif = false;
    private EmotionAdapter resourceManager;
    private BroadcastReceiver receiver;
    private ResourceLoadTask loadTask;
    private boolean needsSelectTab = false;

    /**
     * Both views are rebuilt on every adapter change; the jump to a tab runs only when
     * needsSelectTab is set, win is 1 and showGif is on, and it clears the flag.
     */
    private class ResourceChangeListener implements EmotionAdapter.OnDataChangedListener {
        @Override
        public void onResourceChanged(int win) {
            tabView.refresh();
            pageView.refresh();
            if (needsSelectTab && win == 1 && showGif) {
                needsSelectTab = false;
                // The package count is used as both the tab index and the goToPage package index.
                int gifIndex = resourceManager.getPackageCount();
                tabView.setSelectTab(gifIndex);
                pageView.goToPage(gifIndex);
            }
        }
    }

    private class PageChangeListener implements EmotionMixturePage.MixturePageChangeListener {
        @Override
        public void onPageChanged(int pos, int packagePos, int emotionPos) {
            // Only the package index is used; the page and item positions are ignored.
            tabView.setSelectTab(packagePos);

        }
    }

    /**
     * The adapter is reloaded only when the value actually changes, but the tab view is told the
     * value on every call.
     */
    public void setShowGif(boolean showGif) {
        if (this.showGif != showGif) {
            this.showGif = showGif;
            if (resourceManager != null) {
                resourceManager.refresh(this.showGif, true);
            }
        }
        if (tabView != null) {
            tabView.setShowGif(showGif);
        }
    }

    private class TabClickListener implements EmotionMixtureScrollTabView.TabSelectListener {
        @Override
        public void onTabSelected(int index) {
            pageView.goToPage(index);
        }
    }

    /**
     * Loading starts here, so until the task finishes both child views have no adapter and show no
     * pages or tabs.
     */
    public EmotionMixturePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        startLoading();
    }

    public EmotionMixturePanel(Context context) {
        this(context, null);
    }

    public EmotionMixturePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private class ResourceLoadTask extends ExtendedAsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            EmotionManager.loadRecentEmotions();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            bindResources();
        }
    }

    /**
     * A task already running is cancelled before a new one is started, so only the newest task
     * binds resources.
     */
    private void startLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ResourceLoadTask();
        ExecutorManager.getInstance().execute(loadTask);
    }

    /**
     * Runs on the main thread from onPostExecute. The adapter is given to both views and the
     * change listener is attached before refresh(showGif, true), so a change reported by that
     * refresh reaches both views.
     */
    private void bindResources() {
        resourceManager = new EmotionAdapter(getContext());
        tabView.setResourceManager(resourceManager);
        pageView.setResourceManager(resourceManager);
        resourceManager.setOnDataChangedListener(new ResourceChangeListener());
        resourceManager.refresh(showGif, true);
        tabView.setActionClickListener(new TabClickListener());
        tabView.setShowGif(showGif);
        pageView.setMixturePageChangeListener(new PageChangeListener());
        // If the recent-emotion page 0 is empty, the panel opens package 1 and its tab instead;
        // any exception from this check is swallowed.
        try {
            int emotionCount = resourceManager.getEmotionCount(0);
            if (emotionCount == 0) {
                pageView.goToPage(1);
                tabView.setSelectTab(1);
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.emotion_mixture_panel, this, true);
        tabView = (EmotionMixtureScrollTabView) findViewById(R.id.emotion_mixture_tab);
        pageView = (EmotionMixturePage) findViewById(R.id.emotion_mixture_page);
    }

    /**
     * pageView is set in the constructor, so a listener set after construction reaches the pager
     * at once.
     */
    public void setOnEmotionClickedListener(EmotionClickListener listener) {
        this.emotionClickListener = listener;
        if (pageView != null) {
            pageView.setOnEmotionClickedListener(this.emotionClickListener);
        }
    }

    /**
     * The receiver is unregistered only when showGif is on and a receiver is held, and it is
     * dropped afterwards so a second detach does nothing.
     */
    private void unregisterReceiver() {
        if (showGif && receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
        // Recent emotions are synced each time the panel leaves the window.
        EmotionManager.syncRecentEmotions();
    }
}
