/*
 * Drives the followed-content feed list. It builds the list adapter, fetches pages from the
 * attention home endpoint and writes the results into the adapter's default list. It then pushes
 * loading and has-more states back to a FeedHeaderView. Paging state lives in three fields, page,
 * recomExt and cursor: the first-page load resets them, each response advances them, and retry
 * inspects them to choose which load to repeat. start2 must run before any load or event, because
 * it creates feedAdapter and only then registers with the event bus; addFollow then patches follow
 * flags in items already shown.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.os.Bundle;

import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.CommentTitleAdapter2;
import com.weibo.saturn.feed.adapter2.ProfileAlbumAdapter;
import com.weibo.saturn.feed.adapter2.RecommendVideoAdapter2;
import com.weibo.saturn.feed.adapter2.UserListAdapter;
import com.weibo.saturn.feed.model.feedrecommend.FeedRecommendEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.UserList_info;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;

import java.util.ArrayList;

public class AttentionFeedPresenter implements PresenterContract.FeedPresenter {
    private FeedHeaderView view;
    private NewFeedListAdapterManager feedAdapter;
    /**
     * Recommendation token sent back as recom_ext; empty means no recommendation data has arrived
     * since the last first-page reset.
     */
    private String recomExt="";
    /**
     * Timeline cursor sent as the cursor parameter; a response value of -1 marks the end of the
     * timeline and stops further paging.
     */
    private long cursor=0L;
    /**
     * Next recommendation page number; it grows by one for each playlist_series entry in a
     * response, not once per request.
     */
    private int page=1;
    private ApolloContext context;

    public AttentionFeedPresenter(FeedHeaderView view, ApolloContext context){
        this.view=view;
        this.context=context;
    }

    @Override
    public void start() {

    }

    @Override
    public void refresh() {
        //下拉刷新
        view.refresh();
        // view.refresh() puts the list into its loading state, and setRefreshing(true) starts the
        // pull indicator before the request goes out.
        view.setRefreshing(true);
        loadFirstPage();
    }

    @Override
    public void loadMore() {
        //上提加载
       loadNextPage();
    }

    @Override
    public void retry() {
        // Retry reloads the first page while the paging state is still initial, otherwise the next
        // page with the current paging state.
        if (page == 1 && "".equals(recomExt) && cursor == 0L) {
            loadFirstPage();
        } else {
            loadNextPage();
        }
    }

    @Override
    public void onScrolled(int offset,long position) {

    }


    @Override
    public void unregister() {
        // Pairs with the register call in start2, so addFollow stops receiving UserEvent posts.
        EventBus.getInstance().unregister(this);
    }



    public void start2(Bundle savedInstanceState) {
        initAdapter();
        view.refresh();
        view.setRefreshing(true);
        // Registration comes after initAdapter, so addFollow cannot run while feedAdapter is still
        // null.
        EventBus.getInstance().register(this);
    }

    public void saveState(Bundle outState) {

    }


    private void loadFirstPage(){
        // Resetting the three paging fields first makes the request below always send page 1, an
        // empty recom_ext and cursor 0, and puts them in the initial state that retry checks for.
        page=1;
        recomExt="";
        cursor=0l;
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/attention/home");
        builder.addGetParam("page", page);
        builder.addGetParam("recom_ext", recomExt);
        builder.addGetParam("cursor", cursor);

        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<ArrayList<FeedRecommendEntry>>() {

            @Override
            public void onRequestSuccess(ArrayList<FeedRecommendEntry> o) {
                handleResponse(o);

            }

            @Override
            public void onResponseBackInBackground(ArrayList<FeedRecommendEntry> o) {
                handleResponseInBackground(o);
            }
            @Override
            public void onRequestFailure(Exception e) {
                // Both failure callbacks and onRequestDone stop the refresh indicator, so a failed
                // first load does not leave it spinning.
                view.setRefreshing(false);

            }

            @Override
            public void onResponseFailure(String message, String code) {
                view.setRefreshing(false);
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);

            }

            @Override
            public void onError() {
                super.onError();

            }



            public void handleResponse(ArrayList<FeedRecommendEntry> feedRecommendEntries){
                ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                // Clearing first makes a first-page result replace the whole list rather than
                // append to it.
                editor.clear();
                // Defaults to 100, so a response without recommendation data still counts as
                // having more; only a playlist_series entry carrying recom_trans_data can lower
                // it.
                int cacheid=100;
                for (FeedRecommendEntry recommendEntry : feedRecommendEntries) {
                    if(recommendEntry.getType().equals("playlist_series")){
                        if(recommendEntry.getRecom_trans_data()!=null){

                            // recomExt and cacheid change only when the entry carries
                            // recom_trans_data, while page is advanced either way.
                            recomExt=recommendEntry.getRecom_trans_data().getRecom_req();
                            cacheid=recommendEntry.getRecom_trans_data().getCacheid();
                        }

                        page++;
                        // A title row goes ahead of this entry's items; addFollow skips it because
                        // it is not a RecommendData.
                        editor.add("值得关注的博主");

                    }


                    if(recommendEntry.getType().equals("video_timeline")){
                        cursor=recommendEntry.getNext_cursor();

                    }
                    // Items of every entry type are appended in response order, after any title
                    // row.
                    editor.addAll(recommendEntry.getRecom_item_list());

                }
                editor.notifyChanged();
                view.loadMore();
                // More pages are offered unless the timeline cursor is -1 or cacheid is zero or
                // below; for example cursor 42 with cacheid 0 takes the else branch, hides
                // load-more and marks the list complete.
                if (cursor != -1 && cacheid > 0) {
                    view.setHasMore(true);
                } else {
                    view.setHasMore(false);
                    view.onLoadComplete();
                }

            }


            public void handleResponseInBackground(ArrayList<FeedRecommendEntry> feedRecommendEntries) {
                // Leaves background handling to MTarget's default behaviour for the raw entry
                // list.
                super.onResponseBackInBackground(feedRecommendEntries);

            }
        });



    }





    /**
     * 按当前分页参数加载下一页
     */
    private void loadNextPage(){
        // Sends the paging fields as the previous response left them, without resetting them.
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/attention/home");
        builder.addGetParam("page", page);
        builder.addGetParam("recom_ext", recomExt);
        builder.addGetParam("cursor", cursor);
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<ArrayList<FeedRecommendEntry>>() {
            @Override
            public void onRequestSuccess(ArrayList<FeedRecommendEntry> o) {
                handleResponse(o);

            }

            // These failures only reach onRequestDone, which still calls setRefreshing(false).
            @Override
            public void onRequestFailure(Exception e) {

            }

            @Override
            public void onResponseFailure(String message, String code) {

            }

            @Override
            public void onResponseBackInBackground(ArrayList<FeedRecommendEntry> o) {
                handleResponseInBackground(o);
            }

            public void handleResponse(ArrayList<FeedRecommendEntry> feedRecommendEntries){
                // No clear and no title row: this page's items are appended after those already
                // shown, and the paging fields advance as on the first page.
                ListManager.ListEditor editor = feedAdapter.getDefaultEditor();
                int cacheid=100;
                for (FeedRecommendEntry recommendEntry : feedRecommendEntries) {
                    if(recommendEntry.getType().equals("playlist_series")){
                        if(recommendEntry.getRecom_trans_data()!=null){
                            recomExt=recommendEntry.getRecom_trans_data().getRecom_req();
                            cacheid=recommendEntry.getRecom_trans_data().getCacheid();
                        }
                        page++;
                    }


                    if(recommendEntry.getType().equals("video_timeline")){
                        cursor=recommendEntry.getNext_cursor();
                    }
                    editor.addAll(recommendEntry.getRecom_item_list());
                }


                editor.notifyChanged();
                view.loadMore();
                if (cursor != -1 && cacheid > 0) {
                    view.setHasMore(true);
                } else {
                    view.setHasMore(false);
                    view.onLoadComplete();
                }

            }


            public void handleResponseInBackground(ArrayList<FeedRecommendEntry> feedRecommendEntries) {
                super.onResponseBackInBackground(feedRecommendEntries);

            }
            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);

            }

            @Override
            public void onError() {
                super.onError();

            }
        });



    }

    /**
     * 更换新的adapter
     */
    private void  initAdapter(){
        feedAdapter = new NewFeedListAdapterManager(context);
        //推荐 关注 人列表
        feedAdapter.addDelegate(new CommentTitleAdapter2());

        //添加首页视频
        feedAdapter.addDelegate(new RecommendVideoAdapter2(feedAdapter,"attention"));

        // 添加博主视频
        feedAdapter.addDelegate(new ProfileAlbumAdapter(feedAdapter,"attention"));

        //用户列表更多
        feedAdapter.addDelegate(new UserListAdapter(feedAdapter,"attention"));
        // view.initView must have run before this, because setAdapter uses the list view it looks
        // up.
        view.setAdapter(feedAdapter.getAdapter());
    }
    /**
     * 接收更新关注状态广播
     */


    @com.squareup.otto.Subscribe
    public void addFollow(UserEvent event) {
        User user = event.user;
        // Walks the Default list in place and changes the follow flag on matching authors, so the
        // objects the adapter already holds are updated rather than replaced.
        ListManager.ListEditor team = feedAdapter.getDefaultEditor();

        for (Object object : team.getItems("Default")) {
            if(object instanceof RecommendData){
                RecommendData recommendData =(RecommendData) object ;

                // playlist items hold the author directly, video items hold it inside video_info,
                // and user_list items hold a list of users; each author whose uid matches takes
                // the event user's following value.
                if(recommendData.getType().equals("playlist")  ){
                    User temp = recommendData.getAuthor();
                    if(temp.getUid()==user.getUid()){
                        recommendData.getAuthor().setFollowing(user.isFollowing());

                    }
                }
                if(recommendData.getType().equals("video")  ){
                    User temp = recommendData.getVideo_info().getAuthor();
                    if(temp.getUid()==user.getUid()){
                        recommendData.getVideo_info().getAuthor().setFollowing(user.isFollowing());

                    }
                }
                //用户列表中关注的博主
                if(recommendData.getType().equals("user_list")  ){
                    for (UserList_info item : recommendData.getAuthor_list()) {
                        if(item.getUser().getUid()==user.getUid()){
                            item.getUser().setFollowing(user.isFollowing());

                        }


                    }
                }

            }
        }
        // One notifyChanged after the whole walk redraws every row touched.
        feedAdapter.getDefaultEditor().notifyChanged();
    }





}
