/*
 * Runs inline video playback for the whole app through one lazily created shared instance and a
 * static displayer reference. play() tears down any earlier session and attaches a loading view to
 * the caller's container. It then either shows a mobile-data hint or resolves the playback URL,
 * refreshing an expired URL on a background task before startPlayer builds the displayer,
 * registers this object as its controller, completion, info and error listener, and places its
 * view in the container. Player callbacks then drive the loading view, add watched time to
 * playedTime from startTime, and set per-URL start and completion flags. onFullScreenChanged moves
 * the player view between the container and the activity's content frame; stopPlayback, pause2 and
 * onHide take state down, and activityKey ties the session to the activity that was current when
 * the player was built.
 */
package com.weibo.saturn.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.framework.utils.ClickFilter;
import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.core.util.ScreenUtil;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.video.listener.PageController;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.mediaplayer.MediaControllerView;
import com.weibo.saturn.video.mediaplayer.MediaPlayerWrapper;
import com.weibo.saturn.video.model.MediaDataObject;
import com.weibo.saturn.video.display.VideoListItemDisplayer;
import com.weibo.saturn.video.logging.ActLogManager;
import com.weibo.saturn.video.logging.PlayStats;
import com.weibo.saturn.video.media.MediaDataUtils;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放管理
 */
public class VideoPlayManager implements MediaControllerView.ControlListener, MediaControllerView.VisibilityListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * Static, so getCurrentBitmap and every instance method share one displayer; it is null
     * whenever no session is running, which is why most methods check it first.
     */
    public static VideoListItemDisplayer player;

    /**
     * Pending URL refresh, set by resolvePlaybackUrl only when the URL is expired, set back to
     * null by startPlayer, and cancelled by pause2 or stopPlayback when no player has been built
     * yet.
     */
    private PlaybackUrlTask urlTask;
    private VideoLoadingView loadingView; // loading、重试与继续播放的loading layout
    /**
     * One match-parent params object reused for every addView into the container and the content
     * frame.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    // 记录播放的时长
    private int playedTime;
    /**
     * Receives play, pause, progress and navigation events; play() swaps it, clearContainer calls
     * onDetach and nulls it, and stopPlayback nulls it without notifying it.
     */
    private PlayClickListener playerCallback;
    private FrameLayout container;
    /**
     * Media of the current session; progress tracking keys its maps by its currentUrl, and onHide
     * clears it.
     */
    public MediaDataObject mediaData;
    /**
     * The activity's android.R.id.content frame, looked up on the first full-screen switch and
     * cleared by onHide.
     */
    private FrameLayout contentLayout;
    private Activity activity;
    private PageController pageController;
    public boolean landscape;
    private View extraView;
    private static VideoPlayManager instance;
    private PlayType playType;
    private Context context;
    private boolean inBackground = false;
    /**
     * Decides whether the mobile-data hint in play() is shown (VISIBLE) or hidden (GONE).
     */
    public boolean autoPlayEnabled = true;
    public boolean dismissed = false;
    /**
     * Simple class name of the activity that was current when startPlayer ran, followed by its
     * hashCode; isSameActivity compares against it, and it stays empty until the first player is
     * built.
     */
    public String activityKey = "";
    private Handler handler = new Handler();
    /**
     * Wall-clock milliseconds at which the current watch interval began; a user pause sets it to
     * -1 so the later startTime > 0 checks skip adding time until rendering starts again.
     */
    private long startTime;
    private boolean normalPlay;
    /**
     * Returned by isUrlPreloaded; set from play()'s preferFullScreen argument.
     */
    private boolean preferFullScreen = false;
    /**
     * Holds play()'s playPreviewImage argument and is returned by isPreviewing.
     */
    private boolean keepScreenOn = false;
    /**
     * When true, play() skips the mobile-data hint and onError does not show the error view.
     */
    private boolean retryDisabled = false;
    /**
     * Keyed by currentUrl and set to true once progress reaches 70% of the duration; nothing in
     * this class clears it, so flags outlive individual sessions.
     */
    private HashMap<String, Boolean> completedUrls = new HashMap<>();
    /**
     * Marks URLs for which onPlayStarted has already fired, so the callback fires at most once per
     * URL while this instance lives.
     */
    private HashMap<String, Boolean> startedUrls = new HashMap<>();

    /**
     * Set from pause2's argument, and only while the player is playing; resume reads it to decide
     * whether an auto-play resume goes ahead.
     */
    private boolean pausedByUser = false;

    /**
     * Holds the application context, which VideoLoadingView and VideoListItemDisplayer are later
     * built with.
     */
    private VideoPlayManager() {
        context = AppUtils.getAppContext();
    }

    public boolean isUrlPreloaded() {
        return preferFullScreen;
    }

    public boolean isPreviewing() {
        return keepScreenOn;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static VideoPlayManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayManager();
        }
        return instance;
    }

    /**
     * judge whether its active is available
     */
    public boolean isPlayerActive() {
        // Returns the displayer's landscape flag, or false when no player exists;
        // getVideoContainer hides the container while this is true.
        if (player != null) {
            return player.landscape;
        } else {
            return false;
        }
    }

    public void play(MediaDataObject mediaDataObj, FrameLayout container, PlayClickListener playerCallback, boolean autoPlay,
                     PlayType playType, PageController controller, boolean preferFullScreen, boolean playPreviewImage, boolean
                             retryDisabled) {
        // A call that arrives too soon after the previous click is dropped before any flag or
        // state is changed.
        if (ClickFilter.isFastClick(null)) {
            return;
        }
        this.preferFullScreen = preferFullScreen;
        this.retryDisabled = retryDisabled;
        this.keepScreenOn = playPreviewImage;

        // Takes down the previous session first. stopPlayback's player branch nulls the callback
        // but keeps mediaData, so the old callback is restored and onHide(false) can send it
        // onReset and onDetach. Its no-player branch runs onHide itself and clears mediaData, so
        // nothing is restored.
        if (this.playerCallback != null) {
            PlayClickListener oldCallback = this.playerCallback;
            stopPlayback();
            if (mediaData != null) {
                this.playerCallback = oldCallback;
            }
            onHide(false);
        }
        setPlayType(playType);
        this.playerCallback = playerCallback;
        this.container = container;
        this.mediaData = mediaDataObj;
        activity = AppUtils.getCurrentActivity();
        pageController = controller;

        // A fresh loading view per session: retry re-resolves the URL, and continue starts
        // playback after the mobile-data hint.
        loadingView = new VideoLoadingView(context);
        loadingView.setLoadingListener(new VideoLoadingView.LoadingListener() {
            @Override
            public void onRetry() {
                //重连URL接口
                resolvePlaybackUrl(mediaData, VideoPlayManager.this.playerCallback, autoPlay, playType, retryDisabled);
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onContinue() {
                //非wifi支持继续播放
                startPlayback(autoPlay, playType, retryDisabled);
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }
        });
        // Added before the player exists; startPlayer later inserts the player view at index 0, so
        // the loading view stays drawn above it.
        if (container != null) {
            this.container.addView(loadingView, layoutParams);
        }
        //首先判断移动网络是否设置，然后看是否已经是wifi网络
        if (!ApolloApplication.getSysCore().getAppService(MineSettingsStore.class).isMobliePlay() && !NetworkUtil
                .isWifi(ApolloApplication.getContext()) && !retryDisabled) {
            // Reached only when mobile-network playback is off in settings, the device is not on
            // Wi-Fi and retryDisabled is false. With a positive size the hint names the formatted
            // size; with size 0 it uses the generic wording.
            String videoSize;
            if (mediaData.size > 0) {
                videoSize = "正在使用非WiFi网络，继续播放将产生 " + AppUtils.formatSize(mediaData.size) + " 流量";

            } else {
                videoSize = "正在使用非WiFi网络，继续播放将产生移动流量";
            }

            loadingView.showMobileDataHint(videoSize);
            // Nothing is started on this path; playback waits for the loading view's onContinue.
            if (autoPlayEnabled) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            // Wi-Fi, mobile playback allowed, or retryDisabled: go straight to loading and URL
            // resolution.
            startPlayback(autoPlay, playType, retryDisabled);
        }
    }

    /**
     * judge whether media player is active
     */
    public boolean isMediaPlayerActive() {
        // Returns the displayer's isPlaying result, or false when no player exists.
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Shows the spinner and, for AUTO play, sets the loading view's error-click behaviour before
     * resolving the URL.
     */
    private void startPlayback(boolean autoPlay, PlayType playType, boolean playPreviewImage) {
        loadingView.showLoading();
        if (playType == PlayType.AUTO) {
            loadingView.setErrorClickable(PlayType.AUTO);
        }
        resolvePlaybackUrl(mediaData, playerCallback, autoPlay, playType, playPreviewImage);
    }

    /**
     * 判断当前url是否过期，若过期，则重新请求
     */
    private void resolvePlaybackUrl(MediaDataObject mediaDataObject, PlayClickListener playerCallback, boolean autoPlay,
                                    PlayType playType, boolean playPreviewImage) {
        // Picks the URL to play and checks whether it has expired; only the expired case goes
        // through the network.
        String url = MediaDataUtils.getPlayableUrl(mediaDataObject);
        boolean expired = MediaDataUtils.isUrlExpired(url);
        if (expired) {
            // request url
            Logger.log("video_play_manager", "url过期了");
            // The old URL is passed as the task's label, which is both the urlMap key for the
            // request and the key replaceUrl uses to swap in the new address.
            urlTask = new PlaybackUrlTask(mediaDataObject, url, autoPlay, playType, playerCallback, playPreviewImage);
            ExecutorManager.getInstance().execute(urlTask);
        } else {
            Logger.log("video_play_manager", "url没有过期");
            // The fresh case sets currentUrl and starts the player at once on the calling thread.
            mediaDataObject.currentUrl = url;
            startPlayer(mediaDataObject, autoPlay, playType, playerCallback, playPreviewImage);
        }
    }

    /**
     * Fetches a fresh playback URL off the main thread and then starts the player with the session
     * values captured at construction, not with the manager's current fields.
     */
    public class PlaybackUrlTask extends ExtendedAsyncTask<Void, Void, String> {
        private MediaDataObject mediaData;
        private String label;
        private boolean autoPlay;
        private PlayType playType;
        private PlayClickListener playerCallback;
        private boolean fullScreen;

        public PlaybackUrlTask(MediaDataObject mediaDataObj, String label, boolean autoPlay, PlayType playType, PlayClickListener
                playerCallback, boolean fullScreen) {
            super();
            this.mediaData = mediaDataObj;
            this.label = label;
            this.autoPlay = autoPlay;
            this.playType = playType;
            this.playerCallback = playerCallback;
            this.fullScreen = fullScreen;
        }

        @Override
        protected String doInBackground(Void... params) {
            String localUrl = requestPlaybackUrl(params);
            return localUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            onUrlFetched(result);
        }

        /**
         * A null result (exception) or an empty one (non-zero code) leaves the stored URL and
         * currentUrl untouched; startPlayer runs in every case.
         */
        protected void onUrlFetched(String url) {
            Logger.log("video_play_manager", "GetVideoSsigUrlTask--->result--->" + url);
            if (!TextUtils.isEmpty(url)) {
                MediaDataUtils.replaceUrl(mediaData, label, url);
                mediaData.currentUrl = url;
            }
            startPlayer(mediaData, autoPlay, playType, playerCallback, fullScreen);
        }

        /**
         * Sends a GET to api/video/show_playback_url with media_id and the label looked up in
         * urlMap. {"code":0,"result":"X"} returns X, {"code":5} returns "", and any thrown error
         * returns null; a null mediaData returns null without a request.
         */
        protected String requestPlaybackUrl(Void... params) {
            if (mediaData == null) {
                return null;
            }
            IRequestService client = ApolloApplication.getSysCore().getAppService(IRequestService.class);
            RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
            builder.setShortUrl("api/video/show_playback_url");
            builder.addGetParam("media_id", mediaData.mid);
            builder.addGetParam("label", mediaData.urlMap.get(label));
            builder.setRequestType(IRequestParam.RequestType.GET);
            String localUrl = null;
            try {
                Response response = client.request(builder
                        .build());
                String responseString = response.body().string();
                JSONObject json = new JSONObject(responseString);
                boolean isSuccess = json.getInt("code") == 0;
                if (isSuccess) {
                    localUrl = json.optString("result");
                } else {
                    localUrl = "";
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
                localUrl = null;
            }
            return localUrl;
        }
    }

    /**
     * Only turns normalPlay on; onHide is what turns it off again.
     */
    private void setPlayType(PlayType playType) {
        this.playType = playType;
        if (this.playType == PlayType.NORMAL) {
            normalPlay = true;
        }
    }

    /**
     * @param mediaData        视频数据
     * @param autoPlay         自动播放
     * @param playType         播放类型
     * @param playerCallback   播放回调
     * @param playPreviewImage 播放预览图
     */
    private void startPlayer(MediaDataObject mediaData, boolean autoPlay, PlayType playType, PlayClickListener
            playerCallback, boolean playPreviewImage) {
        // Clearing the task marks the refresh as finished, so pause2 and stopPlayback take their
        // player branch instead of cancelling it.
        urlTask = null;
        Activity activity = AppUtils.getCurrentActivity();
        if (activity != null) {
            // Records the activity that owns this playback so the static lifecycle helpers can
            // match it later.
            activityKey = activity.getClass().getSimpleName() + activity.hashCode();
        }
        // Replaces the static displayer; this manager is registered for controller, completion,
        // info and error events.
        player = new VideoListItemDisplayer(context, mediaData, autoPlay, playType, playerCallback, playPreviewImage);
        player.setControllerListener(this);
        player.setCompletionListener(this);
        player.setControllerCallback(this);
        player.setInfoListener(this);
        player.setErrorListener(this);
        // AUTO play is muted once prepared; other types call restartPlayback. The null check
        // covers a session that was taken down before preparation finished.
        player.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
                Logger.log("video_play_manager", "onPrepared");
                if (loadingView != null) {
                    loadingView.hide();
                }
                if (player == null) {
                    return;
                }
                if (playType == PlayType.AUTO) {
                    player.getMediaPlayer().setVolume(0);
                } else {
                    player.restartPlayback();
                }
            }
        });
        // With more than the loading view present, walks the children and removes, by index, any
        // child that is not the loading view before the new player view goes in.
        if (container != null) {
            //判断播放器是否已经有了
            int childCount = container.getChildCount();
            if (childCount > 1) {
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    if (view != loadingView && view != null) {
                        container.removeViewAt(i);
                    }
                }
            }
            // Index 0 puts the player below the loading view already in the container.
            container.addView(player.getView(), 0, layoutParams);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null while the displayer's landscape flag is set, otherwise the current container.
     */
    public ViewGroup getVideoContainer() {
        if (isPlayerActive()) {
            return null;
        }
        return container;
    }

    @Override
    public void onHide(boolean closePlayer) {
        if (playerCallback != null) {
            playerCallback.onReset();
        }
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (player != null) {
            player.onAttached();
            player = null;
        }
        if (pageController != null) {
            pageController.setVisibility(View.GONE);
            pageController = null;
        }
        loadingView = null;
        if (!closePlayer) {
            clearContainer();
        }
        contentLayout = null;
        dismissed = false;
        mediaData = null;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity = null;
        }
        landscape = false;
        normalPlay = false;
    }

    /**
     * Drops the container and sends the callback onDetach before nulling it, so a detached
     * callback gets no further events.
     */
    public void clearContainer() {
        container = null;
        if (playerCallback != null) {
            playerCallback.onDetach();
            playerCallback = null;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.log("video_play_manager", "onCompletion in videoplaymanager");
        if (player == null) {
            return;
        }
        if (player.landscape) {
            stopRendering();
            player.landscape = false;
        }
        if (player != null) {
            PlayStats stats = new PlayStats();
            stats.setDuration(player.getDuration());
            stats.setPlayDuration(playedTime);
            stats.setHeight(player.getVideoWidth());
            stats.setWidth(player.getVideoHeight());
            stats.setBitrate(player.getCurrentPosition());
            stats.setError(player.isPrepared());
            ActLogManager.markComplete();
            ActLogManager.reportPlayStats(stats);
            ActLogManager.flushLog();
            playedTime = 0;
        }

        player.reset(true, true);
        if (playerCallback != null) {
            playerCallback.onCompleted(true);
        }
        if (startTime > 0) {
            playedTime += System.currentTimeMillis() - startTime;
        }
    }

    @Override
    public void onProgressUpdate(long currentPos, long totalPos) {

        // 播放完了70%才算当完成
        if (mediaData != null && currentPos >= totalPos * 0.7f) {
            String url = mediaData.currentUrl;
            // Writes only when the URL is absent or stored as false, so a URL flagged true stays
            // unchanged.
            boolean needRecordComplete = !completedUrls.containsKey(url) || !completedUrls.get(url);
            if (needRecordComplete) {
                completedUrls.put(url, true);
            }
        }

        if (mediaData != null && currentPos >= 3000) {
            String url = mediaData.currentUrl;
            boolean doNotStatics = startedUrls.containsKey(url) && startedUrls.get(url);
            if (!doNotStatics) {
                startedUrls.put(url, true);
                if (playerCallback != null) {
                    playerCallback.onPlayStarted();
                }
            }
        }

        if (mediaData != null && playerCallback != null) {
            playerCallback.onProgress(currentPos, totalPos);
        }
    }

    @Override
    public void onFullScreenChanged(final boolean isEnable) {
        Logger.log("video_play_manager", "onFullScreenChanged");
        if (activity == null) {
            return;
        }
        if (contentLayout == null) {
            contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        }
        if (contentLayout != null) {
            if (container != null) {
                if (player != null) {
                    player.showSnapshotIfPlaying();
                    if (isEnable) {
                        setStatusBarHidden(true);
                        container.removeAllViews();
                        player.setLoadDataSource(true);
                        player.setTouchEnabled(isEnable);
                        contentLayout.addView(player.getView(), layoutParams);
                        contentLayout.setBackgroundColor(Color.BLACK);
                        if (loadingView != null) {
                            contentLayout.addView(loadingView, layoutParams);
                        }
                        MineSettingsStore mineSettingsStore = ApolloApplication.getSysCore()
                                .getAppService(MineSettingsStore.class);
                        if (player.getVideoWidth() < player.getVideoHeight() || mineSettingsStore.isFullPlayLand()) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {
                        if (player == null) {
                            return;
                        }
                        if (playerCallback != null) {
                            playerCallback.onExitFullScreen();
                        }
                        setStatusBarHidden(false);
                        contentLayout.setBackgroundColor(Color.WHITE);
                        contentLayout.removeView(player.getView());
                        contentLayout.removeView(loadingView);
                        player.setLoadDataSource(true);
                        player.setTouchEnabled(isEnable);
                        container.addView(player.getView(), layoutParams);
                        if (loadingView != null) {
                            container.addView(loadingView, layoutParams);
                        }
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        removeExtraView();

                        if (pageController != null) {
                            pageController.setVisible(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when both extraView and contentLayout were set and the view was removed.
     */
    private boolean removeExtraView() {
        if (extraView != null && contentLayout != null) {
            contentLayout.removeView(extraView);
            extraView = null;
            return true;
        }
        return false;
    }

    /**
     * Toggles child 0 of the content frame, which is the page's own layout in both directions
     * because the player view is appended after it, then hides or shows the status bar.
     */
    private void setStatusBarHidden(boolean isFullScreen) {
        if (activity == null) {
            return;
        }
        if (isFullScreen) {
            View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        ScreenUtil.setStatusBarHidden(activity, isFullScreen);
    }

    /**
     * Controller buttons are forwarded to the callback: previous becomes onPlay, next onNext, more
     * onFullScreen and back onBack, and each is dropped when no callback is set.
     */
    @Override
    public void onPrevClicked() {
        if (playerCallback != null) {
            playerCallback.onPlay();
        }
    }

    @Override
    public void onNextClicked() {
        if (playerCallback != null) {
            playerCallback.onNext();
        }
    }

    @Override
    public void onMoreClicked() {
        if (playerCallback != null) {
            playerCallback.onFullScreen();
        }
    }

    @Override
    public void onBackClicked() {
        if (playerCallback != null) {
            playerCallback.onBack();
        }
    }

    /**
     * set whether be able to click the上一个 btn in full screen
     *
     * @param enabled enabled recved
     */
    public void setPreButtonEnabled(boolean enabled) {
        if (player == null || player.mMediaController == null) {
            return;
        }
        ImageView ibPrevious = player.mMediaController.getIvPlayPreBtn();
        if (ibPrevious == null) {
            return;
        }
        if (!enabled) {
            ibPrevious.setEnabled(false);
            ibPrevious.setAlpha(0.35f);
        } else {
            ibPrevious.setEnabled(true);
            ibPrevious.setAlpha(1f);
        }
    }

    @Override
    public void onPlayClicked(boolean needReport) {
        Logger.log("video_play_manager", "onClose");
        if (player != null) {
            if (player.landscape) {
                stopRendering();
                player.landscape = false;
            }
            player.toggleSnapshot(needReport);
        }
    }

    @Override
    public void onPlayStateChanged(boolean fromUser, boolean isCompleted) {
        Logger.log("video_play_manager", "onPause");
        if (!fromUser) {
            pausedByUser = false;
        }
        if (fromUser && startTime > 0) {
            playedTime += System.currentTimeMillis() - startTime;
            startTime = -1;
        }
        if (playerCallback != null) {
            playerCallback.onPause(fromUser, isCompleted);
        }
    }

    public void clearPausedByUser() {
        pausedByUser = false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int arg0, int arg1) {
        Logger.log("video_play_manager", "arg0:" + arg0);
        if (loadingView == null) {
            return false;
        }
        switch (arg0) {
            // Buffering start shows the spinner and adds the time since startTime to playedTime.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadingView.showLoading();
                playedTime += System.currentTimeMillis() - startTime;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                loadingView.hide();
                break;
            // The first rendered frame ends startup timing in the log, opens a watch interval and
            // hides the spinner.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                ActLogManager.markEndTime();
                Logger.log("video_play_manager", "MEDIA_INFO_VIDEO_RENDERING_START");
                startTime = System.currentTimeMillis();
                loadingView.hide();
                break;
            case 704://重新播放开始
                startTime = System.currentTimeMillis();
                Log.v("jdoe", "重新播放开始");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int arg0, int arg1, String url) {
        stopRendering();
        if (startTime > 0) {
            playedTime += System.currentTimeMillis() - startTime;
        }
        playedTime = 0;
        ActLogManager.recordString(arg1, url);
        if (loadingView != null && !retryDisabled) {
            loadingView.showError();
        }
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Logger.log("video_play_manager", "onError in videoplaymanager");
        ScreenUtil.setFullScreen(AppUtils.getCurrentActivity(), false);
        if (container != null && player != null) {
            container.removeView(player.getView());
        }
        return true;
    }

    /**
     * pausedByUser changes only while the player is playing, and a stall is recorded on every
     * call. With no player but a session, a URL fetch is in flight, so it is cancelled and the
     * session is taken down.
     */
    public void pause2(boolean orientationLocked) {
        if (player != null && player.isPlaying()) {
            pausedByUser = orientationLocked;
        }
        if (orientationLocked && player != null && startTime > 0) {
            playedTime += System.currentTimeMillis() - startTime;
        }
        ActLogManager.recordStall();
        Logger.log("video_play_manager", "pause in videoplaymanager");
        if (player != null) {
            player.pause();
        } else if (mediaData != null) {//有可能开始请求url，但是没有后面的urlTask分支
            if (urlTask != null) {
                urlTask.cancel(false);
            }
            onHide(false);
            Logger.log("video_play_manager", "pause() 中停止 逻辑");
        }
    }

    /**
     * Auto-play calls first open a new log session with position and duration. They go on to
     * resume only if the user had paused; calls with false always resume the player.
     */
    public void resume(boolean playerAutoPlay) {
        if (playerAutoPlay) {
            if (mediaData != null && player != null) {
                ActLogManager.initSession(mediaData);
                ActLogManager.recordEvent("startplay_time", String.valueOf(player.getPosition()));
                ActLogManager.recordEvent("duration", String.valueOf(player.getDuration()));
            }
        }

        if (playerAutoPlay && !pausedByUser) {
            return;
        }
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Closes the open interval, reports stats, releases the player and drops both the player and
     * the callback without notifying the callback. With no player but a session, the in-flight
     * fetch is cancelled and onHide(false) runs instead.
     */
    public void stopPlayback() {
        if (player != null) {
            if (startTime > 0) {
                playedTime += System.currentTimeMillis() - startTime;
            }
            PlayStats stats = new PlayStats();
            stats.setDuration(player.getDuration());
            stats.setPlayDuration(playedTime);
            stats.setHeight(player.getVideoWidth());
            stats.setWidth(player.getVideoHeight());
            stats.setBitrate(player.getCurrentPosition());
            stats.setError(player.isPrepared());
            ActLogManager.reportPlayStats(stats);
            ActLogManager.flushLog();
            playedTime = 0;
            player.release();
            playerCallback = null;
            player = null;
        } else if (mediaData != null) {//有可能开始请求url，但是没有后面的urlTask分支
            if (urlTask != null) {
                urlTask.cancel(false);
            }
            onHide(false);
            Logger.log("video_play_manager", "close() 中停止 逻辑");
        }
    }

    /**
     * Returns only whether the controller is visible; it changes no state, and callers in this
     * class ignore the result.
     */
    public boolean stopRendering() {
        if (player != null) {
            return player.isControllerVisible();
        }
        return false;
    }

    public void pauseInBackground() {
        if (player != null) {
            player.markBackground();
        }
    }

    /**
     * judge whether media is playing
     */
    public boolean isMediaPlaying() {
        if (player != null) {
            MediaPlayerWrapper wrapper = player.getMediaPlayer();
            return (wrapper != null && wrapper.isInPlaybackState());
        }
        return false;
    }

    /**
     * Stops playback only while media is playing and the given activity matches activityKey;
     * otherwise it just logs.
     */
    public static void closeIfSameActivity(Activity activity) {
        if (VideoPlayManager.getInstance().isMediaPlaying()) {
            if (isSameActivity(activity)) {
                VideoPlayManager.getInstance().stopPlayback();
                Logger.log("lifecycle_activity", "close() video key 相同");
            } else {
                Logger.log("lifecycle_activity", "close() video key 不相同");
            }
        }
    }

    /**
     * Marks the player as backgrounded only while media is playing and the activity matches.
     */
    public static void pauseIfSameActivity(Activity activity) {
        if (VideoPlayManager.getInstance().isMediaPlaying()) {
            if (isSameActivity(activity)) {
                VideoPlayManager.getInstance().pauseInBackground();
                Logger.log("lifecycle_activity", "setInBackground() video key 相同");
            } else {
                Logger.log("lifecycle_activity", "setInBackground() video key 不相同");
            }
        }
    }

    /**
     * Builds the key the same way startPlayer does, class simple name plus hashCode, and compares
     * the two as strings; a null activity never matches.
     */
    public static boolean isSameActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String playVideoKey = activity.getClass().getSimpleName() + activity.hashCode();
        return TextUtils.equals(playVideoKey, getInstance().activityKey);
    }

    /**
     * Static frame capture from the shared displayer; returns null when no player exists.
     */
    public static Bitmap getCurrentBitmap() {
        if (player != null) {
            return player.captureFrame();
        }
        return null;
    }

    /**
     * get mediaData id
     *
     * @return string
     */
    public String getCurrentObjectId() {
        if (mediaData != null) {
            return mediaData.objectId;
        }
        return "";
    }

    /**
     * Inverts the flag, since the displayer takes audio-enabled instead of muted; without a player
     * nothing happens.
     */
    public void setMuted(boolean muted) {
        if (player != null) {
            player.setAudioEnable(!muted);
        }
    }

    /**
     * AUTO is muted on prepare and sets the loading view's error-click behaviour, NORMAL sets
     * normalPlay, and GIF gets no special handling in this class.
     */
    public enum PlayType {NORMAL, AUTO, GIF}
}
