/*
 * Runs a video detail screen. start, or reStart for a new Bundle, reads the launch arguments and
 * requests the video's details from "api/video/show_detail"; on success playback starts, the info
 * views are filled and the bottom panel may be shown through the view controller. Otto bus events
 * then move between videos, either along nextTopicVideoList by an index kept in step with
 * recommendData, or to the prefetched nextPlayVideo. A LinkedList history of watched videos sets
 * whether the previous button is enabled. start registers with the bus and onDestroy unregisters,
 * and feedItem, currentVideo and nextTopicIndex are shared by the event handlers and the request
 * callbacks.
 */
package com.weibo.saturn.feed.presenter.detail;

import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.event.AutoPlayEvent;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.VideoDetailActivity;
import com.weibo.saturn.feed.VideoEntry;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.view.FlagEvent;
import com.weibo.saturn.feed.view.VideoInfoBox;
import com.weibo.saturn.feed.view.VideoInfoContainer;
import com.weibo.saturn.feed.view.VideoListEvent;
import com.weibo.saturn.feed.view.VideoPlayEvent;
import com.weibo.saturn.feed.view.VideoPlayEvent2;
import com.weibo.saturn.feed.view.VideoPositionEvent;
import com.weibo.saturn.feed.view.VideoSelectEvent;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.share.VideoShareHelper;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.video.playback.VideoPlayHelper;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.model.MediaDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The view controller, context and fragment are set once in the constructor and never replaced;
 * only the bundle is swapped, by reStart.
 */
public class VideoDetailPresenter implements VideoDetailContract.PlayerCallback, Serializable {
    //当前视频
    private Video_info currentVideo;
    /**
     * Non-null while a topic list is being browsed: its index is the position that navigation
     * events step from, and videoReload sets it to null when a video arrives from a source other
     * than 0.
     */
    private RecommendData recommendData;
    /**
     * Recommendation info taken from the launch video, so that getVideoInfo can copy it onto each
     * detail result that replaces feedItem; getVideoInfoReload does not copy it.
     */
    private String recomendInfo;

    public RecommendData getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(RecommendData recommendData) {
        this.recommendData = recommendData;
    }

    private VideoDetailViewController view;
    private Bundle bundle;
    private ApolloContext context;
    private BaseFragment fragment;

    // 下一个要播放的视频
    private Video_info nextPlayVideo;
    //要播放的视频的集合
    private ArrayList<Video_info> nextTopicVideoList;
    /**
     * The video that is played, paused, shared and posted in VideoEntry; before a response arrives
     * it holds the launch argument or the id-only stub from videoOf.
     */
    private Video_info feedItem;
    /**
     * Launch offsets, -1 when absent; the entry animation runs only when both are present.
     */
    private int viewX;
    private int viewY;
    /**
     * Position in nextTopicVideoList, set by VideoListEvent and by VideoPlayEvent2 positions; in
     * topic mode a value of 0 disables the previous button.
     */
    private int nextTopicIndex;
    /**
     * Passed to applyBottomInset on every load, true unless the bundle says otherwise.
     */
    private boolean hasTabbar = true;
    private boolean toComment;
    /**
     * Player callbacks for the latest playVideo call; a new one is built on each play and cleared
     * in onDestroy.
     */
    private PlayClickListener videoCardListener;

    //         保存上一个看过的视频信息
    private LinkedList<Video_info> videoPlayList = new LinkedList<Video_info>();

    /**
     * Only stores collaborators: nothing is read from the bundle or registered on the bus until
     * start.
     */
    public VideoDetailPresenter(VideoDetailViewController view,
                                Bundle bundle,
                                ApolloContext context,
                                BaseFragment fragment) {
        this.view = view;
        this.bundle = bundle;
        this.context = context;
        this.fragment = fragment;
    }

    public Video_info getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(Video_info currentVideo) {
        this.currentVideo = currentVideo;
    }

    public LinkedList<Video_info> getVideoPlayList() {
        return videoPlayList;
    }

    public void setVideoPlayList(LinkedList<Video_info> videoPlayList) {
        this.videoPlayList = videoPlayList;
    }

    public Video_info getNextPlayVideo() {
        return nextPlayVideo;
    }

    public void setNextPlayVideo(Video_info nextPlayVideo) {
        this.nextPlayVideo = nextPlayVideo;
    }

    public ArrayList<Video_info> getNextTopicVideoList() {
        return nextTopicVideoList;
    }

    public void setNextTopicVideoList(ArrayList<Video_info> nextTopicVideoList) {
        this.nextTopicVideoList = nextTopicVideoList;
    }

    @Override
    public void start() {
        // Registers the @Subscribe-annotated handlers below on the bus; onDestroy unregisters them.
        EventBus.getInstance().register(this);
        // Missing keys fall back to -1, which skips the offset animation below.
        viewX = bundle.getInt("view_x", -1);
        viewY = bundle.getInt("view_y", -1);
        hasTabbar = bundle.getBoolean("hasTabbar", true);
        toComment = bundle.getBoolean("comment", false);
        if (viewX != -1 && viewY != -1) {
            view.animateVideoOffset(viewX, viewY);
        }
        // A full Video_info in "videoInfo" takes priority over a bare "vid"; when neither is
        // present no request is made and the loading view is not shown.
        recommendData = (RecommendData) bundle.getSerializable("recommendData");
        Serializable video = bundle.getSerializable("videoInfo");
        if (video != null) {
            feedItem = (Video_info) video;
            // Saved before the request so the success handler can put it back onto the fetched
            // item.
            recomendInfo = feedItem.getRecom_info();
            getVideoInfo(feedItem, true);
        } else if (!TextUtils.isEmpty(bundle.getString("vid"))) {
            getVideoInfo(videoOf(bundle.getString("vid")), true);
        }
    }

    /** A video known only by its id, as a "vid" link gives it. */
    private Video_info videoOf(String vid) {
        // The stub is also stored in feedItem, so pause, share or back handling before the
        // response act on this id; "123" gives media id 123.
        feedItem = new Video_info();
        try {
            // Long.parseLong accepts a leading sign, so "-5" parses to -5 and only non-numeric
            // text reaches the catch.
            feedItem.setMedia_id(Long.parseLong(vid));
        } catch (NumberFormatException e) {
            // not a numeric vid; media id 0 gets the server's error
        }
        return feedItem;
    }

    /**
     * Loads a new launch Bundle without registering on the bus again or rereading view_x, view_y,
     * hasTabbar and comment, which keep the values that start read.
     */
    public void reStart(Bundle bundle) {
        this.bundle = bundle;
        recommendData = (RecommendData) this.bundle.getSerializable("recommendData");
        Serializable video = this.bundle.getSerializable("videoInfo");
        if (video != null) {
            feedItem = (Video_info) video;
            recomendInfo = feedItem.getRecom_info();
            getVideoInfo(feedItem, true);
        } else if (!TextUtils.isEmpty(this.bundle.getString("vid"))) {
            getVideoInfo(videoOf(this.bundle.getString("vid")), true);
        }
    }

    /**
     * The profile opener receives the user under the "user" key.
     */
    public void skipToProfile(User user) {
        Bundle data = new Bundle();
        data.putSerializable("user", user);
        VideoActionUtils.openProfileFragment(data);
    }

    /**
     * GET request keyed by media id and origin. The loading view shows until success, when
     * feedItem is replaced, the saved recommendation info is copied on and initData runs with
     * showBottom; on failure showLoadError is called and hideLoading is not.
     */
    private void getVideoInfo(Video_info card, final boolean showBottom) {
        view.showLoading();
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder build = new RequestParam.Builder(context);
        build.setShortUrl("api/video/show_detail");
        build.addGetParam("media_id", card.getMedia_id());
        build.addGetParam("origin", card.getOrigin());
        build.setRequestType(IRequestParam.RequestType.GET);
        service.request(build.build(), new MTarget<Video_info>() {

            @Override
            public void onRequestSuccess(Video_info result) {
                handleDetail(result);
            }

            // Assigns the presenter's feedItem, not this parameter alone, so later pause, share
            // and replay calls use the fetched item.
            public void handleDetail(Video_info feedItem) {
                VideoDetailPresenter.this.feedItem = feedItem;
                VideoDetailPresenter.this.feedItem.setRecomInfo(recomendInfo);
                initData(showBottom);
                view.hideLoading();
            }

            @Override
            public void onError() {
                // MTarget's own error handling runs before the error view is shown.
                super.onError();
                view.showLoadError();
            }
        });
    }

    /**
     * Retries from the stored bundle, preferring "videoInfo"; unlike start it sends "vid" to
     * videoOf even when empty, where it fails to parse and the stub keeps its default media id.
     */
    @Override
    public void reloadDetailInfo() {
        Serializable video = bundle.getSerializable("videoInfo");
        getVideoInfo(video != null ? (Video_info) video : videoOf(bundle.getString("vid")), true);
    }

    /**
     * Previous-video request. With no video in the box and a topic active, it steps one entry back
     * in the topic list; otherwise the boxed video becomes current and is reloaded.
     */
    @Subscribe
    public void videoPrePlayEvent(final VideoInfoBox videoInfoBox) {

        if (videoInfoBox.videoInfo == null && recommendData != null) {
            if (nextTopicVideoList == null) {
                return;
            }
            // This guard tests the cached index: with 5 entries, a cached 0 or 6 shows the
            // first-video toast and nothing loads.
            if (nextTopicIndex > nextTopicVideoList.size() || nextTopicIndex <= 0) {
                ToastUtils.show("已是第一个视频");
                return;
            }
            // The step itself starts from recommendData's index: 3 becomes 2, and list entry 2 is
            // stored back and loaded.
            nextTopicIndex = (int) recommendData.getIndex();
            nextTopicIndex--;
            // A stored index of 0 becomes -1 here and stops with the same toast.
            if (nextTopicIndex < 0) {
                ToastUtils.show("已是第一个视频");
                return;
            }
            recommendData.setIndex(nextTopicIndex);
            getVideoInfoReload(nextTopicVideoList.get(nextTopicIndex));
            return;
        }
        currentVideo = videoInfoBox.videoInfo;

        getVideoInfoReload(videoInfoBox.videoInfo);
    }

    /**
     * Next or chosen video request. For source 0 in topic mode, a given position is first copied
     * into nextTopicIndex and recommendData, with the list's scroll offset set to 78dp per
     * position.
     */
    @Subscribe
    public void videoReload(VideoPlayEvent2 event) {
        if (recommendData != null) {
            if (event.source == 0) {
                if (event.position != -1) {
                    nextTopicIndex = event.position;
                    recommendData.setIndex(event.position);
                    // Position 2 gives minus two times 78dp in pixels; position 4 is then capped
                    // to the offset of position 3.
                    recommendData.lastOffset = -AndroidUtils.dpToPx(ApolloApplication
                            .getContext(), 78) * event.position;
                    if (event.position == 4) {
                        recommendData.lastOffset = -AndroidUtils.dpToPx(ApolloApplication
                                .getContext(), 78) * (3);
                    }
                }
            }
        }
        // A null video means advance: in topic mode step forward through the list, otherwise play
        // and record nextPlayVideo if one was prefetched.
        if (event.videoInfo == null) {
            if (recommendData != null && event.source == 0) {
                if (nextTopicVideoList == null) {
                    return;
                }
                if (nextTopicIndex >= nextTopicVideoList.size()) {
                    ToastUtils.show("已到专辑列表最后");
                    return;
                }
                nextTopicIndex = (int) recommendData.getIndex();
                nextTopicIndex++;
                // With 5 entries, stored index 4 becomes 5, equal to the size, so the end toast
                // shows and no entry past the list is read.
                if (nextTopicIndex == nextTopicVideoList.size()) {
                    ToastUtils.show("已到专辑列表最后");
                    return;
                }
                recommendData.setIndex(nextTopicIndex);
                getVideoInfoReload(nextTopicVideoList.get(nextTopicIndex));
                return;
            } else if (nextPlayVideo != null) {
                currentVideo = nextPlayVideo;
                addVideoToPlayList(nextPlayVideo);
                getVideoInfoReload(nextPlayVideo);
            }
        } else {
            // Source 0 stays in the topic and keeps recommendData; any other source leaves topic
            // mode, records the video and uses getVideoInfo, which shows the bottom panel again.
            if (event.source == 0) {
                getVideoInfoReload(event.videoInfo);
            } else {
                recommendData = null;
                currentVideo = event.videoInfo;
                addVideoToPlayList(event.videoInfo);
                getVideoInfo(event.videoInfo, true);
            }
        }
    }

    /**
     * Stores the candidate for the next automatic play; nothing is fetched until a VideoPlayEvent2
     * without a video asks for it.
     */
    @Subscribe
    public void initNextPlayMediaEvent(VideoInfoContainer container) {
        nextPlayVideo = container.videoInfo;
    }

    /**
     * Replaces the topic list and the position in it, both read by the two navigation handlers.
     */
    @Subscribe
    public void initTopicVideolistEvent(VideoListEvent event) {
        nextTopicVideoList = event.videoList;
        nextTopicIndex = event.position;
    }

    /**
     * Passes the negation of the event's enabled flag to updateDragRange.
     */
    @Subscribe
    public void videoUpandDownEvent(FlagEvent flagEvent) {
        view.updateDragRange(!flagEvent.enabled);
    }

    /**
     * Same request as getVideoInfo, but success runs initDataLoad: no recommendation info is
     * copied and the bottom panel is not rebuilt; a VideoPlayEvent is posted instead.
     */
    public void getVideoInfoReload(Video_info card) {
        view.showLoading();
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder build = new RequestParam.Builder(context);
        build.setShortUrl("api/video/show_detail");
        build.addGetParam("media_id", card.getMedia_id());
        build.addGetParam("origin", card.getOrigin());
        build.setRequestType(IRequestParam.RequestType.GET);
        service.request(build.build(), new MTarget<Video_info>() {

            @Override
            public void onRequestSuccess(Video_info result) {
                handleDetail(result);
            }

            public void handleDetail(Video_info feedItem) {
                VideoDetailPresenter.this.feedItem = feedItem;
                initDataLoad();
                view.hideLoading();
            }

            @Override
            public void onError() {
                super.onError();
                view.showLoadError();
            }
        });
    }

    /**
     * The VideoPlayEvent is posted after playVideo and fillVideoInfo have used the new feedItem,
     * and carries that item.
     */
    private void initDataLoad() {
        view.applyBottomInset(hasTabbar);
        playVideo(feedItem);
        fillVideoInfo(feedItem);
        EventBus.getInstance().post(new VideoPlayEvent(feedItem));
    }

    /**
     * Loads the event's video with showBottom false, so initData posts a VideoSelectEvent instead
     * of rebuilding the bottom panel.
     */
    @Subscribe
    public void videoDetailReload(VideoPositionEvent event) {
        getVideoInfo(event.video, false);
    }

    /**
     * Success tail of getVideoInfo: inset, playback, info views, then either the bottom fragment
     * with the current recommendData or a VideoSelectEvent.
     */
    private void initData(boolean showBottom) {
        view.applyBottomInset(hasTabbar);
        playVideo(feedItem);
        fillVideoInfo(feedItem);
        if (showBottom) {
            fillBottom(feedItem, recommendData);
        } else {
            EventBus.getInstance().post(new VideoSelectEvent(feedItem));
        }
    }


    /**
     * Does nothing while the fragment is not added, because the panel is placed with its child
     * fragment manager.
     */
    private void fillBottom(final Video_info feedItem, final RecommendData recommend) {
        if (!fragment.isAdded()) {
            return;
        }
        view.showBottomFragment(feedItem, recommend, toComment,fragment.getChildFragmentManager());
    }

    /**
     * The cover url feeds both the avatar load and setVideoInfo; a null or empty url leaves both
     * views as they were.
     */
    private void fillVideoInfo(Video_info feedItem) {
        String url = feedItem.getCover().getUrl();
        if (!TextUtils.isEmpty(url)) {
            view.loadAvatar(url);
            view.setVideoInfo(feedItem, url);
        }
    }

    /**
     * Acts only while the view controller's static resumeAfterMinimize flag is set; otherwise the
     * call does nothing.
     */
    @Override
    public void pause() {
        if (VideoDetailViewController.resumeAfterMinimize) {
            VideoPlayHelper.pauseVideo(feedItem.createMediaObject(), view.getDetailContentLayout());
        }
    }

    public void maxWindow() {
        view.collapseDragLayout();
    }

    public void replayVideo() {
    }

    public void gotoTop() {

    }

    /**
     * Appends unless the last entry has the same media id, so reloading one video records it once:
     * [A,B] plus B stays [A,B], while [A,B] plus A becomes [A,B,A].
     */
    private void addVideoToPlayList(Video_info videoInfo) {
        if (videoPlayList.size() == 0) {
            videoPlayList.addLast(videoInfo);
        } else {
            if (videoPlayList.getLast().getMedia_id() != videoInfo.getMedia_id()) {
                videoPlayList.addLast(videoInfo);
            }
        }
    }

    /**
     * Cleared by the first playVideo; only that first call sets currentVideo and records the video
     * in the history.
     */
    public boolean isFirstVideo = true;

    /**
     * Logs and reports the play, starts playback in the detail layout with a new listener that
     * forwards player callbacks to the view, then sets the previous button one second later.
     */
    private void playVideo(final Video_info currentVideo) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("VideoID", currentVideo.getMedia_id() + "");
        EventLogger.logEventWithParams("play_video", maps);
        if (isFirstVideo) {
            this.currentVideo = currentVideo;
            addVideoToPlayList(currentVideo);
            isFirstVideo = false;
        }
        VideoActionUtils.reportHistory(context, currentVideo);
        MediaDataObject mediaData = currentVideo.createMediaObject();
        // Each play gets a new listener, so callbacks reach the view controller held by this
        // presenter.
        videoCardListener = new PlayClickListener() {

            public void onThreeSecondsPlayed() {
                AnalyticsReporter.onEvent("play_video_3s");
            }

            @Override
            public void onProgress(long position, long duration) {
                view.updateProgress(position, duration);
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying, boolean isBuffering) {
                view.updatePlayState(isPlaying, isBuffering);
            }

            @Override
            public void onReset() {
                view.resetMiniState();
            }

            @Override
            public void onCompleted(boolean success) {
                view.onVideoCompleted(success);
            }

            @Override
            public void onBackRequested() {
                // Back from the player first tries stopRendering; the presenter's back handling
                // runs only when that returns false.
                if (!VideoPlayManager.getInstance().stopRendering()) {
                    backPress();
                }
            }

            @Override
            public void onResume() {
                view.resumePlayback();
            }

            @Override
            public void onPlayPrevious() {
                view.playPreviousVideo();
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onRelease() {
            }
        };
        VideoPlayHelper.playVideo(mediaData,
                view.getDetailContentLayout(),
                videoCardListener,
                true,
                VideoPlayManager.PlayType.NORMAL,
                null,
                false,
                false
        );
        view.onPlayEnd(false);
        // Without a topic the previous button follows the history; with a topic it is disabled
        // only at index 0.
        if (recommendData == null) {
            // Posted to the drag layout with a 1000 ms delay, so the check reads the history and
            // index as they are when it runs, not at play time.
            view.getDragLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 是否上一个按钮可点击
                    if (videoPlayList.indexOf(VideoDetailPresenter.this.currentVideo) <= 0) {
                        // indexOf returns -1 when currentVideo is absent, which also disables the
                        // button; history [A,B] with B current gives 1 and enables it.
                        VideoPlayManager.getInstance().setPreButtonEnabled(false);
                    } else {
                        VideoPlayManager.getInstance().setPreButtonEnabled(true);
                    }
                }
            }, 1000);
        } else {
            view.getDragLayout().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (nextTopicIndex == 0) {
                        VideoPlayManager.getInstance().setPreButtonEnabled(false);
                    } else {
                        VideoPlayManager.getInstance().setPreButtonEnabled(true);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Stores the auto-play setting in the view controller's static field and, only when the view's
     * state is 9, starts or cancels the countdown to match.
     */
    @Subscribe
    public void videoIsTopEvent(AutoPlayEvent autoVideoPlayEvent) {
        VideoDetailViewController.autoPlayNextEnabled = autoVideoPlayEvent.enabled;
        if (autoVideoPlayEvent.enabled) {
            if (view.state == 9) {
                view.startAutoPlayCountdown();
            }
        } else {
            if (view.state == 9) {
                view.cancelCountdown();
            }
        }
    }

    /**
     * Stops bus delivery first. backPress may finish the current activity, and a VideoEntry for
     * feedItem is posted only when it returns false.
     */
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        if (!backPress()) {
            EventBus.getInstance().post(new VideoEntry(feedItem));
        }
        videoCardListener = null;
    }

    public void shareWechat() {

    }

    public void shareWb() {

    }

    public void sharePyq() {

    }

    public void shareQq() {

    }

    /**
     * Paired with onStop: audio focus is requested on resume and given up on stop.
     */
    public void onResume() {
        view.requestAudioFocus();
    }

    public void onStop() {
        view.abandonAudioFocus();
    }

    /**
     * Shares feedItem as it is now, which is the launch argument or stub if details have not
     * arrived.
     */
    public void shareVideo() {
        VideoShareHelper.shareVideo(context, feedItem, 0, false);
    }

    /**
     * Copies the collect, favour and follow flags into the new item; both items need non-null
     * action and user.
     */
    private void copyFeedItem(FeedItem newFeeditem, FeedItem oldFeedItem) {
        newFeeditem.action.is_collect = oldFeedItem.action.is_collect;
        newFeeditem.action.is_favour = oldFeedItem.action.is_favour;
        newFeeditem.user.follow = oldFeedItem.user.follow;
    }

    /**
     * Finishes the current activity and returns true when it is a FragmentContainerActivity or
     * VideoDetailActivity; otherwise the view controller's handleBackPress decides.
     */
    @Override
    public boolean backPress() {

        if (AppUtils.getCurrentActivity() instanceof FragmentContainerActivity || AppUtils.getCurrentActivity() instanceof VideoDetailActivity) {
            AppUtils.getCurrentActivity().finish();
            return true;
        }
        return view.handleBackPress();
    }

    @Override
    public void backDone() {
        // Any exception, such as the activity not being a BaseLayoutActivity, is caught here, and
        // the steps after the failing one are skipped.
        try {
            EventBus.getInstance().post(new VideoEntry(feedItem));
            ((BaseLayoutActivity) context.getApolloCore().activity).applyImmersiveStatusBar();
            VideoPlayManager.getInstance().stopPlayback();
        } catch (Exception e) {

        }
    }

    /**
     * Plays the loaded item again without a new request; after the first play, currentVideo and
     * the history stay unchanged.
     */
    @Override
    public void replay() {
        playVideo(feedItem);
    }

}
