/*
 * Declares the presenter calls that DiscoveryView and FeedbackView forward their refresh,
 * load-more, retry and scroll events to.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import com.weibo.saturn.core.base.Startable;

/**
 * Interface for  Presenter.
 */
public interface PresenterContract {

    interface FeedPresenter extends Startable {

        void onScrolled(int lastShownPosition, long firstShownFeedId);

        void refresh();

        void loadMore();

        void retry();

        void unregister();
    }
}
