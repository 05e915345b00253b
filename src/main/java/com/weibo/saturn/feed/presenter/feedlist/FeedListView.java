/*
 * Wraps the feed screen's pull-to-refresh list and its header buttons, and turns list gestures
 * into calls on the presenter. initView must run first, because it finds the views every other
 * method uses. setPresenter must be called before any listener fires, since each listener forwards
 * to the presenter field. The scroll listener does two jobs. When autoplay is on, it maps the
 * reported position to a data index (position − 3), resets the neighbouring players and arms a
 * delayed play check. On every callback it also tracks how long each position stays visible and
 * reports that span as an exposure. The other methods pass list states (loading, empty, error,
 * normal, load-more) through to the list widget for the presenter.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w.video.R;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.feed.FeedVideoUtils;
import com.weibo.saturn.feed.VideoEntry;
import com.weibo.saturn.feed.model.feedrecommend.ConfigInfo;
import com.weibo.saturn.feed.presenter.detail.VideoDetailViewController;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;
import com.weibo.saturn.video.VideoPlayManager;

public class FeedListView {
    PresenterContract.FeedPresenter presenter;
    private ApolloRecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private View feedbackNotif;
    private ImageView feedbackButton;
    private ImageView searchButton;
    /**
     * The pending delayed play check, or null when none is armed. scheduleScrollCheck posts a new
     * one only while this is null, so cancelScrollCheck must clear it before a new check can
     * start.
     */
    private Runnable scrollCheckTask;
    private String pageName;
    /**
     * Time in milliseconds at which lastVisiblePosition became the reported position.
     * forwardExposure sends it as the exposure start.
     */
    private long lastVisibleTime=-100l;
    /**
     * Data index (reported position − 3, or 0 at the top) whose video the delayed check will play.
     * The task reads it when it runs, not when it is posted.
     */
    private int targetPosition;
    /**
     * The value -100 means no position has been seen yet. The first scroll callback replaces it
     * and starts the clock.
     */
    private int lastVisiblePosition=-100;
    private boolean autoPlayEnabled;

    public View initView(View view,String pageName){
        // Autoplay is read from stored config once, here. A later change to that setting has no
        // effect until initView runs again.
        autoPlayEnabled= (boolean) ConfigPreferences.get(ApolloApplication.getContext(),ConfigInfo.VIDEO_AUTOSTART,false);
        feedbackButton= (ImageView) view.findViewById(R.id.feedback);
        feedbackNotif=view.findViewById(R.id.feedback_notif);
        searchButton= (ImageView) view.findViewById(R.id.goto_search);
        rootLayout= (RelativeLayout) view.findViewById(R.id.root_layout);
        recyclerView= (ApolloRecyclerView) view.findViewById(R.id.list_view);
        this.pageName=pageName;
        //数据加载界面,设置加载视图
        View loadingView= LayoutInflater.from(view.getContext()).inflate(R.layout.feed_list_loading_view,null);
        recyclerView.setStateViewContent(loadingView, IViewState.VIEW_STATE.LOADING);
        // Each callback only forwards to the presenter, so a pull or a footer tap before
        // setPresenter would hit a null presenter.
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
                System.out.println("DEVUSER 1");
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
        recyclerView.setScrollListener(new ApolloRecyclerView.OnScrollPositionListener() {
            // 设置滚动监听
            @Override
            public void onScrollPosition(int position,int offSize) {
                // The whole playback block is skipped when autoplay is off or when
                // VideoDetailViewController.resumeAfterMinimize is set. Exposure tracking below
                // still runs in both cases.
                if(autoPlayEnabled){
                    if(!VideoDetailViewController.resumeAfterMinimize){
                        //管理列表滑动和视频播放的交互关系
                        if(position!=0){
                            // Compares the data index (position − 3) with the presenter's static
                            // lastPosition. Example: position 7 gives index 4, and with
                            // lastPosition 0 this branch runs with targetPosition 4. The up branch
                            // below runs the same steps.
                            if(FeedRecommendPresenter.lastPosition<position-3){
                                targetPosition=position-3;
                                FeedVideoUtils.stopPlayback();
                                ((FeedRecommendPresenter)presenter).refreshAdjacentItems(new VideoEntry(targetPosition));
                                cancelScrollCheck();
                                // An offSize of -1 only stops playback and resets the neighbours.
                                // It does not arm the delayed check or show the target's controls.
                                if(offSize!=-1){
                                    scheduleScrollCheck();
                                    ((FeedRecommendPresenter)presenter).pauseVideoItem(new VideoEntry(targetPosition));
                                    System.out.println("devuser down "+targetPosition);
                                }
                            }else if(FeedRecommendPresenter.lastPosition>position-3){
                                targetPosition=position-3;
                                FeedVideoUtils.stopPlayback();
                                ((FeedRecommendPresenter)presenter).refreshAdjacentItems(new VideoEntry(targetPosition));
                                cancelScrollCheck();
                                if(offSize!=-1){
                                    scheduleScrollCheck();
                                    ((FeedRecommendPresenter)presenter).pauseVideoItem(new VideoEntry(targetPosition));
                                    System.out.println("devuser up "+targetPosition);
                                }
                            }else {
                                // When the index equals lastPosition and a video is already
                                // playing, only targetPosition is updated and playback is left
                                // alone.
                                if(VideoPlayManager.getInstance().isMediaPlaying()){
                                    //正在播放判断
                                    targetPosition=position-3;
                                    System.out.println("devuser haha "+targetPosition);
                                }else{
                                  targetPosition=position-3;
                                    FeedVideoUtils.stopPlayback();
                                    ((FeedRecommendPresenter)presenter).refreshAdjacentItems(new VideoEntry(targetPosition));
                                    cancelScrollCheck();
                                    if(offSize!=-1){
                                        scheduleScrollCheck();
                                        ((FeedRecommendPresenter)presenter).pauseVideoItem(new VideoEntry(targetPosition));
                                        System.out.println("devuser 特殊情况 "+targetPosition);
                                    }
                                }
                            }
                        }else{
                            // At position 0 the target is data index 0. Unlike the branches above,
                            // the check is scheduled whatever offSize is, and pauseVideoItem is
                            // not called.
                            if(VideoPlayManager.getInstance().isMediaPlaying()){
                                targetPosition=0;
                                System.out.println("devuser haha >>>>"+targetPosition);
                            }else {
                                targetPosition=0;
                            FeedVideoUtils.stopPlayback();
                            ((FeedRecommendPresenter)presenter).refreshAdjacentItems(new VideoEntry(targetPosition));
                            cancelScrollCheck();
                                scheduleScrollCheck();
                            System.out.println("devuser 特殊情况 >>>>>"+targetPosition);}
                        }
                    }
                }
                //观测
                if(lastVisiblePosition==-100){
                        lastVisiblePosition=position;
                        lastVisibleTime=System.currentTimeMillis();
                    }
                    if(position!=lastVisiblePosition){
                        forwardExposure(lastVisiblePosition,lastVisibleTime);
                        lastVisibleTime=System.currentTimeMillis();
                        lastVisiblePosition=position;
                }

            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root layout scrolls the list back to the first row with no offset.
                setVisibleData(0,0);
            }
        });
        //搜索页面
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActionUtils.openSearchFragment(MainContainerActivity.activityInstance);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the entry event, then routes to "fav" with the extra type=feedback.
                EventLogger.logEvent("feedback_enter");
                Bundle bundle=new Bundle();
                bundle.putString("type","feedback");
                Router.getInstance().from("fav")
                        .setExtras(bundle)
                        .navigate(ApolloApplication.getSysCore());
            }
        });
        // The feedback button shows only when the FEED_BACK_DISPLAY config is true, and it is
        // false by default.
        if((boolean)ConfigPreferences.get(ApolloApplication.getContext(),ConfigInfo.FEED_BACK_DISPLAY,false))
            feedbackButton.setVisibility(View.VISIBLE);
        else
            feedbackButton.setVisibility(View.GONE);
        return view;
    }

    public void scheduleScrollCheck(){
        ((FeedRecommendPresenter)presenter).refreshAdjacentItems(new VideoEntry(targetPosition));
        if(scrollCheckTask==null){
            scrollCheckTask=new Runnable() {
                int remaining=2;
                @Override
                public void run() {
                    remaining--;
                    if(remaining>0){
                        recyclerView.postDelayed(scrollCheckTask,1000);
                    }else{
                        if(!VideoDetailViewController.resumeAfterMinimize){
                            ((FeedRecommendPresenter)presenter).refreshVideoItem(new VideoEntry(targetPosition));
                        }
                    }
                }
            };
            recyclerView.postDelayed(scrollCheckTask,1000);
        }
    }

    public void cancelScrollCheck() {
        // Drops any pending run of the check and clears the field, so the next scheduleScrollCheck
        // posts a fresh two-second countdown.
        recyclerView.removeCallbacks(scrollCheckTask);
        scrollCheckTask=null;
    }

    private void forwardExposure(int position,long time){
        // Hands the finished exposure (position and its start time) to the presenter, which logs
        // and uploads it.
        presenter.onScrolled(position,time);
    }

    public void setPresenter(PresenterContract.FeedPresenter presenter){
        this.presenter=presenter;
    }

    //设置适配器
    public void setAdapter(PullRefreshAdapter adapter){
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshing(boolean refreshing){
        // True starts the list's refresh state. False calls triggerHoldRefresh, which
        // loadRecommend's onRequestDone uses to end a refresh.
        if(refreshing){
            // 开始刷新
            recyclerView.startRefresh();
            System.out.println("DEVUSER 2");
        }
        else
            recyclerView.triggerHoldRefresh();
    }

    public void setLoadingMore(boolean loadingMore){
        if(loadingMore){
            // Shows the load-more footer, then scrolls the list by one pixel.
            recyclerView.startLoadMore();
            recyclerView.smoothScrollBy(0,1);
        }
        else{
            recyclerView.hideLoadMore();
        }
    }

    public void finishLoadMore(){
        recyclerView.setLoadMoreEnd();
    }

    public LinearLayoutManager getLayoutManager(){
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public void showEmpty() {
        recyclerView.setEmpty();
    }

    public void showLoading() {
        recyclerView.setLoading();
    }

    public void showError() {
        recyclerView.setLoadError();
    }

    public void showLoadMoreError() {
        recyclerView.setLoadMoreError();
    }

    public void setNormal() {
        recyclerView.setNormal();
    }

    public Pair<Integer,Integer> getFirstVisibleData(){
        // The pair is (first visible position, offset). saveState stores it under scrollPosition
        // and scrollOffSize.
        return recyclerView.getFirstVisiableData();
    }

    public void setVisibleData(int position,int offset){
        recyclerView.scrollToPositionWithOffset(position,offset);
    }

    public void setFeedbackVisibility(int visible){
        // The unread dot changes only while FEED_BACK_DISPLAY is on. Otherwise this call does
        // nothing.
        if((boolean)ConfigPreferences.get(ApolloApplication.getContext(),ConfigInfo.FEED_BACK_DISPLAY,false)){
            feedbackNotif.setVisibility(visible);
        }
    }

}
