/*
 * Declares the presenter contract for the video detail list: start, refresh, load-more and rebind,
 * plus comment actions.
 */
package com.weibo.saturn.feed.presenter.videodetail;

import com.weibo.saturn.core.base.Startable;
import com.weibo.saturn.feed.presenter.CommentActionListener;

public interface VideoDetailContract{
    interface Presenter extends Startable ,CommentActionListener{
        void onRefresh();

        void onLoadMore();

        void onRebind();
    }
}
