package com.weibo.saturn.feed.presenter.detailview;

import com.weibo.saturn.core.base.Startable;
import com.weibo.saturn.feed.presenter.CommentActionListener;

/**
 * What the detail bottom panel asks of its presenter: the topic video list (refresh, load more)
 * and the comment floor (refresh, load more, reload).
 */
public interface VideoDetailContract {
    /**
     * Also a CommentActionListener, so one presenter serves both the topic videos and the comment
     * actions of the panel.
     */
    interface VideoDetailListener extends Startable, CommentActionListener {
        void onLoading();

        void onRefresh();

        void onLoadMore();

        void onTopicRefresh();

        void onLoadMoreComments();

        void onReloadComments();
    }
}
