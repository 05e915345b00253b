/*
 * Declares what the video comment screen asks of its presenter: refresh, load-more and retry
 * callbacks, opening the composer, plus the inherited start and comment actions.
 */
package com.weibo.saturn.feed.presenter.comment;

import com.weibo.saturn.core.base.Startable;
import com.weibo.saturn.feed.presenter.CommentActionListener;

public interface VideoCommentContract {

    interface Presenter extends Startable, CommentActionListener {

        void onRefresh();        //下拉刷新

        void onLoadMore();       //上拉加载更多

        void onRetry();          //重试

        /**
         * 跳转评论页
         */
        void openComposer();

    }
}
