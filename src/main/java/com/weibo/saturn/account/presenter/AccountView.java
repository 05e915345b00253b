/*
 * Drives the account tab's widgets on behalf of the presenter. initViews looks up and wires every
 * view and creates the history adapter. refresh then starts the history, remind, user-count and
 * feedback requests, and their callbacks write into those same fields and into videoAdapter.
 * onClick sorts clicks by view id and sends them to the host, to VideoActionUtils pages opened
 * from the static MainContainerActivity instance, or to the router. showAccountList asks the
 * account service for UserInfo and uses setLoggedIn to swap the logged-out prompt for the
 * filled-in header.
 */
package com.weibo.saturn.account.presenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.account.adapter.VideoListAdapter;
import com.weibo.saturn.feed.model.feedrecommend.LeftVideoListEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.UserCountEntry;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.ArrayList;

/**
 * Fills and wires the account page views and loads counts and history. setHost must run before
 * initViews, which reads host for the contexts.
 */
public class AccountView implements View.OnClickListener, AccountContract.AccountView {

    /**
     * Presenter that supplies the contexts, the refresh type, the context for the login check and
     * the login and add-account actions; it stays null until setHost.
     */
    private AccountContract.AccountPresenterApi host;

    private LayoutInflater inflater;

    //相关控件
    private TextView loginButton, accountNickname, accountDescribe, allWatch,

            collectionVideoCount, lateReadVideoCount, messageNotificationCount, feedbackCount;
    /**
     * Shown opposite each other by setLoggedIn, which showAccountList calls with the result of the
     * user info lookup.
     */
    private View loginContent, userInfoContainer;
    private LinearLayout userInfoContent;
    /**
     * Entry rows; initViews registers this object as the click listener on each, and onClick tells
     * them apart by id.
     */
    private LinearLayout watchHistoryAll, lateReadVideo, collectionVideo, messageNotification, feedback, setUp;

    private RecyclerView horizontalRecycler;
    /**
     * Single adapter for the page: showRecommendList swaps its data, updateVisibility reads its
     * count, and item clicks read items from it by position.
     */
    private VideoListAdapter videoAdapter;


    /**
     * accountAvatar is filled by Glide in showAccountList; gotoSearch has its own listener and
     * does not go through onClick.
     */
    private ImageView accountAvatar, gotoSearch;


    /**
     * The host is used by later callbacks, so it must be set before initViews and refresh.
     */
    public void setHost(AccountContract.AccountPresenterApi api) {
        host = api;
    }


    /**
     * Must be called once before refresh or any request callback, because every field used there
     * is assigned here. Returns the same view it was given.
     */
    public View initViews(View content) {

        //头部搜索入口，头像，昵称，描述
        gotoSearch = (ImageView) content.findViewById(R.id.goto_search);
        // Clicks on the login button reach onClick, which forwards them to the host.
        loginButton = (TextView) content.findViewById(R.id.bt_login_weiBo);
        loginButton.setOnClickListener(this);
        loginContent = content.findViewById(R.id.login_content);
        userInfoContainer = content.findViewById(R.id.user_info_content);
        // Taken from the content view's context, not from the host.
        inflater = LayoutInflater.from(content.getContext());
        accountAvatar = (ImageView) content.findViewById(R.id.account_avatar);
        accountNickname = (TextView) content.findViewById(R.id.account_nickname);
        accountDescribe = (TextView) content.findViewById(R.id.account_describe);

        //中间整个头部点击事件，以及查看观看历史
        userInfoContent = (LinearLayout) content.findViewById(R.id.user_info_content);
        // userInfoContent and userInfoContainer are looked up by the same id, so this click target
        // is also the block that setLoggedIn shows or hides.
        userInfoContent.setOnClickListener(this);
        watchHistoryAll = (LinearLayout) content.findViewById(R.id.watch_history_all);
        allWatch = (TextView) content.findViewById(R.id.all_watch);

        //收藏视频，待看视频
        lateReadVideo = (LinearLayout) content.findViewById(R.id.lateread_video);
        // Watch-later and favorite rows; their count badges are filled by loadUserCount.
        collectionVideo = (LinearLayout) content.findViewById(R.id.collection_video);
        collectionVideoCount = (TextView) content.findViewById(R.id.collection_video_count);
        lateReadVideoCount = (TextView) content.findViewById(R.id.lateread_video_count);

        //消息通知系统，反馈系统，系统设置
        messageNotification = (LinearLayout) content.findViewById(R.id.message_notification);
        // Remind and feedback badges, filled by loadRemindCount and loadFeedbackCount.
        messageNotificationCount = (TextView) content.findViewById(R.id.message_notification_count);
        feedback = (LinearLayout) content.findViewById(R.id.feedback);
        feedbackCount = (TextView) content.findViewById(R.id.feedback_count);
        setUp = (LinearLayout) content.findViewById(R.id.set_up);
        setUp.setOnClickListener(this);

        //各种点击事件
        feedback.setOnClickListener(this);
        messageNotification.setOnClickListener(this);
        lateReadVideo.setOnClickListener(this);
        collectionVideo.setOnClickListener(this);
        watchHistoryAll.setOnClickListener(this);

        //最下面为横向播放列表
        horizontalRecycler = (RecyclerView) content.findViewById(R.id.id_recyclerview_horizontal);
        // The layout manager and adapter take the host's source context, so host must already be
        // set.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host.getContext().getSourceContext());
        // Horizontal orientation makes the history a single scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(linearLayoutManager);
        // Created once; later refreshes replace its data rather than the adapter, so the listener
        // set below stays attached.
        videoAdapter = new VideoListAdapter(host.getContext().getSourceContext());
        videoAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter's click, so the item is read from the
                // adapter's current data.
                VideoActionUtils.openVideoDetailWithFlag(host.getContext(),
                        videoAdapter.getItem(position), false);
                // The play_video event is reported after the detail page is asked to open.
                AnalyticsReporter.onEvent("play_video");
            }
        });
        horizontalRecycler.setAdapter(videoAdapter);

        //跳转到搜索页面
        gotoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static activity instance, not the view's own context.
                VideoActionUtils.openSearchFragment(MainContainerActivity.activityInstance);
            }
        });

        return content;
    }

    /**
     * 刷新历史播放列表
     *
     * @param recommendDatas
     */
    private void showRecommendList(ArrayList<RecommendData> recommendDatas) {
        // The visibility check runs after setData so that it sees the new item count.
        ArrayList<Video_info> videos = new ArrayList<>();
        // A null list gives an empty video list, so the adapter is cleared and both the list and
        // the view-all entry are hidden.
        if (recommendDatas != null) {
            for (RecommendData data : recommendDatas) {
                // Keeps one Video_info per entry, in list order.
                videos.add(data.getVideo_info());
            }
        }
        // setData replaces the adapter's list with the new videos.
        videoAdapter.setData(videos);
        updateVisibility();
    }

    /**
     * 历史播放为空时，隐藏查看全部入口及横向列表
     */
    private void updateVisibility() {
        // An empty history hides both the "view all" entry and the list; any non-zero count shows
        // both.
        if (videoAdapter.getItemCount() == 0) {
            allWatch.setVisibility(View.GONE);
            horizontalRecycler.setVisibility(View.GONE);
        } else {
            allWatch.setVisibility(View.VISIBLE);
            horizontalRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the history, user count and feedback requests, which all finish later.
     * updateVisibility runs at once on the old adapter data, and again when the history arrives.
     */
    public void refresh() {
        // The four requests run independently and each callback touches only its own views, so the
        // order in which they arrive does not matter.
        loadPlayHistory();
        updateVisibility();
        //刷新类型只被读取，不影响下面的请求
        host.getType().intValue();
        // The remind count is requested only while logged in, so the badge keeps its last
        // state once logged out.
        if (com.sina.weibo.account.AccountManager.isLoggedIn(host.getContext())) {
            loadRemindCount();
        }
        // User and feedback counts are requested whatever the login state.
        loadUserCount();
        loadFeedbackCount();
    }

    /**
     * 获取消息数
     */
    private void loadRemindCount() {
        // Each loader builds a fresh request from the sys core, so overlapping refreshes never
        // share a builder.
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl("api/remind/count");
        // The response is parsed as an Integer count.
        requestService.request(builder.build(), new MTarget<Integer>() {
            @Override
            public void onRequestSuccess(Integer remindCountInfo) {
                handleRemindCount(remindCountInfo);
            }

            // A null Integer would throw when unboxed in the zero check. Zero hides the badge; any
            // other value is shown as plain digits, for example 5 shows "5".
            private void handleRemindCount(Integer remindCountInfo) {
                // The base MTarget handler runs before the badge is changed.
                super.onRequestSuccess(remindCountInfo);
                if (remindCountInfo == 0) {
                    messageNotificationCount.setVisibility(View.GONE);
                } else {
                    messageNotificationCount.setVisibility(View.VISIBLE);
                    messageNotificationCount.setText(1 * remindCountInfo + "");
                }
            }

        });
    }

    /**
     * 获取未读反馈数
     */
    private void loadFeedbackCount() {
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setRequestType(IRequestParam.RequestType.GET);
        // Unlike the other count requests, this one sends the version and enable_login query
        // parameters.
        builder.addGetParam("version", "1.0");
        builder.addGetParam("enable_login", true);
        builder.setShortUrl("api/feedback/unread");
        requestService.request(builder.build(), new MTarget<Integer>() {

            @Override
            public void onRequestSuccess(Integer countInfo) {
                handleFeedbackCount(countInfo);
            }

            // Same rule as the remind badge: zero hides it, other values show as digits, and a
            // null count would throw on unboxing.
            private void handleFeedbackCount(Integer countInfo) {
                super.onRequestSuccess(countInfo);
                if (countInfo == 0) {
                    feedbackCount.setVisibility(View.GONE);
                } else {
                    feedbackCount.setVisibility(View.VISIBLE);
                    feedbackCount.setText(1 * countInfo + "");
                }
            }
        });
    }

    /**
     * Public, unlike the other loaders, so the watch-later and favorite badges can be refreshed
     * alone; refresh also calls it. The reply is parsed as a UserCountEntry.
     */
    public void loadUserCount() {
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl("api/account/get_count");
        requestService.request(builder.build(), new MTarget<UserCountEntry>() {

            @Override
            public void onRequestSuccess(UserCountEntry entry) {
                handleUserCount(entry);
            }

            // A null entry leaves both badges as they were. Each count is hidden when it is zero.
            // For the watch-later count, 3 shows "还有3个未观看的视频".
            private void handleUserCount(UserCountEntry entry) {
                super.onRequestSuccess(entry);
                if (entry != null) {
                    if (entry.getWatch_later_not_finish_count() != 0) {
                        lateReadVideoCount.setVisibility(View.VISIBLE);
                        lateReadVideoCount.setText("还有" + entry.getWatch_later_not_finish_count() + "个未观看的视频");
                    } else lateReadVideoCount.setVisibility(View.GONE);
                    if (entry.getFavorite_count() != 0) {
                        collectionVideoCount.setVisibility(View.VISIBLE);
                        // The favorite badge shows only the number, for example 7 shows "7".
                        collectionVideoCount.setText(entry.getFavorite_count() + "");
                    } else collectionVideoCount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Always asks for the first page, cursor 0. A failure only goes to the base handler, so the
     * list keeps its old data.
     */
    private void loadPlayHistory() {
        //请求网络
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        // History is a POST with the cursor in the body, while the count requests are GETs.
        builder.setShortUrl("api/play_history/query_list");
        builder.addPostParam("cursor", 0);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), new MTarget<LeftVideoListEntry>() {
            @Override
            public void onRequestSuccess(LeftVideoListEntry recommendEntry) {
                handlePlayHistory(recommendEntry);
            }

            private void handlePlayHistory(LeftVideoListEntry recommendEntry) {
                // Base handler first, then the adapter is refilled from the entry's getShow_list.
                super.onRequestSuccess(recommendEntry);
                // The entry is not checked for null, and the list is passed to the adapter as it
                // is.
                final ArrayList<RecommendData> refreshList = recommendEntry.getShow_list();
                showRecommendList(refreshList);
            }

            @Override
            public void onFailure(Exception ovec) {
                super.onFailure(ovec);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the search icon and the list items have their own listeners and
        // never come here.
        switch (v.getId()) {
            case R.id.bt_login_weiBo:
                // Passes menu index 3 to the host for the login button.
                host.onMenuSelected(3);
                break;

            case R.id.set_up:
                // Settings only acts when not logged in, and then asks the host to add an account.
                // When logged in it does nothing.
                if (!com.sina.weibo.account.AccountManager.isLoggedIn(host.getContext()))
                    host.onAddAccount();
                break;

            case R.id.message_notification:
                EventLogger.logEvent("notification_enter");
                // The message, history, watch-later and favorite pages all open through the static
                // MainContainerActivity instance, and each click first logs its event name.
                VideoActionUtils.openMessageFragment(MainContainerActivity.activityInstance);
                break;

            case R.id.watch_history_all:
                EventLogger.logEvent("history_list_enter");
                // Each feed entry builds its own Bundle, so the type strings never mix.
                Bundle historyBundle = new Bundle();
                historyBundle.putString("type", "history");
                // The "type" string chooses which feed list opens: history, later or fav.
                VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, historyBundle);
                break;

            case R.id.lateread_video:
                EventLogger.logEvent("read_later_enter");
                Bundle laterBundle = new Bundle();
                laterBundle.putString("type", "later");
                VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, laterBundle);
                break;

            case R.id.collection_video:
                EventLogger.logEvent("mine_fav_enter");
                Bundle favoriteBundle = new Bundle();
                favoriteBundle.putString("type", "fav");
                VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, favoriteBundle);
                break;

            case R.id.feedback:
                EventLogger.logEvent("feedback_enter");
                Bundle bundle = new Bundle();
                bundle.putString("type", "feedback");
                // Feedback goes through the router with type "feedback" instead of
                // openFeedFragment.
                Router.getInstance().from("fav")
                        .setExtras(bundle)
                        .navigate(ApolloApplication.getSysCore());
                break;

            case R.id.user_info_content:
                Bundle profileBundle = new Bundle();
                // This is the framework AccountManager service, not the static
                // com.sina.weibo.account.AccountManager used for the login checks.
                AccountManager accountManager = ApolloApplication.getSysCore().getAppService(AccountManager.class);
                // Long.parseLong throws NumberFormatException on a uid that is null or not
                // numeric, so a current user with a numeric uid is required here.
                profileBundle.putLong("UID", Long.parseLong(accountManager.getCurrentUser().getUid()));
                profileBundle.putBoolean("isMine", true);
                // The profile page gets the uid and isMine set to true.
                VideoActionUtils.openProfileFragment(profileBundle);
                break;

            default:
                break;
        }
    }

    /**
     * Public through AccountContract, so the presenter can switch the layout directly as well.
     */
    @Override
    public void setLoggedIn(boolean loggedIn) {
        // The login prompt and the user info block are always shown the other way round from each
        // other.
        loginContent.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        userInfoContainer.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAccountList() {

        // The result comes back through the callback, which writes the header views assigned in
        // initViews.
        ApolloApplication.getSysCore().getAppService(AccountManager.class).getUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserInfo userInfo) {
                // A null user switches the page to the logged-out layout. Otherwise the name and
                // description are filled in.
                if (userInfo != null) {
                    setLoggedIn(true);
                    accountNickname.setText(userInfo.getScreen_name());
                    accountDescribe.setText(userInfo.getDescription());
                    // An empty avatar URL skips loading, so the image view keeps what it had
                    // before. Otherwise the image loads with the default avatar as placeholder and
                    // a circle crop.
                    if (!TextUtils.isEmpty(userInfo.getAvatar_large())) {
                        // Both the Glide request and CircleCrop use the host's source context; a
                        // later call loads into the same view again.
                        Glide.with(host.getContext().getSourceContext())
                                .load(userInfo.getAvatar_large())
                                .placeholder(R.mipmap.ic_detail_avatar)
                                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                                        new CircleCrop(host.getContext().getSourceContext())})
                                .into(accountAvatar);
                    }
                } else
                    setLoggedIn(false);
            }
        });
    }

}
