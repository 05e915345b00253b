/*
 * Wraps an ApolloRecyclerView for a feed list. bindView must run first: it finds the list,
 * installs a loading placeholder and forwards refresh, load-more and retry gestures to the
 * presenter given through setListener. The other methods translate presenter requests into calls
 * that set the list's refresh, load-more and display states, or scroll it.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.view.LayoutInflater;
import android.view.View;

import com.w.video.R;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;

public class FeedListView3 {
    /**
     * Read only when a gesture fires, so setListener may follow bindView but must come before the
     * first refresh, load-more or retry.
     */
    PresenterContract.FeedPresenter listener;
    private ApolloRecyclerView listView;
    private String feedType;

    public View bindView(View root, String type) {
        listView = (ApolloRecyclerView) root.findViewById(R.id.list_view);

        this.feedType = type;

        // Inflated without a parent; the list places it as its LOADING state view.
        View loadingView = LayoutInflater.from(root.getContext()).inflate(
                R.layout.feed_list_loading_view, null);
        listView.setStateViewContent(loadingView, IViewState.VIEW_STATE.LOADING);

        listView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                listener.refresh();
            }

            @Override
            public void onLoadMore() {
                listener.loadMore();
            }

            @Override
            public void onRetry() {
                listener.retry();
            }
        });

        listView.setScrollListener(new ApolloRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int firstVisibleItemPosition, int firstVisibleItemViewTop) {

            }
        });
        return root;
    }

    public void setListener(PresenterContract.FeedPresenter listener) {
        this.listener = listener;
    }

    public void setAdapter(PullRefreshAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * true calls startRefresh and false calls triggerHoldRefresh.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            listView.startRefresh();
        } else {
            listView.triggerHoldRefresh();
        }
    }

    /**
     * true calls startLoadMore and false calls hideLoadMore.
     */
    public void setHasMore(boolean has) {
        if (has) {
            listView.startLoadMore();
        } else {
            listView.hideLoadMore();
        }
    }

    /**
     * Calls the list's setLoadMoreEnd.
     */
    public void endRefresh() {
        listView.setLoadMoreEnd();
    }

    /**
     * Calls the list's setLoadMoreError.
     */
    public void endLoadMore() {
        listView.setLoadMoreError();
    }

    public void showEmpty() {
        listView.setEmpty();
    }

    public void showLoadError() {
        listView.setLoadError();
    }

    public void showLoading() {
        listView.setLoading();
    }

    public void showNormal() {
        listView.setNormal();
    }

    public void scrollTo(int pos, int topoffset) {
        listView.scrollToPositionWithOffset(pos, topoffset);
    }
}
