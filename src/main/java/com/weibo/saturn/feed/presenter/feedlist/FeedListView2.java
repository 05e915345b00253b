/*
 * Binds a list screen's header and pull-to-refresh list. It turns list gestures into presenter
 * calls and presenter calls into list states. createView must run first: it looks up the back
 * button, title and list, installs a loading view, and wires refresh, load-more and retry to the
 * presenter that setPresenter stored. The title is chosen from the type string, and the "category"
 * type uses the category's name. Every other public method forwards straight to the list, so each
 * one also depends on createView having run.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.feed.view.FlagEvent;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.page.MainContainerActivity;

public class FeedListView2 {
    /**
     * Package-private and null until setPresenter runs; the refresh, load-more and retry callbacks
     * read it when they fire, so it must be set before the user can pull the list.
     */
    PresenterContract.FeedPresenter presenter;
    private ImageView backButton;
    private TextView titleView;
    private ApolloRecyclerView listView;
    private String type;
    private Category category;

    public FeedListView2(Category category) {
        this.category = category;
    }

    public View createView(View rootView, String type) {
        backButton = (ImageView) rootView.findViewById(R.id.back);
        titleView = (TextView) rootView.findViewById(R.id.titlename);
        listView = (ApolloRecyclerView) rootView.findViewById(R.id.list_view);
        this.type = type;
        // Inflated with a null parent, so the layout gets no parent layout params here; the list
        // uses it as the content of its LOADING state.
        View loadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.feed_list_loading_view, null);
        listView.setStateViewContent(loadingView, IViewState.VIEW_STATE.LOADING);

        listView.setPullToRefreshListener(new PullToRefreshListener() {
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

        listView.setScrollListener(new ApolloRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int dy, int offset) {

            }
        });

        // An unknown type leaves whatever title the layout already holds, and "category" also
        // leaves it untouched when the constructor got a null category.
        if (type.equals("fav")) {
            titleView.setText("我的收藏");
        } else if (type.equals("later")) {
            titleView.setText("稍后看");
        } else if (type.equals("history")) {
            titleView.setText("观看历史");
        } else if (type.equals("category")) {
            if (category != null) {
                titleView.setText(category.getName());
            }
        } else if (type.equals("topic")) {
            titleView.setText("专题");
        } else if (type.equals("follow")) {
            titleView.setText("关注");
        } else if (type.equals("fans")) {
            titleView.setText("粉丝");
        } else if (type.equals("add_friends")) {
            titleView.setText("推荐用户");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            // Back goes through the activity held in MainContainerActivity.activityInstance, cast
            // to BaseActivity, and then FlagEvent(false) is posted on the shared EventBus.
            @Override
            public void onClick(View v) {
                ((BaseActivity) MainContainerActivity.activityInstance).onBackPressed();
                EventBus.getInstance().post(new FlagEvent(false));
            }
        });

        return rootView;
    }

    public void setPresenter(PresenterContract.FeedPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapter(PullRefreshAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * true starts the list's refresh; false calls triggerHoldRefresh, which is how the presenters
     * end the refresh indicator once a request is done.
     */
    public void setRefreshing(boolean b) {
        if (b) {
            listView.startRefresh();
        } else {
            listView.triggerHoldRefresh();
        }
    }

    /**
     * Maps a has-more flag onto the footer: true starts load-more and false hides it. The
     * presenters follow false with finishLoadMore to mark the end of the list.
     */
    public void setLoadingMore(boolean b) {
        if (b) {
            listView.startLoadMore();
        } else {
            listView.hideLoadMore();
        }
    }

    public void finishLoadMore() {
        listView.setLoadMoreEnd();
    }

    /**
     * Puts the list's load-more footer into its error state; FeedPresenter calls it when a
     * load-more request, not a refresh, fails.
     */
    public void finishRefresh() {
        listView.setLoadMoreError();
    }

    public void showEmpty() {
        listView.setEmpty();
    }

    public void showError() {
        listView.setLoadError();
    }

    public void showLoading() {
        listView.setLoading();
    }

    public void showNormal() {
        listView.setNormal();
    }

    public void scrollToPositionWithOffset(int firstVisibleItem, int dy) {
        listView.scrollToPositionWithOffset(firstVisibleItem, dy);
    }
}
