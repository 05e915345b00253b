/*
 * Loads one of several list screens into a shared adapter and drives FeedListView2's states from
 * each response. The type string fixed at construction picks the endpoints: discovery pages for
 * "category" and "topic", friendship lists for "follow" and "fans", recommended accounts for
 * "add_friends", and the favorite, watch-later or history list otherwise. refresh, loadMore and
 * retry each branch on type to a loader. All loaders share the paging state pageIndex, recomExt
 * and cursor, which refresh resets and each response advances. init must run before any load
 * because it builds the adapter manager that the callbacks write into; it also registers for
 * UserEvent, so follow changes are patched into the loaded items.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.CommentTitleAdapter2;
import com.weibo.saturn.feed.adapter2.DisplayVideoAdapter;
import com.weibo.saturn.feed.adapter2.ProfileAlbumAdapter;
import com.weibo.saturn.feed.adapter2.RecommendTopicAdapter;
import com.weibo.saturn.feed.adapter2.RecommendVideoAdapter2;
import com.weibo.saturn.feed.adapter2.TopicVideoAdapter;
import com.weibo.saturn.feed.adapter2.UserListAdapter;
import com.weibo.saturn.feed.adapter2.UserViewHolder;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.feed.model.feedrecommend.FeedRecommendEntry;
import com.weibo.saturn.feed.model.feedrecommend.LeftVideoListEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.UserListEntry;
import com.weibo.saturn.feed.model.feedrecommend.UserList_info;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;

import java.util.ArrayList;

public class FeedPresenter implements PresenterContract.FeedPresenter {
    private ApolloContext context;
    private FeedListView2 view;
    private NewFeedListAdapterManager dataManager;
    /**
     * Page number sent to the discovery and attention endpoints; it starts at 1, and
     * loadDiscovery's success handler treats 1 as the first page.
     */
    private int pageIndex = 1;
    private String type; //进来的类型，如 收藏、专题、关注、粉丝
    /**
     * Token taken from each discovery or attention response and sent back as recom_ext on the next
     * request; refresh clears it to the empty string.
     */
    private String recomExt = "";
    /**
     * Paging cursor for the cursor-based endpoints; 0 asks for the start, and a response value of
     * -1 means there are no more pages.
     */
    private long cursor = 0;
    private Activity activity;
    private Category category;

    public FeedPresenter(FeedListView2 view, ApolloContext context, Activity activity, String type, Category category) {
        this.view = view;
        this.context = context;
        this.type = type;
        this.activity = activity;
        this.category = category;
    }


    /**
     * initDataSource runs first because it creates dataManager and hands its adapter to the view;
     * registering on the EventBus lets addFollow receive UserEvent until unregister is called.
     */
    public void init(Bundle savedInstanceState) {
        initDataSource();
        view.showLoading();
        view.setRefreshing(true);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onScrolled(int dy, long timeStamp) {

    }

    @Override
    public void start() {

    }

    public void saveState(Bundle outState) {

    }

    @Override
    public void unregister() {
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        // Resets the shared paging state before branching, so each loader starts from its first
        // page: page 1, empty recom_ext and cursor 0.
        view.showLoading();
        view.setRefreshing(true);//下拉加载时显示
        pageIndex = 1;
        recomExt = "";
        cursor = 0;
        if (type.equals("category") || type.equals("topic")) {
            loadDiscovery();  //分类和专题需要显示推荐的信息
        } else if (type.equals("follow") || type.equals("fans")) {
            loadUserList(type, true);
        } else if (type.equals("add_friends")) {
            loadAttentionHome();
        } else {      //fav later history
            loadFavorites(true);  //会从零开始，所以是先加载
        }

    }

    @Override
    public void loadMore() {
        // Only the discovery types advance pageIndex here. The cursor-based loaders page with the
        // cursor stored from the previous response, and the attention loader advances pageIndex
        // inside its own success handler.
        if (type.equals("category") || type.equals("topic")) {
            pageIndex++;
            loadDiscovery();
        } else if (type.equals("follow") || type.equals("fans")) {
            loadUserList(type, false);
        } else if (type.equals("add_friends")) {
            loadMoreAttention();
        } else {
            loadFavorites(false); //上拉加载更多
        }
    }

    @Override
    public void retry() {
        // Repeats the last kind of request without advancing pageIndex, so discovery asks for the
        // same page again. follow, fans and the favorite types take the append path, and
        // add_friends retries through loadMoreAttention.
        if (type.equals("category") || type.equals("topic")) {
            loadDiscovery();
        } else if (type.equals("follow") || type.equals("fans")) {
            loadUserList(type, false);
        } else if (type.equals("add_friends")) {
            loadMoreAttention();
        } else {
            loadFavorites(false);
        }
    }

    /**
     * 加载分类的列表
     */

    private void loadDiscovery() {
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        String shortUrl = "";
        if (type.equals("category")) {
            shortUrl = "api/discovery/category";
        } else if (type.equals("topic")) {
            shortUrl = "api/discovery/topic";
        } else {
            shortUrl = "api/discovery/category";
        }
        builder.setShortUrl(shortUrl);
        // page and recom_ext carry the state left by the previous response; tab_id is added only
        // when a category with a non-empty tab id was passed in.
        builder.addGetParam("page", pageIndex);
        builder.addGetParam("recom_ext", recomExt);
        if (category != null && !TextUtils.isEmpty(category.getTab_id())) {
            builder.addGetParam("tab_id", category.getTab_id());
        }
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<FeedRecommendEntry>() {

            @Override
            public void onRequestSuccess(FeedRecommendEntry entry) {
                ArrayList<RecommendData> arrayList = entry.getRecom_item_list();
                // The returned token is stored for the next page request before the list is
                // touched.
                recomExt = entry.getRecom_trans_data().getRecom_req();
                int cacheId = entry.getRecom_trans_data().getCacheid();
                // pageIndex is 1 after refresh, so this branch replaces the list; an empty first
                // page shows the empty state without clearing the existing items.
                if (pageIndex == 1) {//下拉刷新也会进入这里
                    if (arrayList != null && arrayList.size() != 0) {
                        dataManager.getDefaultEditor().clear();
                        dataManager.getDefaultEditor().addAll(arrayList).notifyChanged();
                        view.showNormal();
                    } else {
                        view.showEmpty();// 没有数据的时候 显示无状态
                    }

                } else { //上拉加载更多的时候
                    dataManager.getDefaultEditor().addAll(arrayList).notifyChanged();
                    view.showNormal();
                }
                // A cache id of 0 or less ends paging. For example, cacheid 0 hides the load-more
                // footer and marks the list end, while 3 keeps load-more enabled.
                if (cacheId <= 0) {
                    view.setLoadingMore(false);
                    view.finishLoadMore();
                } else {
                    view.setLoadingMore(true);
                }
                dataManager.getDefaultEditor().notifyChanged();
            }


            @Override
            public void onResponseBackInBackground(FeedRecommendEntry entry) {
                super.onResponseBackInBackground(entry);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
            }

            @Override
            public void onResponseFailure(String msg, String errorCode) {
                super.onResponseFailure(msg, errorCode);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }
        });

    }

    /**
     * 加载收藏
     */

    private void loadFavorites(boolean isRefresh) {
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        String shortUrl = "";
        // fav, later and history each map to their own list endpoint; any other type falls back to
        // the favorites endpoint.
        if (type.equals("fav")) {
            shortUrl = "api/favorite/query_list";
        } else if (type.equals("later")) {
            shortUrl = "api/watch_later/query_list";
        } else if (type.equals("history")) {
            shortUrl = "api/play_history/query_list";
        } else {
            shortUrl = "api/favorite/query_list";
        }
        builder.setShortUrl(shortUrl);
        // These endpoints page by cursor only; page and recom_ext are not sent.
        builder.addGetParam("cursor", cursor);
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<LeftVideoListEntry>() {
            @Override
            public void onRequestSuccess(LeftVideoListEntry entry) {
                super.onRequestSuccess(entry);
                ListManager.ListEditor dataEditor = dataManager.getDefaultEditor();
                ArrayList<RecommendData> arrayList = entry.getShow_list();
                // next_cursor is stored before branching, so the next loadMore continues from it.
                cursor = entry.getNext_cursor();
                if (isRefresh) {//下拉刷新会进入这里
                    if (arrayList != null && arrayList.size() != 0) {
                        dataEditor.clear();
                        dataEditor.addAll(arrayList);
                        view.showNormal();
                    } else {
                        // On an empty refresh the empty state shows only if nothing is listed yet,
                        // so previously loaded items stay visible.
                        if (dataEditor.getItems("Default") != null && dataEditor.getItems("Default").size() == 0) {
                            view.showEmpty();// 没有数据的时候 显示无状态
                        }
                    }
                } else {      //上拉加载面会进入这里
                    dataEditor.addAll(arrayList);
                    view.showNormal();
                }
                dataEditor.notifyChanged();
                // -1 is the end marker. For example, next_cursor -1 hides the footer and shows the
                // list end, while any other value, including 0, keeps load-more on.
                if (cursor == -1) {
                    view.setLoadingMore(false);
                    view.finishLoadMore();
                } else {
                    view.setLoadingMore(true);
                }
            }

            @Override
            public void onResponseBackInBackground(LeftVideoListEntry entry) {
                super.onResponseBackInBackground(entry);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponseFailure(String msg, String errorCode) {
                super.onResponseFailure(msg, errorCode);
                System.out.println("message " + msg + " code" + errorCode);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            // Failure handling splits on the request kind. A failed load-more puts the footer in
            // its error state through finishRefresh, while a failed refresh shows the error page
            // only when the list is still empty.
            @Override
            public void onError() {
                super.onError();
                if (!isRefresh) {
                    view.finishRefresh();
                } else {
                    ListManager.ListEditor dataEditor = dataManager.getDefaultEditor();
                    if (dataEditor.getItems("Default") != null && dataEditor.getItems("Default").size() == 0)
                        view.showError();
                }

            }
        });
    }


    /**
     * 加载登录的用户关注列表（或者粉丝列表）
     */

    private void loadUserList(String listType, boolean isRefresh) {
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        String shortUrl = "";
        // follow and fans pick different endpoints, and the success handler reads the matching
        // field, friends or followers, of the same entry type.
        if (listType.equals("follow")) {
            shortUrl = "api/friendships/friends";
        } else if (listType.equals("fans")) {
            shortUrl = "api/friendships/followers";
        } else {
            shortUrl = "api/friendships/friends";
        }
        builder.setShortUrl(shortUrl);
        builder.addGetParam("cursor", cursor);
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<UserListEntry>() {
            @Override
            public void onRequestSuccess(UserListEntry entry) {
                super.onRequestSuccess(entry);
                ListManager.ListEditor dataEditor = dataManager.getDefaultEditor();
                ArrayList<User> arrayList;
                if (listType.equals("follow")) {
                    arrayList = entry.getFriends();
                } else if (listType.equals("fans")) {
                    arrayList = entry.getFollowers();
                } else {
                    arrayList = entry.getFriends();
                }
                // Same cursor rules as loadFavorites: the response cursor is kept for the next
                // call, and -1 ends paging.
                cursor = entry.getCursor();
                if (isRefresh) {//下拉刷新会进入这里
                    if (arrayList != null && arrayList.size() != 0) {
                        dataEditor.clear();
                        dataEditor.addAll(arrayList);
                        view.showNormal();
                    } else {
                        if (dataEditor.getItems("Default") != null && dataEditor.getItems("Default").size() == 0) {
                            view.showEmpty();// 没有数据的时候 显示无状态
                        }
                    }
                } else {      //上拉加载面会进入这里
                    dataEditor.addAll(arrayList);
                    view.showNormal();
                }
                dataEditor.notifyChanged();
                if (cursor == -1) {
                    view.setLoadingMore(false);
                    view.finishLoadMore();
                } else {
                    view.setLoadingMore(true);
                }
            }

            @Override
            public void onResponseBackInBackground(UserListEntry entry) {
                super.onResponseBackInBackground(entry);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponseFailure(String msg, String errorCode) {
                super.onResponseFailure(msg, errorCode);
                System.out.println("message " + msg + " code" + errorCode);

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onError() {
                super.onError();
                // As in loadFavorites, a failed append sets the footer error, and a failed refresh
                // shows the error page only over an empty list.
                if (!isRefresh) {
                    view.finishRefresh();
                } else {
                    ListManager.ListEditor dataEditor = dataManager.getDefaultEditor();
                    if (dataEditor.getItems("Default") != null && dataEditor.getItems("Default").size() == 0)
                        view.showError();
                }

            }
        });
    }


    /**
     * 推荐关注(值得关注的博主)
     */
    private void loadAttentionHome() {
        // Resets paging itself, so the request below always asks for the first attention page.
        pageIndex = 1;
        recomExt = "";
        cursor = 0;
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        String shortUrl = "";
        shortUrl = "api/attention/home";

        builder.setShortUrl(shortUrl);
        builder.addGetParam("page", pageIndex);
        builder.addGetParam("recom_ext", recomExt);
        builder.addGetParam("cursor", cursor);
        builder.setRequestType(IRequestParam.RequestType.GET);
        // Sends all three paging values plus is_user_series=true; the response is a list of
        // sections rather than a single entry.
        builder.addGetParam("is_user_series", true);
        service.request(builder.build(), new MTarget<ArrayList<FeedRecommendEntry>>() {

            @Override
            public void onRequestSuccess(ArrayList<FeedRecommendEntry> result) {

                ArrayList<FeedRecommendEntry> FeedArrayList = (ArrayList<FeedRecommendEntry>) result;
                ListManager.ListEditor listEditor = dataManager.getDefaultEditor();
                // Cleared before the loop, with no condition, so the attention home response
                // always replaces the list, even when it holds no sections.
                listEditor.clear();
                // Defaults to 100, so when no playlist_series section carries trans data, only the
                // cursor decides whether paging continues.
                int cacheId = 100;
                for (FeedRecommendEntry item : FeedArrayList) {
                    // A playlist_series section supplies the token and cache id, advances
                    // pageIndex and gets a plain String header inserted ahead of its items;
                    // CommentTitleAdapter2 is among the delegates registered for this type.
                    if (item.getType().equals("playlist_series")) {
                        if (item.getRecom_trans_data() != null) {
                            recomExt = item.getRecom_trans_data().getRecom_req();
                            cacheId = item.getRecom_trans_data().getCacheid();
                        }
                        pageIndex++;
                        listEditor.add("值得关注的博主");
                    }
                    // A video_timeline section supplies the cursor; the items of every section are
                    // appended in response order.
                    if (item.getType().equals("video_timeline")) {
                        cursor = item.getNext_cursor();
                    }
                    listEditor.addAll(item.getRecom_item_list());

                }
                listEditor.notifyChanged();
                view.showNormal();
                // Paging continues only while both values allow it. For example, cursor 12 with
                // cacheId 0 stops, and so does cursor -1 with cacheId 100.
                if (cursor != -1 && cacheId > 0)
                    view.setLoadingMore(true);
                else {
                    view.setLoadingMore(false);
                    view.finishLoadMore();
                }


            }

            @Override
            public void onResponseBackInBackground(ArrayList<FeedRecommendEntry> result) {
                super.onResponseBackInBackground(result);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }


            // These two failure handlers skip super and only end the refresh indicator.
            @Override
            public void onRequestFailure(Exception e) {
                view.setRefreshing(false);
            }

            @Override
            public void onResponseFailure(String msg, String errorCode) {
                view.setRefreshing(false);
            }

            @Override
            public void onError() {
                super.onError();
            }

        });

    }

    /**
     * 更多推荐关注
     */


    private void loadMoreAttention() {
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        String shortUrl = "";
        shortUrl = "api/attention/home";
        // Sends the page, token and cursor stored by the last attention response, so
        // loadAttentionHome or an earlier call must have run first.
        builder.setShortUrl(shortUrl);
        builder.addGetParam("page", pageIndex);
        builder.addGetParam("recom_ext", recomExt);
        builder.addGetParam("cursor", cursor);
        builder.addGetParam("is_user_series", true);
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<ArrayList<FeedRecommendEntry>>() {


            @Override
            public void onRequestSuccess(ArrayList<FeedRecommendEntry> result) {

                ArrayList<FeedRecommendEntry> FeedArrayList = (ArrayList<FeedRecommendEntry>) result;
                ListManager.ListEditor listEditor = dataManager.getDefaultEditor();
                // Same section handling as loadAttentionHome, but nothing is cleared and no header
                // is inserted, so new items follow the existing ones.
                int cacheId = 100;
                for (FeedRecommendEntry item : FeedArrayList) {
                    if (item.getType().equals("playlist_series")) {
                        if (item.getRecom_trans_data() != null) {
                            recomExt = item.getRecom_trans_data().getRecom_req();
                            cacheId = item.getRecom_trans_data().getCacheid();
                        }
                        pageIndex++;
                    }
                    if (item.getType().equals("video_timeline")) {
                        cursor = item.getNext_cursor();
                    }
                    listEditor.addAll(item.getRecom_item_list());
                }
                listEditor.notifyChanged();
                view.showNormal();
                if (cursor != -1 && cacheId > 0)
                    view.setLoadingMore(true);
                else {
                    view.setLoadingMore(false);
                    view.finishLoadMore();
                }

            }

            @Override
            public void onResponseBackInBackground(ArrayList<FeedRecommendEntry> result) {
                super.onResponseBackInBackground(result);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            @Override
            public void onRequestFailure(Exception e) {

            }

            @Override
            public void onResponseFailure(String msg, String errorCode) {

            }

            @Override
            public void onError() {
                super.onError();
            }

        });

    }


    /**
     * Every type gets the user, recommended video, recommended topic and topic video delegates;
     * add_friends also gets the title, album and user-list delegates in attention mode.
     */
    private void initDataSource() {
        dataManager = new NewFeedListAdapterManager(context);
        dataManager.addDelegate(new UserViewHolder(dataManager));
        dataManager.addDelegate(new RecommendVideoAdapter2(dataManager, type));
        dataManager.addDelegate(new RecommendTopicAdapter(dataManager, type));
        if (type.equals("add_friends")) {
            dataManager.addDelegate(new CommentTitleAdapter2());
            dataManager.addDelegate(new ProfileAlbumAdapter(dataManager, "attention"));
            dataManager.addDelegate(new UserListAdapter(dataManager, "attention"));
        }


        // Any type other than later or history, including fav, uses the favorite source.
        String displayVideoType = DisplayVideoAdapter.sourceFavorite;
        if (type.equals("fav")) {
            displayVideoType = DisplayVideoAdapter.sourceFavorite;
        } else if (type.equals("later")) {
            displayVideoType = DisplayVideoAdapter.sourceLater;
        } else if (type.equals("history")) {
            displayVideoType = DisplayVideoAdapter.sourceHistory;
        }
        dataManager.addDelegate(new TopicVideoAdapter(displayVideoType, dataManager));
        // The adapter goes to the view only after all delegates are added.
        view.setAdapter(dataManager.getAdapter());
    }

    /**
     * Otto calls this for each UserEvent posted while this presenter is registered. It copies the
     * event user's following flag onto every loaded item whose author, video author or listed user
     * has the same uid.
     */
    @com.squareup.otto.Subscribe
    public void addFollow(UserEvent e) {
        User user = e.user;
        //更新列表关注状态
        for (Object item : dataManager.getDefaultEditor().getItems("Default")) {
            if (item instanceof RecommendData) {
                RecommendData recommendData = (RecommendData) item;
                // playlist items match on their author, video items on the video's author and
                // user_list items on each listed user; other item types and items that are not
                // RecommendData are left alone.
                if (recommendData.getType().equals("playlist")) {//这里可以优化抽取方法
                    if (recommendData.getAuthor().getUid() == user.getUid()) {
                        recommendData.getAuthor().setFollowing(user.isFollowing());
                    }
                }
                if (recommendData.getType().equals("video")) {
                    if (recommendData.getVideo_info().getAuthor().getUid() == user.getUid()) {
                        recommendData.getVideo_info().getAuthor().setFollowing(user.isFollowing());
                    }
                }
                if (recommendData.getType().equals("user_list")) {
                    for (UserList_info userList_info : recommendData.getAuthor_list()) {
                        if (userList_info.getUser().getUid() == user.getUid()) {
                            userList_info.getUser().setFollowing(user.isFollowing());
                        }
                    }
                }
            }

        }
        // One notify after the whole pass redraws every item whose flag changed.
        dataManager.getDefaultEditor().notifyChanged();

    }


}
