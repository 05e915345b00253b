package com.weibo.saturn.feed.adapter;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.presenter.feedlist.FeedRecommendPresenter;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;

/**
 * List manager for the recommended feed; it only holds the feed presenter handed to it.
 */
public class NewFeedListAdapterManager extends ListManagerImpl {

    public final String tag = "NewFeedListAdapterManager";

    private FeedRecommendPresenter feedPresenter;

    public NewFeedListAdapterManager(ApolloContext host) {
        super(host);
    }

    public void setFeedPresenter(FeedRecommendPresenter feedPresenter) {
        this.feedPresenter = feedPresenter;
    }

}
