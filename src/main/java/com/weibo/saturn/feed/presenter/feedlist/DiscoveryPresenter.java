/*
 * Drives the discovery feed. It builds the feed adapter, fetches the discovery home response,
 * flattens its first three sections into one list with extra title and link rows, and keeps author
 * follow flags in step with user events. initialize must run first: it creates the adapter manager
 * that loading and addFollow both write to, and it registers on the EventBus so addFollow receives
 * UserEvent posts. refresh and retry each send the same request. The MTarget callbacks then
 * rewrite the shared list and switch the DiscoveryView between loading, normal and error states.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.CommentTitleAdapter2;
import com.weibo.saturn.feed.adapter2.DisplayVideoAdapter;
import com.weibo.saturn.feed.adapter2.MoreButtonAdapter;
import com.weibo.saturn.feed.adapter2.RecommendTopicAdapter;
import com.weibo.saturn.feed.adapter2.RecommendVideoAdapter2;
import com.weibo.saturn.feed.model.feedrecommend.FeedRecommendEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.UserList_info;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryPresenter implements PresenterContract.FeedPresenter {
    /**
     * Gives DiscoveryView the context it needs to reach the source context when it opens the
     * category dialog.
     */
    public ApolloContext getCore() {
        return core;
    }

    private ApolloContext core;
    private NewFeedListAdapterManager adapterManager;
    private DiscoveryView view;

    public DiscoveryPresenter(DiscoveryView view, ApolloContext core) {
        this.view = view;
        this.core = core;
    }

    @Override
    public void start() {

    }

    @Override
    public void onScrolled(int lastShownPosition, long firstShownFeedId) {
    }

    @Override
    public void refresh() {
        loadFeed();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void retry() {
        loadFeed();
    }

    @Override
    public void unregister() {
        EventBus.getInstance().unregister(this);
    }

    public void restoreState(Bundle state) {

    }

    /**
     * Only prepares the adapter, puts the list into its loading state and subscribes to the bus.
     * No request goes out until refresh or retry calls loadFeed.
     */
    public void initialize(Bundle params) {
        setupAdapters();
        view.showLoading();
        view.setRefreshing(true);
        EventBus.getInstance().register(this);
    }

    /**
     * Every call sends a fresh GET with no paging cursor, so each success replaces the whole list
     * instead of appending to it.
     */
    private void loadFeed() {
        final IRequestService req = core.getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(
                core);
        // Asks for 20 entries with an empty recom_ext. The response is read as a list of
        // FeedRecommendEntry.
        builder.setShortUrl("api/discovery/home");
        builder.addGetParam("count", "20");
        builder.addGetParam("recom_ext", "");
        builder.setRequestType(IRequestParam.RequestType.GET);
        req.request(builder.build(), new MTarget<ArrayList<FeedRecommendEntry>>() {

            @Override
            public void onRequestSuccess(ArrayList<FeedRecommendEntry> response) {
                onFeedLoaded(response);
            }

            @Override
            public void onResponseBackInBackground(ArrayList<FeedRecommendEntry> response) {
                processInBackground(response);
            }

            // Expects at least three entries. Index 0 supplies the header topics, index 1 the hot
            // list and index 2 the past-hot items, of which only each item's video info is kept.
            // Rows come out as header topics, one link row, a title string, the hot items, a
            // second title string, then the past-hot videos. For example, 4 topics, 5 hot items
            // and 3 past items give 4+1+1+5+1+3 = 15 rows.
            public void onFeedLoaded(ArrayList<FeedRecommendEntry> data) {
                //topic_list
                ArrayList<RecommendData> headerTopicList = data.get(0).getRecom_item_list();
                //hot_list
                ArrayList<RecommendData> hotTopicList = data.get(1).getRecom_item_list();

                //past_hot
                ArrayList<RecommendData> commentTopicList = data.get(2).getRecom_item_list();
                ArrayList videoTopiclist = new ArrayList<>();
                for (RecommendData recommendData : commentTopicList) {
                    videoTopiclist.add(recommendData.getVideo_info());
                }

                // This single-entry map becomes one list row carrying the go_to_topic key and its
                // display label.
                Map<String, String> routeMap = new HashMap<String, String>();
                routeMap.put("go_to_topic", "更多专题 >");

                // Clearing first stops a refresh from stacking a second copy of the feed under the
                // first.
                adapterManager.getDefaultEditor().clear();
                adapterManager.getDefaultEditor().addAll(headerTopicList).add(routeMap).add("热门").addAll(hotTopicList)
                        .add("过往热门")
                        .addAll(videoTopiclist).notifyChanged();
                view.showNormal();
            }

            // Forwards to the base class's background hook so its default handling still runs.
            public void processInBackground(ArrayList<FeedRecommendEntry> response) {
                super.onResponseBackInBackground(response);
            }

            @Override
            public void onRequestFailure(Exception e) {
            }

            @Override
            public void onResponseFailure(String message, String code) {
            }

            // Ends the pull-to-refresh indicator once the request reports done.
            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            // A failed load shows the error page when nothing is listed; a tap on it retries.
            @Override
            public void onError() {
                super.onError();
                if (adapterManager.getAdapter().getItemCount() == 0) {
                    view.showError();
                }
            }
        });
    }

    /**
     * Must run before any load, because onFeedLoaded and addFollow read adapterManager, which
     * stays null until it is created here.
     */
    private void setupAdapters() {
        adapterManager = new NewFeedListAdapterManager(core);
        //注册几个类型对应的那个类型对应的binder(Delegate)
        adapterManager.addDelegate(new CommentTitleAdapter2());
        adapterManager.addDelegate(new MoreButtonAdapter());
        adapterManager.addDelegate(new RecommendVideoAdapter2(adapterManager, "discovery"));
        adapterManager.addDelegate(new RecommendTopicAdapter(adapterManager, "discovery"));
        adapterManager.addDelegate(new DisplayVideoAdapter(DisplayVideoAdapter.sourceDiscovery));
        view.setAdapter(adapterManager.getAdapter());
    }


    /**
     * Runs for each UserEvent posted while registered. It scans the default section and, in every
     * RecommendData row, sets the follow flag of the user whose uid matches the event: the author
     * for "playlist", the video's author for "video", and each listed user for "user_list". Other
     * types and non-RecommendData rows are left alone. One notifyChanged at the end redraws after
     * all updates.
     */
    @com.squareup.otto.Subscribe
    public void addFollow(UserEvent event) {
        User user = event.user;
        for (Object object : adapterManager.getDefaultEditor().getItems("Default")) {
            if (object instanceof RecommendData) {
                RecommendData data = (RecommendData) object;
                if (data.getType().equals("playlist")) {
                    if ((data.getAuthor().getUid() == user.getUid())) {
                        data.getAuthor().setFollowing(user.isFollowing());
                    }
                } else if (data.getType().equals("video")) {
                    if ((data.getVideo_info().getAuthor().getUid() == user.getUid())) {
                        data.getVideo_info().getAuthor().setFollowing(user.isFollowing());
                    }
                } else if (data.getType().equals("user_list")) {
                   ArrayList<UserList_info> lists = data.getAuthor_list();
                    for(UserList_info list_info : lists){
                        if ((list_info.getUser().getUid() == user.getUid())) {
                            list_info.getUser().setFollowing(user.isFollowing());
                        }
                    }
                }

            }
        }
        adapterManager.getDefaultEditor().notifyChanged();
    }

}
