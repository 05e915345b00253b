/*
 * Fills the video detail list from the Bundle given to the constructor and keeps the list current.
 * start registers on the event bus and reads the video, recommendations, related videos and
 * recom_ext; it then either builds the adapter delegates and binds the list, or shows the empty
 * state. bindVideoList writes header rows, optional related videos and recommendations into the
 * default editor. Load-more fetches further recommendations page by page and appends them. Bus
 * events for video selection and follow changes rebuild or redraw the list, and unregister stops
 * them.
 */
package com.weibo.saturn.feed.presenter.videodetail;

import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.CommentTitleAdapter2;
import com.weibo.saturn.feed.adapter2.UserFollowAdapter;
import com.weibo.saturn.feed.adapter2.VideoInfoViewHolder;
import com.weibo.saturn.feed.adapter2.VideoListAdapter;
import com.weibo.saturn.feed.adapter2.VlogVideoAdapter;
import com.weibo.saturn.feed.model.feedrecommend.ConfigInfo;
import com.weibo.saturn.feed.model.feedrecommend.PlayNextEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.feed.view.VideoSelectEvent;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoDetailPresenter2 implements VideoDetailContract.Presenter {

    private VideoDetailView view;
    private Bundle args;
    private ApolloContext sysCore;
    private BaseFragment hostContainer;
    /**
     * Holds the position in relates of the current video's media id. It keeps its last value when
     * no match is found.
     */
    private int selectedIndex = 0;
    private Video_info videoInfo;
    private ArrayList<RecommendData> recommends;
    private ArrayList<Video_info> relates;

    public VideoDetailPresenter2(VideoDetailView view, Bundle args, ApolloContext sysCore, BaseFragment hostContainer) {
        this.view = view;
        this.args = args;
        this.sysCore = sysCore;
        this.hostContainer = hostContainer;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Video_info getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void openUserProfile(User user) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        VideoActionUtils.openProfileFragment(args);
    }


    @Override
    public void start() {
        EventBus.getInstance().register(this);

        // Seeds recomExt for the first play_next request; each response that carries trans data
        // replaces it.
        recomExt = args.getString("recom_ext");
        videoInfo = (Video_info) args.getSerializable("videoInfo");
        recommends = (ArrayList<RecommendData>) args.getSerializable("recommends");
        relates = (ArrayList<Video_info>) args.getSerializable("relates");
        Serializable video = args.getSerializable("videoInfo");
        // Only a present videoInfo entry leads to setupAdapters. Without it, adapterManager stays
        // unset and showEmpty inflates the failure view.
        if (video != null) {
            videoInfo = (Video_info) video;
            setupAdapters();
        } else {
            view.showEmpty();
        }

    }

    private NewFeedListAdapterManager adapterManager;
    private ListManager.ListEditor listAdapter;
    private String recomExt;
    /**
     * Starts at 1 so paging is not treated as finished before any response arrives; a cacheid of 0
     * from the server ends load-more.
     */
    private int cacheId = 1;//用来记录听拉没有更多
    /**
     * The first load-more asks for page 2 and each success adds one, so the third successful
     * request asks for page 4.
     */
    int page = 2;

    /**
     * Registers one delegate per row kind and hands the adapter to the view. This must precede
     * bindVideoList, which needs adapterManager.
     */
    private void setupAdapters() {
        adapterManager = new NewFeedListAdapterManager(sysCore);
        adapterManager.addDelegate(new CommentTitleAdapter2());
        adapterManager.addDelegate(new VlogVideoAdapter(adapterManager, "def"));
        adapterManager.addDelegate(new VideoInfoViewHolder());
        adapterManager.addDelegate(new UserFollowAdapter());
        adapterManager.addDelegate(new VideoListAdapter(hostContainer.getContext(), this));
        view.setCommentAdapter(adapterManager.getAdapter());

        bindVideoList();
    }

    @Override
    public void onRebind() {
        listAdapter.clear().notifyChanged();
        bindVideoList();
    }

    @Override
    public void onLoadMore() {
        requestRelatedVideos();
    }

    /**
     * Logs the request and then sends a GET to api/recommend/play_next with the media id, the
     * current recomExt and the page.
     */
    private void requestRelatedVideos() {
        Map<String, String> params = new HashMap<>();
        params.put("VideoID", videoInfo.getMedia_id()+"");
        EventLogger.logEventWithParams("refresh_video_related", params);

        IRequestService requestService = sysCore.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(sysCore);
        builder.setShortUrl("api/recommend/play_next");
        builder.addGetParam("media_id", videoInfo.getMedia_id());
        builder.addGetParam("recom_ext", recomExt);
        builder.addGetParam("page", page);

        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MTarget<PlayNextEntry>() {

            @Override
            public void onRequestSuccess(PlayNextEntry playNextEntry) {
                onPlayNextLoaded(playNextEntry);
            }

            public void onPlayNextLoaded(PlayNextEntry playNextEntry) {

                ArrayList<RecommendData> videos = playNextEntry.getVideo_list();

                // New videos are appended to the rows already in the default editor. The
                // comment-list footer is hidden first, and finishLoadMore then re-arms it or marks
                // the end.
                listAdapter = adapterManager.getDefaultEditor();
                listAdapter.addAll(videos).notifyChanged();
                view.showNormal();
                view.setCommentListEnabled(false);
                // Without trans data, the previous cacheId and recomExt carry over, so paging
                // continues with the old cursor.
                if (playNextEntry.getRecom_trans_data() != null) {
                    cacheId = playNextEntry.getRecom_trans_data().getCacheid();
                    recomExt = playNextEntry.getRecom_trans_data().getRecom_req();
                }
                // For example, a response with cacheid 0 shows the end marker, and any other value
                // keeps load-more armed.
                if (cacheId == 0) {
                    view.finishLoadMore(false);
                } else {
                    view.finishLoadMore(true);
                }
                // page advances only on success, so after a failure the next load-more asks for
                // the same page again.
                page++;

            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    public void onRefresh() {
        view.showLoading();
        bindVideoList();
    }

    @Override
    public void onCommentTabChanged() {

    }

    @Override
    public void replyToComment(Comment comment) {

    }


    /**
     * Adds to the current editor without clearing it first. Calling this on reload or refresh adds
     * the header rows again, which is why the selection event and onRebind clear the list before
     * they rebind.
     */
    private void bindVideoList() {
        // Re-arms load-more before rows are added, so a footer left at its end state is reset on
        // every bind.
        view.finishLoadMore(true);
        listAdapter = adapterManager.getDefaultEditor();

        // The first two rows are always the current video and its author; addFollow later relies
        // on this author object.
        listAdapter.add(videoInfo).add(videoInfo.getAuthor());

        // Related videos are added only when the DETAIL_ALBUM preference is true (default false)
        // and relates is non-empty. The first entry whose media id matches becomes selectedIndex.
        boolean isRecommendFromHome = (boolean) ConfigPreferences.get(ApolloApplication.getContext(), ConfigInfo.DETAIL_ALBUM, false);
        if (isRecommendFromHome && relates != null && relates.size() > 0) {
            listAdapter.add(relates);
            for (int i = 0; i < relates.size(); i++) {
                if (videoInfo.getMedia_id() == relates.get(i).getMedia_id()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (recommends != null && recommends.size() > 0) {
            // Mode 1 puts a different section title string above the recommendations; mode 0 and
            // any other value use the same title.
            if (VideoDetailScreenFragment.recommendMode == 0) {
                listAdapter.add("接下来播放").addAll(recommends);
            } else if (VideoDetailScreenFragment.recommendMode == 1) {
                listAdapter.add("你可能感兴趣的视频").addAll(recommends);
            } else {
                listAdapter.add("接下来播放").addAll(recommends);
            }
        }
        listAdapter.notifyChanged();
    }

    /**
     * 视频列表刷新事件
     */
    @com.squareup.otto.Subscribe
    public void videoDetialBottomLeftReloadEvent(VideoSelectEvent videoSelectEvent) {
        // Only the video changes; recommends and relates stay as read in start, so the same
        // sections are rebuilt around the new video.
        videoInfo=videoSelectEvent.video;
        listAdapter.clear().notifyChanged();
        bindVideoList();
    }

    public void unregister() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * 用户关注状态改变事件
     */
    @com.squareup.otto.Subscribe
    public void addFollow(UserEvent userEvent) {
        User user = userEvent.user;
        // Copies the following flag onto the current author and redraws the list. The author row
        // shows the change because it holds this same object.
        videoInfo.getAuthor().setFollowing(user.isFollowing());
        listAdapter.notifyChanged();
    }
}
