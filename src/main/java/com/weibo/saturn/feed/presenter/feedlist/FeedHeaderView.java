/*
 * Binds the feed page's list, title bar and buttons, and turns presenter calls into list states.
 * Pull, load-more and retry gestures go to the presenter set by setPresenter, which must be set
 * before the list can fire them. The presenter answers through setRefreshing, setHasMore, refresh,
 * loadMore and onLoadComplete. initView has to run first, since every other method uses the views
 * it looks up.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w.video.R;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

public class FeedHeaderView {
    PresenterContract.FeedPresenter presenter;
    private ApolloRecyclerView listView;
    private String channelName;
    private RelativeLayout titleLayout;
    private ImageView  addFriendsButton;
    private ImageView searchButton;
    public View initView(View contentView, String channelName) {
        addFriendsButton=(ImageView)contentView.findViewById(R.id.add_friends);;
        searchButton=(ImageView)contentView.findViewById(R.id.goto_search);
        titleLayout=(RelativeLayout)contentView.findViewById(R.id.title_layout);
        listView = (ApolloRecyclerView) contentView.findViewById(R.id.list_view);
        this.channelName = channelName;
        View customView = LayoutInflater.from(contentView.getContext()).inflate
                (R.layout.feed_list_loading_view, null);
        listView.setStateViewContent(customView, IViewState.VIEW_STATE.LOADING);
        // Each gesture is forwarded unchanged to the presenter; with no presenter set these
        // callbacks would throw.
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

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls the list back to position 0 with offset 0.
                setListOffset(0,0);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons open their page through the static activity instance rather than
                // the clicked view's context.
                VideoActionUtils.openSearchFragment(MainContainerActivity.activityInstance);
            }
        });

        addFriendsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logEvent("user_featured_enter");
                Bundle bundle=new Bundle();
                // The event is logged before navigation, and the opened fragment receives only the
                // type extra add_friends.
                bundle.putString("type","add_friends");
                VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance,bundle);
            }
        });

        return contentView;
    }

    public void setPresenter(PresenterContract.FeedPresenter presenter){
        this.presenter = presenter;
    }

    public void setAdapter(PullRefreshAdapter adapter){
        listView.setAdapter(adapter);
    }

    public void setRefreshing(boolean refreshing){
        // true starts the refresh animation; false calls triggerHoldRefresh rather than a plain
        // stop.
        if(refreshing==true){
            listView.startRefresh();
        }else{
            listView.triggerHoldRefresh();
        }
    }

    public void setHasMore(boolean more) {
        // true starts the load-more footer, false hides it.
        if (more) {
            listView.startLoadMore();
        } else {
            listView.hideLoadMore();
        }
    }



    public void onLoadComplete() {
        listView.setLoadMoreEnd();
    }


    /**
     * Puts the whole list into its loading state; loadMore below returns it to normal after a
     * response.
     */
    public void refresh(){
        listView.setLoading();
    }

    public void loadMore(){
        listView.setNormal();

    }
    public void setListOffset(int offset,int test){
        listView.scrollToPositionWithOffset(offset,test);
    }


}
