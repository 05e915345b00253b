/*
 * Loads one tab of a user profile into a list: the video tab, the liked-videos tab or the album
 * tab, chosen by tabType at construction. The video tab has two sources, a page-numbered hot list
 * and a cursor-paged timeline, picked by feedType, which switchToFeed copies from the adapter. The
 * other two tabs share a cursor-paged playlist request. refresh, loadMore and retry route to the
 * right loader and prepare page, recomExt or cursor; each loader's callback writes into the
 * adapter's Default list and then tells the FeedListView3 whether more pages exist. start2 must
 * run before any load, since it builds feedAdapter.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.app.Activity;
import android.os.Bundle;

import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.adapter.UserFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.AlbumRecommendAdapter;
import com.weibo.saturn.feed.adapter2.DisplayVideoAdapter;
import com.weibo.saturn.feed.adapter2.SwitchTitleAdapter;
import com.weibo.saturn.feed.adapter2.TopicVideoAdapter;
import com.weibo.saturn.feed.model.feedrecommend.FeedRecommendEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.SwitchEntry;
import com.weibo.saturn.feed.view.UserProfileActivity;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;

import java.util.ArrayList;

public class UserProfilePresenter implements PresenterContract.FeedPresenter{
    private FeedListView3 view;
    private UserFeedListAdapterManager feedAdapter;

    private String uid;
    private Activity activity;
    /**
     * Selects the video tab's source: fallbackType means the hot list, and any other value means
     * the timeline.
     */
    private int feedType= UserFeedListAdapterManager.defaultType;
    private String tabType;
    /**
     * page and recomExt page the hot list only; cursor pages the timeline and both playlist tabs,
     * where -1 means the last page was reached.
     */
    private int page=1;
    private String recomExt="";
    private long cursor=0L;
    /**
     * One header object, reused on every video-tab refresh; switchToFeed expects it at index 0.
     */
    private SwitchEntry switchEntry=new SwitchEntry();
    private ApolloContext context;

    public UserProfilePresenter(FeedListView3 view, ApolloContext context, Activity activity, String tabType,String uid){
        this.view=view;
        this.context=context;
        this.activity=activity;
        this.tabType=tabType;
        this.uid=uid;

    }

    @Override
    public void start() {

    }

    @Override
    public void refresh() {
        if(tabType.equals(UserProfileActivity.VIDEO_LIST_TAB)) {
            if(feedType==UserFeedListAdapterManager.fallbackType){
                // Resetting page and recomExt makes the hot request start from the first page; its
                // callback then clears the list because page is 1.
                page=1;
                recomExt="";
                loadPortfolioHot(page);
            }else{
                // Cursor 0 asks for the first timeline page, and true makes the callback replace
                // the list.
                cursor=0l;
                loadPortfolioTimeline(true);
            }


        }else if(tabType.equals(UserProfileActivity.LIKE_VIDEO_LIST_TAB)){
            cursor=0l;
            loadPlaylist(true);

        }else if(tabType.equals(UserProfileActivity.ALBUM_LIST_TAB)){
            cursor=0l;
            loadPlaylist(true);


        }

    }

    @Override
    public void loadMore() {
        if(tabType.equals(UserProfileActivity.VIDEO_LIST_TAB)) {
            if(feedType==UserFeedListAdapterManager.fallbackType){
                // page is advanced before the request, so after a failed load-more it still names
                // the failed page and retry sends that page again.
                page++;
                loadPortfolioHot(page);
            }else{
                // false keeps the current cursor and appends the next page.
                loadPortfolioTimeline(false);
            }




        }else if(tabType.equals(UserProfileActivity.LIKE_VIDEO_LIST_TAB)){
            loadPlaylist(false);

        }else if(tabType.equals(UserProfileActivity.ALBUM_LIST_TAB)){
            loadPlaylist(false);

        }

    }

    @Override
    public void retry() {
        if(tabType.equals(UserProfileActivity.VIDEO_LIST_TAB)) {
            if(feedType==UserFeedListAdapterManager.fallbackType){
                // retry sends the current page unchanged. The cursor-paged lists replace the list
                // when the failed load was the first page (cursor 0) and append otherwise.
                loadPortfolioHot(page);
            }else{
                loadPortfolioTimeline(cursor==0l);
            }




        }else if(tabType.equals(UserProfileActivity.LIKE_VIDEO_LIST_TAB)){
            loadPlaylist(cursor==0l);

        }else if(tabType.equals(UserProfileActivity.ALBUM_LIST_TAB)){
            loadPlaylist(cursor==0l);

        }
    }



    @Override
    public void unregister() {
        EventBus.getInstance().unregister(this);
    }

    public void start2(Bundle savedInstanceState) {
        initAdapter();
        // No request is sent here; the view is put into its loading and refreshing states and the
        // presenter is registered on the event bus.
        view.showLoading();
        view.setRefreshing(true);
        EventBus.getInstance().register(this);
    }

    public void saveState(Bundle outState) {

    }

    @Override
    public void onScrolled(int offset, long position) {

    }
    /**
     * 更换新的adapter
     */
    private void  initAdapter(){
        feedAdapter = new UserFeedListAdapterManager(context);
        if(tabType.equals(UserProfileActivity.VIDEO_LIST_TAB)){
            // Only the video tab gets the switch header delegate, matching the SwitchEntry its
            // loaders place at index 0.
            feedAdapter.addDelegate(new SwitchTitleAdapter(feedAdapter));
            feedAdapter.addDelegate(new TopicVideoAdapter(DisplayVideoAdapter.sourceAlbum,feedAdapter));
        }else if(tabType.equals(UserProfileActivity.LIKE_VIDEO_LIST_TAB)){
            feedAdapter.addDelegate(new TopicVideoAdapter(DisplayVideoAdapter.sourceLiked,feedAdapter));
        }else if(tabType.equals(UserProfileActivity.ALBUM_LIST_TAB)){
            feedAdapter.addDelegate(new AlbumRecommendAdapter());
        }



        feedAdapter.setFeedPresenter(this);


        view.setAdapter(feedAdapter.getAdapter());
    }


    private void loadPortfolioHot(int pageCount){

        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);

        // The request reads the page field; every caller here passes that same value as pageCount.
        builder.setShortUrl("api/profile/portfolio/hot");
        builder.addGetParam("page", page);
        builder.addGetParam("recom_ext", recomExt);
        builder.addGetParam("uid", uid);


        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<FeedRecommendEntry>() {

            @Override
            public void onRequestSuccess(FeedRecommendEntry o) {
                handleEntry(o);

            }

            @Override
            public void onResponseBackInBackground(FeedRecommendEntry o) {
                handleEntryInBackground(o);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());

            }

            @Override
            public void onResponseFailure(String message, String code) {
                super.onResponseFailure(message,code);
                System.out.println("message " + message + " code" + code);
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);

            }

            @Override
            public void onError() {
                super.onError();
                // A failure after the first page only ends load-more; a failed first page shows
                // the error view only over an empty list, so items from an earlier load stay
                // visible.
                if (page>1){
                    view.endLoadMore();
                }else{
                    ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                    if(editor.getItems("Default")!=null && editor.getItems("Default").size()==0){
                        view.showLoadError();
                    }
                }

            }



            public void handleEntry(FeedRecommendEntry feedRecommendEntry){
                super.onRequestSuccess(feedRecommendEntry);
                ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                ArrayList<RecommendData> recommendDataList=feedRecommendEntry.getRecom_item_list();
                // recom_trans_data is read without a null check, so every hot response must carry
                // it; its recom_req becomes the recom_ext of the next request.
                int cacheid=feedRecommendEntry.getRecom_trans_data().getCacheid();
                recomExt=feedRecommendEntry.getRecom_trans_data().getRecom_req();
                if(page==1){
                    editor.clear();
                    // The header is re-added after clearing, with the adapter's current type, so a
                    // first page always starts with it even when no items arrive.
                    switchEntry.setTitle("到详情页评论区与博主互动吧～");
                    switchEntry.setType(feedAdapter.getType());
                    editor.add(switchEntry);
                    if(recommendDataList!=null && recommendDataList.size()!=0){
                        editor.addAll(recommendDataList);
                        view.showNormal();

                    }else{
                        view.showNormal();
                    }


                }else{
                    // Later pages append their items with no header and no null check on the list.
                    editor.addAll(recommendDataList);
                    view.showNormal();

                }
                editor.notifyChanged();

                // A cacheid of zero or below ends paging; for example page 1 with cacheid 0 and 5
                // items leaves 6 entries, sets has-more to false and calls endRefresh.
                if (cacheid <= 0) {
                    view.setHasMore(false);
                    // endRefresh runs only when the list holds something; after a first page this
                    // is always true because of the header.
                    if (editor.getItems("Default").size() > 0) {
                        view.endRefresh();
                    }
                } else {
                    view.setHasMore(true);
                }


            }

            public void handleEntryInBackground(FeedRecommendEntry feedRecommendEntry) {
                super.onResponseBackInBackground(feedRecommendEntry);

            }
        });



    }


    /**
     * 按游标加载作品时间线
     */
    private void loadPortfolioTimeline(boolean refresh){
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/profile/portfolio/timeline");
        builder.addGetParam("cursor", cursor);
        builder.addGetParam("uid", uid);
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<FeedRecommendEntry>() {
            @Override
            public void onRequestSuccess(FeedRecommendEntry o) {
                handleEntry(o);

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());

            }

            @Override
            public void onResponseFailure(String message, String code) {
                super.onResponseFailure(message,code);
                System.out.println("message " + message + " code" + code);
            }



            @Override
            public void onResponseBackInBackground(FeedRecommendEntry o) {

                handleEntryInBackground(o);
            }

            public void handleEntry(FeedRecommendEntry feedRecommendEntry){
                super.onRequestSuccess(feedRecommendEntry);
                ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                ArrayList<RecommendData> recommendDataList=feedRecommendEntry.getRecom_item_list();

                // The stored cursor is what the next loadMore sends and what retry compares with
                // 0.
                cursor=feedRecommendEntry.getNext_cursor();
                // refresh comes from the caller, not from the cursor, so a refresh replaces the
                // list and re-adds the header.
                if(refresh){
                    editor.clear();
                    switchEntry.setTitle("到详情页评论区与博主互动吧～");
                    switchEntry.setType(feedAdapter.getType());
                    editor.add(switchEntry);
                    if(recommendDataList!=null && recommendDataList.size()!=0){
                        editor.addAll(recommendDataList);
                        view.showNormal();

                    }else{
                        view.showNormal();
                    }


                }else{
                    editor.addAll(recommendDataList);
                    view.showNormal();

                }
                editor.notifyChanged();

                // -1 ends paging; any other cursor keeps load-more on.
                if (cursor == -1) {
                    view.setHasMore(false);
                    if (editor.getItems("Default").size() > 0) {
                        view.endRefresh();
                    }
                } else {
                    view.setHasMore(true);
                }


            }

            public void handleEntryInBackground(FeedRecommendEntry feedRecommendEntry) {
                super.onResponseBackInBackground(feedRecommendEntry);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);

            }

            @Override
            public void onError() {
                super.onError();
                // As in the hot list, a failed append ends load-more, and a failed refresh shows
                // the error view only over an empty list.
                if (!refresh ){
                    view.endLoadMore();
                }else{
                    ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                    if(editor.getItems("Default")!=null && editor.getItems("Default").size()==0){
                        view.showLoadError();
                    }

                }

            }

        });



    }


    private void loadPlaylist(boolean refresh){
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);

        // The album tab and any tab other than the liked tab use the playlist endpoint; only the
        // liked tab uses the attitude endpoint.
        builder.setShortUrl(
                (
                  tabType.equals(UserProfileActivity.ALBUM_LIST_TAB)?"api/profile/playlist":
                  (
                      (tabType.equals(UserProfileActivity.LIKE_VIDEO_LIST_TAB)? "api/profile/portfolio/attitude":"api/profile/playlist")
                   )
                )

        );
        builder.addGetParam("cursor", cursor);
        builder.addGetParam("uid", uid);


        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<FeedRecommendEntry>() {
            @Override
            public void onRequestSuccess(FeedRecommendEntry o) {
                handleEntry(o);

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());

            }

            @Override
            public void onResponseFailure(String message, String code) {
                super.onResponseFailure(message,code);
                System.out.println("message " + message + " code" + code);
            }


            @Override
            public void onResponseBackInBackground(FeedRecommendEntry o) {

                handleEntryInBackground(o);
            }

            public void handleEntry(FeedRecommendEntry feedRecommendEntry){
                super.onRequestSuccess(feedRecommendEntry);
                ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                ArrayList<RecommendData> recommendDataList=feedRecommendEntry.getRecom_item_list();

                cursor=feedRecommendEntry.getNext_cursor();
                if(refresh){
                    editor.clear();
                    // Playlist tabs add no header, so when a refresh returns no items the Default
                    // list is checked and, if it is empty, the empty view is shown instead of an
                    // error.
                    if(recommendDataList!=null && recommendDataList.size()!=0){
                        editor.addAll(recommendDataList);
                        view.showNormal();

                    }else{
                        if(editor.getItems("Default")!=null && editor.getItems("Default").size()==0){
                            view.showEmpty();

                        }
                    }


                }else{
                    // Appended pages call showNormal even when they hold no items.
                    editor.addAll(recommendDataList);
                    view.showNormal();

                }
                editor.notifyChanged();

                if (cursor == -1) {
                    view.setHasMore(false);
                    if (editor.getItems("Default").size() > 0) {
                        view.endRefresh();
                    }
                } else {
                    view.setHasMore(true);
                }


            }

            public void handleEntryInBackground(FeedRecommendEntry feedRecommendEntry) {
                super.onResponseBackInBackground(feedRecommendEntry);

            }


            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);

            }

            @Override
            public void onError() {
                super.onError();
                if (!refresh){
                    view.endLoadMore();
                }else{
                    ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                    if(editor.getItems("Default")!=null && editor.getItems("Default").size()==0){
                        view.showLoadError();
                    }

                }

            }

        });



    }

    /**
     * Requires at least one item, with a SwitchEntry at index 0, or the cast and get fail. It
     * syncs the header and feedType to the adapter's current type, then reloads.
     */
    public void switchToFeed(){
        ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
        ((SwitchEntry)editor.get(0)).setType(feedAdapter.getType());
        // feedType must be set before refresh(), because refresh reads it to choose between the
        // hot list and the timeline.
        feedType=feedAdapter.getType();
        refresh();
        // Redraws the header with its new type straight away; the reload's own notifyChanged comes
        // when its response is handled.
        feedAdapter.getDefaultEditor().notifyChanged();

    }








}
