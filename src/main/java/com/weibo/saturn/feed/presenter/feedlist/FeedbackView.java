/*
 * Binds the feedback screen's list and input field and maps the presenter's state calls onto
 * ApolloRecyclerView states. Pull, load-more and retry gestures go to the presenter. Tapping the
 * input field casts the presenter to FeedbackPresenter to open the composer, so setPresenter must
 * receive that type before any interaction.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;

public class FeedbackView {

    PresenterContract.FeedPresenter presenter;

    private ApolloRecyclerView list;
    private TextView contentInput;

    public View bind(View view, String sourceName) {
        contentInput = (TextView) view.findViewById(R.id.content_input);
        list = (ApolloRecyclerView) view.findViewById(R.id.list_view);

        // The inflated layout becomes the content the list shows in its loading state.
        View loadingView = LayoutInflater.from(view.getContext()).inflate(R.layout.feed_list_loading_view, null);
        list.setStateViewContent(loadingView, IViewState.VIEW_STATE.LOADING);

        list.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onRetry() {
                presenter.retry();
            }
        });
        list.setScrollListener(new ApolloRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int findFirstVisibleItemPosition, int findLastVisibleItemPosition) {

            }
        });
        contentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedbackPresenter) presenter).openComposer();
            }
        });
        return view;
    }


    public void setPresenter(PresenterContract.FeedPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapter(PullRefreshAdapter adapter) {
        list.setAdapter(adapter);
    }

    /**
     * True starts the refresh animation; false ends it through triggerHoldRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            list.startRefresh();
        } else {
            list.triggerHoldRefresh();
        }
    }

    /**
     * True starts the load-more footer; false hides it.
     */
    public void setLoadMoreVisible(boolean visible) {
        if (visible) {
            list.startLoadMore();
        } else {
            list.hideLoadMore();
        }
    }

    /**
     * Marks the list as having nothing more to load.
     */
    public void finishLoading() {
        list.setLoadMoreEnd();
    }

    public void showEmpty() {
        list.setEmpty();
    }

    public void showError() {
        list.setLoadError();
    }

    public void showLoading() {
        list.setLoading();
    }

    public void showNormal() {
        list.setNormal();
    }

    public void scrollTo(int x, int y) {
        list.scrollToPositionWithOffset(x, y);
    }

}
