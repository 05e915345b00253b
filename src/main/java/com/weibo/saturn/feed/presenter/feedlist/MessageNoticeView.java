/*
 * Binds the notice list page. It wires pull, load-more and retry gestures to the presenter set
 * through setPresenter and fixes the title text. It also offers list-state methods (empty, error,
 * loading, normal, load-more) for the presenter to call. initView must run before any other
 * method, since they all use the list view it finds.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.view.FlagEvent;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;

public class MessageNoticeView {
    PresenterContract.FeedPresenter presenter;
    private ApolloRecyclerView listView;
    private ImageView backButton;
    private TextView titleView;



    public View initView(View contentView, String registeredTag) {
        listView = (ApolloRecyclerView) contentView.findViewById(R.id.list_view);
        View customView = LayoutInflater.from(contentView.getContext()).inflate
                (R.layout.feed_list_loading_view, null);
        listView.setStateViewContent(customView, IViewState.VIEW_STATE.LOADING);
        // Gestures go straight to the presenter, which must be set before the list can fire them.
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
        backButton = (ImageView)  contentView.findViewById(R.id.back);
        titleView = (TextView) contentView.findViewById(R.id.titlename);
        // The title is set here in code, overriding whatever the layout holds.
        titleView.setText("消息通知");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts FlagEvent(false), then leaves the page as the back key does.
                EventBus.getInstance().post(new FlagEvent(false));
                ((Activity) v.getContext()).onBackPressed();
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
        if(refreshing==true){
            listView.startRefresh();
        }else{
            listView.triggerHoldRefresh();
        }
    }

    public void setHasMore(boolean more) {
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
     * Puts the load-more footer into its error state through setLoadMoreError.
     */
    public void onRefreshComplete() {

        listView.setLoadMoreError();
    }

    /**
     * showEmpty, showError, showLoading and showNormal each switch the whole list to one state
     * view.
     */
    public void showEmpty(){
        listView.setEmpty();
    }
    public void showError(){

        listView.setLoadError();
    }

    public void showLoading(){
        listView.setLoading();
    }

    public void showNormal(){
        listView.setNormal();
    }

    public void setListOffset(int offset,int test){
        listView.scrollToPositionWithOffset(offset,test);
    }

}
