/*
 * Wraps the video detail screen's recycler list and its loading stub, relaying list gestures to
 * the presenter and taking state changes from it. setPresenter must precede any list callback, and
 * bindView must run before the other methods, which use the views it finds. Retry maps to
 * onRebind, so a failed list is cleared and rebuilt rather than refreshed.
 */
package com.weibo.saturn.feed.presenter.videodetail;

import android.view.View;
import android.view.ViewStub;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.bus.ListTopEvent;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.WbProgressBar;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.IsTopListener;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

public class VideoDetailView {


    private ViewStub loadingStub;
    private View emptyView;
    private WbProgressBar loadingBar;
    private ApolloRecyclerView commentList;
    private VideoDetailContract.Presenter presenter;

    public void setPresenter(VideoDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public View bindView(View rootView) {

        loadingStub = (ViewStub) rootView.findViewById(R.id.video_info_loading_stub);
        commentList = (ApolloRecyclerView) rootView.findViewById(R.id.comment_listview);
        // Pull-down refresh is off, so in practice the presenter is reached only through
        // load-more, which fetches more recommendations, and retry.
        commentList.setmRefreshEnable(false);
        commentList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                presenter.onLoadMore();
            }

            @Override
            public void onRetry() {
                presenter.onRebind();
            }
        });
        // Each change in whether the list is at its top is posted on the event bus as a
        // ListTopEvent.
        commentList.setIsTopListenter(new IsTopListener() {
            @Override
            public void onTopChanged(boolean isTop) {
                EventBus.getInstance().post(new ListTopEvent(isTop));
            }
        });


        return null;
    }

    public void setCommentAdapter(PullRefreshAdapter pullRefreshAdapter) {
        commentList.setAdapter(pullRefreshAdapter);
    }

    public void showNormal() {
        commentList.setNormal();
    }

    public void showLoading() {
        commentList.setLoading();
    }

    /**
     * true re-arms the footer for the next load-more, and false marks that no more data exists.
     */
    public void finishLoadMore(boolean hasMore) {
        if (hasMore) {
            commentList.startLoadMore();
        } else {
            commentList.setLoadMoreEnd();
        }
    }


    /**
     * Inflates the loading stub for its progress bar and its load-failure view. A stub inflates
     * only once; VideoDetailPresenter2.start() is its one caller.
     */
    public void showEmpty() {
        View loadingView = loadingStub.inflate();
        loadingBar = (WbProgressBar) loadingView.findViewById(R.id.detail_loading_progress);
        emptyView = loadingView.findViewById(R.id.load_error_linearlayout);
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * true re-arms the load-more footer and false hides it. The presenter passes false after each
     * appended page and then calls finishLoadMore, which re-arms the footer or marks the end.
     */
    public void setCommentListEnabled(boolean noEnable) {
        if(noEnable){
            commentList.startLoadMore();
        }else{
            commentList.hideLoadMore();
        }

    }
}
