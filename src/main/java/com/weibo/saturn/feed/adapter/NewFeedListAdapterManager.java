package com.weibo.saturn.feed.adapter;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.presenter.feedlist.PresenterContract;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;

/**
 * List manager for the recommended feed and the message list; it holds the presenter of its list,
 * which a row can ask to refresh.
 */
public class NewFeedListAdapterManager extends ListManagerImpl {

    public final String tag = "NewFeedListAdapterManager";

    private PresenterContract.FeedPresenter feedPresenter;

    public NewFeedListAdapterManager(ApolloContext host) {
        super(host);
    }

    public void setFeedPresenter(PresenterContract.FeedPresenter feedPresenter) {
        this.feedPresenter = feedPresenter;
    }

    public PresenterContract.FeedPresenter getFeedPresenter() {
        return feedPresenter;
    }

}
