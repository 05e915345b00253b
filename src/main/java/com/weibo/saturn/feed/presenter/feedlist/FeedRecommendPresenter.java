/*
 * Loads the recommended video feed page by page from api/recommend/feed, fills the list through
 * the adapter's default editor and sets FeedListView's states. restoreState is the entry point: it
 * builds the adapter, then either restores a saved list and scroll spot from the Bundle or reads
 * the on-disk cache on a background task. It also registers on the event bus, which unregister
 * undoes. page and recomExt carry paging state between requests, and each successful response's
 * recom_req token is sent with the next request. Event-bus handlers keep visible rows in step with
 * collect, favour and follow changes and remove disliked items. refreshVideoItem, pauseVideoItem
 * and refreshAdjacentItems act on video holders at data index + 3, and FeedListView calls them
 * from its scroll handling.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.logsdk.model.LogRecord;
import com.sina.weibo.logsdk.upload.LogUploader;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.VideoClosedEvent;
import com.weibo.saturn.feed.LastReadClickEvent;
import com.weibo.saturn.feed.FeedItemHolder;
import com.weibo.saturn.feed.VideoEntry;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.LastReadTitleAdapter;
import com.weibo.saturn.feed.adapter2.ProfileAlbumAdapter;
import com.weibo.saturn.feed.adapter2.RecommendTopicAdapter;
import com.weibo.saturn.feed.adapter2.RecommendVideoAdapter2;
import com.weibo.saturn.feed.adapter2.UserListAdapter;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.feed.model.FeedList;
import com.weibo.saturn.feed.model.feedrecommend.FeedRecommendEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.UserList_info;
import com.weibo.saturn.feed.presenter.detail.VideoDetailViewController;
import com.weibo.saturn.feed.view.FeedVideoViewHolder;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.AppForegroundEvent;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.utils.NetUtils;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.FileUtils;
import com.weibo.saturn.feed.FeedVideoUtils;
import com.weibo.saturn.video.VideoPlayManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedRecommendPresenter implements PresenterContract.FeedPresenter {
    private NewFeedListAdapterManager feedAdapter;
    private FeedListView listView;
    private ApolloContext context;
    /**
     * The 1-based page last asked for. loadMore raises it before its request, and onError lowers
     * it again when a later page fails.
     */
    private int page=1;
    /**
     * The paging token from the last successful response, empty until the first one arrives. Every
     * request sends it as recom_ext.
     */
    private String recomExt="";
    private boolean cacheEnabled=true;
    /**
     * The first successful page 1 replaces the whole list. Each later page 1 is put on top,
     * followed by the "just seen here" marker row.
     */
    private boolean firstLoad=true;
    private String channel;
    private FeedItemHolder pendingRemoveEvent;
    /**
     * Static and shared by all instances. FeedListView compares its data index against it to
     * decide which scroll branch runs.
     */
    public static int lastPosition=0;
    private static SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * removeUnlike acts only when this value equals the presenter's own channel.
     */
    public static String selectedChannel="";

    public FeedRecommendPresenter(FeedListView listView,ApolloContext context,String channel){
        this.listView=listView;
        this.context=context;
        this.channel=channel;
    }

    public void restoreState(Bundle state) {
        // The adapter must exist before any branch below touches feedAdapter.
        initAdapter();
        listView.showLoading();
        listView.setRefreshing(true);
        // With saved state, the saved items and scroll spot are restored. When no list was saved,
        // page 1 is requested. Without state, the cached response file is read instead.
        if(state!=null){
            FeedList feedList= (FeedList) state.getSerializable("feedList");
            int position=state.getInt("scrollPosition",0);
            int offset=state.getInt("scrollOffSize");
            if(feedList!=null){
                feedAdapter.getDefaultEditor().addAll(feedList.video_list).notifyChanged();
                listView.setVisibleData(position,offset);
                listView.setNormal();
            }else{
                loadRecommend(1,recomExt);
            }
            System.out.println("DEVUSER BUDONG");
        }else{
            context.getAppService(StorageManager.class).getPreferences("feed_cache").getLong(channel,0L);
            loadCachedRecommend();
           System.out.println("DEVUSER CHACHE");
        }
        // Registration happens after loading has started, so bus events posted earlier in this
        // call are not received.
        EventBus.getInstance().register(this);
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        IRequestService request=ApolloApplication.getSysCore().getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setRequestType(IRequestParam.RequestType.GET);
        RequestParam param;
        //获取提示 红点标志 的 数量
        builder.addGetParam("version","1.0");
        builder.addGetParam("enable_login",true);
        builder.setShortUrl("api/feedback/unread");
        param=builder.build();

        request.request(param, new MTarget<Integer>() {
            @Override
            public void onRequestSuccess(Integer i) {
                super.onRequestSuccess(i);
                // A count of 0 hides the dot and any other count shows it, both subject to
                // FEED_BACK_DISPLAY in setFeedbackVisibility.
                if(i==0){
                    listView.setFeedbackVisibility(View.GONE);
                }else{
                    listView.setFeedbackVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void saveState(Bundle state) {
        // Nothing is saved for an empty list, so restoreState then finds no feedList and requests
        // page 1.
        if(feedAdapter.getAdapter().getItemCount()>0){
            FeedList feedList=new FeedList();
            List<Object> list=feedAdapter.getDefaultEditor().getItems("Default");
            if(list!=null){
                // The items of the "Default" group are copied into a new ArrayList, and that list
                // goes into the bundle as video_list.
                ArrayList list1=new ArrayList<>();
                list1.addAll(list);
                feedList.video_list=list1;
                state.putSerializable("feedList",feedList);
            }
            // The scroll spot is saved even when the item list was null.
            Pair<Integer,Integer> value=listView.getFirstVisibleData();
            state.putInt("scrollPosition",value.first);
            state.putInt("scrollOffSize",value.second);
        }
    }

    @Override
    public void onScrolled(int position,long time) {
        // Skips -1 and indexes past the adapter's item count. The position is used directly as the
        // editor index.
        if(position==-1||position>=feedAdapter.getAdapter().getItemCount())
            return;
        Object obj=feedAdapter.getDefaultEditor().get(position);
        if(obj instanceof RecommendData){
            RecommendData data= (RecommendData) obj;
            LogRecord logContent=new LogRecord();
            logContent.put("source","video_exposure");
            // Only RecommendData rows that have video info are logged.
            if(data.getVideo_info()==null)
                return;
            logContent.put("oid", String.valueOf(data.getVideo_info().getMedia_id()));
            logContent.put("exposure_timestamp",timeFormat.format(new Date(time)));
            // Duration is now minus the start time, in milliseconds cast to int. Example: a row
            // first seen 2500 ms earlier logs 2500.
            logContent.put("exposure_duration", (int) (System.currentTimeMillis()-time));
            logContent.put("ext",data.getRecom_info());
            logContent.put("network_type", NetUtils.getNetworkType(ApolloApplication.getContext()));
            LogUploader.upload("video_exposure", logContent,true);
        }
    }

    private void initAdapter(){
        // Five delegates are registered on a new manager, which is handed this presenter and
        // attached to the list. Calling this again replaces the adapter and drops the items it
        // held.
        feedAdapter=new NewFeedListAdapterManager(context);
        feedAdapter.addDelegate(new RecommendVideoAdapter2(feedAdapter,channel));
        feedAdapter.addDelegate(new RecommendTopicAdapter(feedAdapter,channel));
        feedAdapter.addDelegate(new ProfileAlbumAdapter(feedAdapter,channel));
        feedAdapter.addDelegate(new UserListAdapter(feedAdapter,channel));
        feedAdapter.addDelegate(new LastReadTitleAdapter());
        feedAdapter.setFeedPresenter(this);
        listView.setAdapter(feedAdapter.getAdapter());
    }

    private void loadCachedRecommend(){
        RecommendCacheTask task=new RecommendCacheTask();
        // Parsing runs on the HIGH_IO executor, and the result is applied in onPostExecute.
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.HIGH_IO);
    }

    private class RecommendCacheTask extends ExtendedAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The background step only reads and parses the file. The list is touched only in
            // onPostExecute.
            return parseCachedEntry(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyCachedEntry((FeedRecommendEntry) o);
        }

        protected FeedRecommendEntry parseCachedEntry(Object... params) {
            // Reads the file that loadRecommend writes after each successful response. A missing
            // or empty file, or JSON that Gson cannot parse, yields null.
            String data= FileUtils.readTextFile("MiaoWuVlog/Feed/Recommend","recommendData.txt");
            if(!TextUtils.isEmpty(data)){
                try {
                    FeedRecommendEntry recommendEntry=new Gson().fromJson(data,new TypeToken<FeedRecommendEntry>(){}.getType());
                    return recommendEntry;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void applyCachedEntry(FeedRecommendEntry recommendEntry) {
            // Called from onPostExecute, so the base class's post-execute step runs from here.
            super.onPostExecute(recommendEntry);
            // Network data wins. If the list already has items, or the cache is missing or empty,
            // no cached data is shown: page 1 is on its way, asked for by restoreState's refresh.
            if(feedAdapter.getAdapter()==null||feedAdapter.getAdapter().getItemCount()>0||recommendEntry==null||recommendEntry.getRecom_item_list()==null||recommendEntry.getRecom_item_list().size()<=0){
                return;
            }
            System.out.println("DEVUSER 缓存大小"+recommendEntry.getRecom_item_list().size());
            // Cached items replace whatever the editor holds, and the load-more footer is shown so
            // scrolling can ask for the next page.
            listView.setNormal();
            feedAdapter.getDefaultEditor().clear();
            feedAdapter.getDefaultEditor().addAll(recommendEntry.getRecom_item_list()).notifyChanged();
            listView.setLoadingMore(true);
        }
    }

    private void loadRecommend(final int page,String oldRecomExt){
        // Playback is stopped before each request unless the detail video was resumed after being
        // minimized.
        if(!VideoDetailViewController.resumeAfterMinimize){
            VideoPlayManager.getInstance().stopPlayback();
            FeedVideoUtils.stopPlayback();
        }
        IRequestService request=context.getAppService(IRequestService.class);
        RequestParam.Builder builder=new RequestParam.Builder(context);
        RequestParam requestParam;
        // Asks for 20 items of the given page, sending the last paging token.
        builder.setShortUrl("api/recommend/feed");
        builder.addGetParam("page",page);
        builder.addGetParam("count","20");
        builder.addGetParam("recom_ext",oldRecomExt);
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestParam=builder.build();

        request.request(requestParam, new MTarget<FeedRecommendEntry>(){
            @Override
            public void onRequestSuccess(FeedRecommendEntry feedRecommendEntry) {
                ArrayList<RecommendData> list=feedRecommendEntry.getRecom_item_list();
                // The token is updated on every successful response, whatever page it was for.
                recomExt=feedRecommendEntry.getRecom_trans_data().getRecom_req();
                if(page==1){
                if(list==null||list.size()==0){
                    listView.showEmpty();
                }else{
                    if(firstLoad){
                        feedAdapter.getDefaultEditor().clear();
                        feedAdapter.getDefaultEditor().addAll(list).notifyChanged();
                        firstLoad=false;
                    }else{
                        // Removes the old marker before the new items go on top, so at most one
                        // marker row stays. Example: 20 new items fill indexes 0 to 19, the marker
                        // goes to index 20 and the older items follow it.
                        feedAdapter.getDefaultEditor().remove((Object) "刚刚看到这里，点击刷新");
                        feedAdapter.getDefaultEditor().insertAll(list, 0);
                        if(list.size()>0){
                            feedAdapter.getDefaultEditor().insert("刚刚看到这里，点击刷新",list.size()).notifyChanged();
                        }
                    }
                    listView.setNormal();
                }
                //存储结果
                if(cacheEnabled){
                    try {
                        FileUtils.deleteFile("MiaoWuVlog/Feed/Recommend/recommendData.txt");
                        FileUtils.writeTextFile("MiaoWuVlog/Feed/Recommend","recommendData.txt",feedRecommendEntry.toJson());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                    // Later pages are appended. The cache file is overwritten with this page's
                    // JSON alone, so it holds the last successful response.
                    feedAdapter.getDefaultEditor().addAll(list).notifyChanged();
                    listView.setNormal();
                    if(cacheEnabled){
                        try {
                            FileUtils.writeTextFile("MiaoWuVlog/Feed/Recommend","recommendData.txt",feedRecommendEntry.toJson());
                        } catch (IOException e) {
                           e.printStackTrace();
                        }
                    }
                }
                // Once the list has items, an empty page marks the end of loading more, and a
                // non-empty page shows the load-more footer again.
                if(feedAdapter.getAdapter().getItemCount()>0){
                    if(list==null||list.size()==0){
                        listView.finishLoadMore();
                    }else{
                        showNewContentTip(1);
                    }
                }
                feedAdapter.getDefaultEditor().notifyChanged();
            }

            // onRequestDone clears the refresh indicator; onError shows what failed.
            @Override
            public void onResponseFailure(String message, String httpCode) {
            }
            @Override
            public void onRequestFailure(Exception e) {

            }
            @Override
            public void onRequestDone() {
                super.onRequestDone();
                listView.setRefreshing(false);
            }

            @Override
            public void onResponseBackInBackground(FeedRecommendEntry feedRecommendEntry) {
                super.onResponseBackInBackground(feedRecommendEntry);
                // The page captured here is the request's own final parameter, not the field.
                int currentPage=page;
            }

            // A failed first page shows the error page when nothing is listed; a failed later page
            // goes back a page and shows the footer's retry, which asks for that page again.
            @Override
            public void onError() {
                super.onError();
                // Only a failed later page changes the field, stepping it back one from the page
                // that failed.
                if(page==1){
                    if(feedAdapter.getAdapter().getItemCount()==0){
                        listView.showError();
                    }
                }else{
                    FeedRecommendPresenter.this.page=page-1;
                    listView.showLoadMoreError();
                }
            }
        });
    }

    @Override
    public void refresh(){
        // Refresh always asks for page 1 with the stored token. The loading view appears only when
        // the list is empty, so existing rows stay in view during the request.
        page=1;
        if(feedAdapter.getAdapter().getItemCount()==0){
            listView.showLoading();
        }
        loadRecommend(page,recomExt);
        // 点击刷新事件
        EventLogger.logEvent("refresh_up");
    }

    @Override
    public void start() {

    }

    private void showNewContentTip(int size){
        // Only the load-more footer is shown. The size argument is not read.
        listView.setLoadingMore(true);
    }

    @Override
    public void loadMore() {
        // page is incremented before the request. A failed request goes back a page, so the
        // footer's retry asks for the same page again.
        page++;
        // Logged as refresh_down, the same event name that retry uses.
        loadRecommend(page,recomExt);
        EventLogger.logEvent("refresh_down");
    }

    @Override
    public void retry() {
        // Requests the page the field holds now. After a failed later page, onError has already
        // stepped the field back, so page 2 failing leaves page 1, and retry requests page 1.
        loadRecommend(page,recomExt);
        EventLogger.logEvent("refresh_down");
    }

    @Override
    public void unregister() {
        // Undoes the registration made in restoreState. Without it, this presenter keeps receiving
        // bus events.
        EventBus.getInstance().unregister(this);
    }

    private void copyActionState(FeedItem to, FeedItem from){
        // Copies the collect flag, the favour flag and the author follow flag from the event's
        // item onto the listed item. Both items need a non-null action and user.
        to.action.is_collect=from.action.is_collect;
        to.action.is_favour=from.action.is_favour;
        to.user.follow=from.user.follow;
    }

    @Subscribe
    public void onDataChange(FeedItem item){
        // Only rows laid out on screen are checked, so off-screen items keep their old flags until
        // rebound.
        if(item!=null){
            LinearLayoutManager layoutManager=listView.getLayoutManager();
            RecyclerView recyclerView=listView.getRecyclerView();
            int startIndex=layoutManager.findFirstVisibleItemPosition();
            int endIndex=layoutManager.findLastVisibleItemPosition();
            // Data index = adapter position - 3. The adapter positions appear to include 3 leading
            // header rows, so visible row 5 maps to data item 2. Items of any other type stored
            // at that index, such as RecommendData, are skipped.
            for(int i=Math.max(startIndex,3);i<=endIndex;i++){
                Object obj=feedAdapter.getDefaultEditor().get(i-3);
                FeedItem feedItem= obj instanceof FeedItem ? (FeedItem) obj : null;
                if(feedItem!=null){
                    View view=layoutManager.findViewByPosition(i);
                    if(view!=null){
                        RecyclerView.ViewHolder holder=recyclerView.getChildViewHolder(view);
                        if(holder instanceof FeedVideoViewHolder){
                            // A match on vid updates the stored item and has the holder reread its
                            // collect state. A null vid on the event item would throw here.
                            if(item.vid.equals(feedItem.vid)){
                                copyActionState(feedItem,item);
                                ((FeedVideoViewHolder) holder).readCollectState(feedItem);
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void videoBack(VideoEntry videoEntry){

    }
    /**
     * 滑动刷新单个item
     */
    public void refreshVideoItem(VideoEntry videoEntry) {
        LinearLayoutManager layoutManager = listView.getLayoutManager();
        RecyclerView recyclerView = listView.getRecyclerView();
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();

            // Looks up the row for data index + 3, so entry 4 maps to adapter position 7. Playback
            // starts only when that row is laid out and holds a FeedVideoViewHolder.
            View sView = layoutManager.findViewByPosition(videoEntry.position + 3);
            if (null != sView) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(sView);
                if (holder instanceof FeedVideoViewHolder) {

                        ((FeedVideoViewHolder) holder).playItem(videoEntry.position);

                }
            }
    }
    /**
     * 暂停滑动到item
     */
    public void pauseVideoItem(VideoEntry videoEntry) {
        LinearLayoutManager layoutManager = listView.getLayoutManager();
        RecyclerView recyclerView = listView.getRecyclerView();
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();

        // Uses the same + 3 lookup as refreshVideoItem, but only shows the player controls of that
        // row.
        View sView = layoutManager.findViewByPosition(videoEntry.position + 3);
        if (null != sView) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(sView);
            if (holder instanceof FeedVideoViewHolder) {

                ((FeedVideoViewHolder) holder).showControls();

                System.out.println("devuser >>>>>>>>>>>>>>>>>>>>> ");
            }
        }
    }


    /**
     * 刷新前后相邻的item
     *
     */
    public void refreshAdjacentItems(VideoEntry videoEntry) {
        LinearLayoutManager layoutManager = listView.getLayoutManager();
        RecyclerView recyclerView = listView.getRecyclerView();
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();


        //刷新上一个
        int lastPosition = videoEntry.position - 1+3;
        // Resets the rows one before and one after the target (entry 4 → positions 6 and 8). The
        // target row is left alone, and rows not laid out are skipped. This local variable hides
        // the static lastPosition field.
        View lastSView = layoutManager.findViewByPosition(lastPosition);
        if (null != lastSView) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(lastSView);
            if (holder instanceof FeedVideoViewHolder) {
                ((FeedVideoViewHolder) holder).resetPlayer();//刷新所有同上一个有关的视频
            }
        }
        //刷新下一个
        int nextPosition = videoEntry.position + 1+3;
        View nextSView = layoutManager.findViewByPosition(nextPosition);
        if (null != nextSView) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(nextSView);
            if (holder instanceof FeedVideoViewHolder) {
                ((FeedVideoViewHolder) holder).resetPlayer();//刷新所有同下一个有关的视频
            }
        }

    }
    @Subscribe
    public void removeUnlike(FeedItemHolder event){
        // Only the presenter whose channel is selected reacts. If the disliked item is the one
        // playing, playback stops first.
        if(TextUtils.equals(channel,selectedChannel)){
            if(VideoPlayManager.getInstance().isMediaPlaying()&&event.item!=null&&event.item.vid.equals(VideoPlayManager.getInstance().getCurrentObjectId())){
                FeedVideoUtils.stopPlayback();
            }
            // A selected event removes the item from the list now. An unselected one is only
            // stored in pendingRemoveEvent.
            if(event.selected){
                feedAdapter.getDefaultEditor().remove(event.item).notifyChanged();
            }else{
                pendingRemoveEvent=event;
            }
        }
    }

    @Subscribe
    public void closeDetailVideoEvent(VideoClosedEvent event){
        // Closing the detail video shows the load-more footer again.
        showNewContentTip(1);
    }

    @Subscribe
    public void lastReadClickEvent(LastReadClickEvent event){
        // A tap on the last-read marker jumps to the top and starts a refresh. The foreground
        // handler below does the same when the app returns to the foreground.
        listView.setVisibleData(0,0);
        listView.setRefreshing(true);
    }
    @Subscribe
    public void lastReadClickEvent1(AppForegroundEvent event){
        listView.setVisibleData(0,0);
        listView.setRefreshing(true);
    }

    //订阅
    @Subscribe
    public void addFollow(UserEvent event){
        // Walks every item in the "Default" group and sets the following flag on each author whose
        // uid matches. It covers playlist authors, video authors and every user of a user_list
        // item, and other types are ignored. The adapter is notified once, after the loop.
        User user=event.user;
        List<Object> objects=feedAdapter.getDefaultEditor().getItems("Default");
        for (Object obj:objects){
            if(obj instanceof RecommendData){
                RecommendData data= (RecommendData) obj;
                switch (data.getType()){
                    case "playlist":
                        if(data.getAuthor().getUid()==user.getUid()){
                            data.getAuthor().setFollowing(user.isFollowing());
                        }
                        break;
                    case "video":
                        if(data.getVideo_info().getAuthor().getUid()==user.getUid()){
                            data.getVideo_info().getAuthor().setFollowing(user.isFollowing());
                        }
                        break;
                    case "user_list":
                        for(UserList_info userListInfo:data.getAuthor_list()){
                            if(userListInfo.getUser().getUid()==user.getUid()){
                                userListInfo.getUser().setFollowing(user.isFollowing());
                            }
                        }
                        break;
                }
            }
        }
        feedAdapter.getDefaultEditor().notifyChanged();
        // The player refresh is delayed 11 ms so it runs after notifyChanged has rebound the
        // rows.
        listView.getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed stop is skipped while a detail video resumed after minimizing is
                // playing.
                if(!VideoDetailViewController.resumeAfterMinimize){
                    VideoPlayManager.getInstance().stopPlayback();
                }
            }
        },11);
    }
}
