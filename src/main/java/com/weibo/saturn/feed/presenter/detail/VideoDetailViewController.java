/*
 * Drives a video detail screen hosted in a DragAnimLayout that is maximized, minimized to a mini
 * bar, dragged or closed. bindViews must run first: it looks up every view, sizes the video area
 * as a 16:9 box from the screen width, requests transient audio focus and installs a status
 * listener that pauses, mutes and restores playback as the layout changes status. The presenter
 * set through setPresenter receives replay, pause, back and reload requests. The public update
 * methods let callers drive the screen back. A small integer state picks the mini-bar button icon
 * and decides whether the next-video panel and an eight-second autoplay countdown appear, and
 * EventBus posts announce skipping, closing and mini-bar changes.
 */
package com.weibo.saturn.feed.presenter.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.FeedVideoUtils;
import com.weibo.saturn.feed.VideoClosedEvent;
import com.weibo.saturn.feed.VideoDetailFragment;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.view.BooleanEvent;
import com.weibo.saturn.feed.view.VideoPlayEvent2;
import com.weibo.saturn.feed.view.UserProfileFragment;
import com.weibo.saturn.feed.view.VideoInfoBox;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.WbProgressBar;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.view.DragAnimLayout;
import com.weibo.saturn.view.RoundProgressBar;

import java.util.LinkedList;

/**
 * Acts as the shared click listener for the mini-bar and autoplay controls wired in bindViews;
 * onClick dispatches by view id.
 */
public class VideoDetailViewController implements View.OnClickListener{

    /**
     * Static, so every controller instance shares it; it is read only when a video completes.
     */
    public static boolean autoPlayNextEnabled = true;

    private DragAnimLayout dragLayout;
    private FrameLayout videoRootLayout;
    private FrameLayout detailBottomLayout;
    private FrameLayout detailContentLayout;
    /**
     * Inflated lazily on the first showLoading call; loadingView, loadingProgress and
     * loadErrorLayout stay null until then.
     */
    private ViewStub loadingStub;
    private View loadErrorLayout;
    private WbProgressBar loadingProgress;
    private View loadingView;
    /**
     * The fragment last placed by showBottomFragment; back, next and previous close its comment
     * panel.
     */
    private Fragment bottomFragment;
    /**
     * Must be set before any click or status change fires, since the listeners call it without a
     * null check; several methods also cast it to VideoDetailPresenter.
     */
    private VideoDetailContract.PlayerCallback mPresenter;
    private Bundle arguments;
    private ImageView videoAvatar;
    private View backButton;
    private ImageView playVideoButton;
    private ImageView replayButton;
    private  View nextVideoLayout;

    /**
     * Obtained in bindViews from the main activity; requestAudioFocus and abandonAudioFocus need
     * it set.
     */
    protected AudioManager audioManager;               // 音量管理器

    /**
     * Static flag set true by bindViews and false when the player is closed by drag or close
     * button; updateDragRange minimizes the layout only while it is true.
     */
    public static boolean resumeAfterMinimize;

    /**
     * Keeps the arguments until bindViews reads the hasTabbar flag from them.
     */
    public VideoDetailViewController(Bundle arguments) {
        this.arguments = arguments;
    }

    public DragAnimLayout getDragLayout() {
        return dragLayout;
    }

    public void setPresenter(VideoDetailContract.PlayerCallback presenter) {
        mPresenter = presenter;
    }

    /**
     * Must run before any other method: it fills every view field, wires the click handlers and
     * the drag status listener, and takes audio focus.
     */
    public View  bindViews(View view){

        audioManager = (AudioManager) MainContainerActivity.sActivity.getSystemService(Context.AUDIO_SERVICE);
        // audioFocusListener is a field initializer, so it already exists here even though it is
        // declared further down.
        requestAudioFocus();

        // Marks the player as live so later updateDragRange calls may minimize it.
        resumeAfterMinimize = true;
        // A missing key counts as true, which reserves the 48 dp tab-bar height below the mini
        // bar.
        boolean hasTabbar = arguments.getBoolean("hasTabbar",true);
        detailContentLayout = (FrameLayout) view.findViewById(R.id.detail_content_layout);
        loadingStub = (ViewStub) view.findViewById(R.id.video_info_loading_stub);
        videoRootLayout = (FrameLayout) view.findViewById(R.id.video_root_layout);
        FrameLayout.LayoutParams videoRootLayoutParams = (FrameLayout.LayoutParams) videoRootLayout.getLayoutParams();
        // 16:9 height from the screen width with integer division; a 1080 px wide screen gives
        // 1080*9/16 = 607 px.
        videoRootLayoutParams.height = AppUtils.getScreenWidth(view.getContext())*9/16;
        videoRootLayout.setLayoutParams(videoRootLayoutParams);

        final View replyContentLayout = view.findViewById(R.id.reply_content_layout);
        FrameLayout.LayoutParams replyContentLayoutParams = (FrameLayout.LayoutParams) replyContentLayout.getLayoutParams();
        // The reply area starts right below the video box, so it must use the same height.
        replyContentLayoutParams.topMargin = videoRootLayoutParams.height;
        replyContentLayout.setLayoutParams(replyContentLayoutParams);

        videoAvatar = (ImageView) view.findViewById(R.id.video_avatar);
        playVideoButton = (ImageView) view.findViewById(R.id.btn_play_video);
        // Hides the overlay play button, shows the play icon on the mini bar and asks the
        // presenter to replay.
        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoButton.setVisibility(View.GONE);
                playButton.setImageResource(R.mipmap.ic_window_play);
                mPresenter.replay();
            }
        });
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.backPress();
            }
        });

        detailBottomLayout = (FrameLayout) view.findViewById(R.id.detail_bottom_layout);
        FrameLayout.LayoutParams detailBottomLayoutParams = (FrameLayout.LayoutParams) detailBottomLayout.getLayoutParams();
        // Same 16:9 offset as the video box, recomputed instead of read from
        // videoRootLayoutParams.
        detailBottomLayoutParams.topMargin = AppUtils.getScreenWidth(view.getContext())*9/16;
        detailBottomLayout.setLayoutParams(detailBottomLayoutParams);

        shareLayout = view.findViewById(R.id.item_share_layout);
        nextVideoTitle = (TextView) view.findViewById(R.id.next_video_title);
        nextVideoUsername = (TextView) view.findViewById(R.id.next_video_username);
        autoplayProgress = (RoundProgressBar) view.findViewById(R.id.autoplay_progress);
        miniAutoplayProgress = (RoundProgressBar) view.findViewById(R.id.miniautoplay_progress);
        autoplayNextCancel = view.findViewById(R.id.autoplay_next_cancel);
        // These controls all route to onClick below, which decides the action by view id.
        autoplayNextCancel.setOnClickListener(this);
        replayButton = (ImageView) view.findViewById(R.id.replay_btn);
        prevButton = (ImageView) view.findViewById(R.id.iv_play_pre_controller_auto);
        prevButton.setOnClickListener(this);
        view.findViewById(R.id.iv_play_video_controller_auto).setOnClickListener(this);
        view.findViewById(R.id.iv_play_next_controller_auto).setOnClickListener(this);
        view.findViewById(R.id.autoplay_next).setOnClickListener(this);
        replayButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        playButton = (ImageView) view.findViewById(R.id.icon_play_btn);
        playButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.icon_close);
        closeButton.setOnClickListener(this);
        minProgressBar = (ProgressBar) view.findViewById(R.id.min_progressBar);

        dragLayout = (DragAnimLayout) view.findViewById(R.id.youtubeLayout);
        FrameLayout.LayoutParams dragLayoutParams = (FrameLayout.LayoutParams) dragLayout.getLayoutParams();
        // Pushes the draggable layout below the status bar of the activity's source context.
        dragLayoutParams.topMargin=((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).getStatusBarHeight();
        dragLayout.setLayoutParams(dragLayoutParams);
        System.out.println("zhoulin 状态栏高度"+((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).getStatusBarHeight());

        // Cover image laid over the video while dragging; the moving branch fills it with the
        // current frame.
        playCover = (ImageView) dragLayout.findViewById(R.id.play_cover);


        /*底部是否有tab,修改值*/

        if(hasTabbar){
            // 48 dp in pixels, e.g. 144 px at density 3.0; hasBottomInset false records that this
            // gap is applied.
            int bottomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, dragLayout.getContext().getResources().getDisplayMetrics());
            dragLayout.setmBottom(bottomHeight);
            hasBottomInset = false;
        }else {
            // With no tab bar the gap is 0, and hasBottomInset true lets updateDragRange know it
            // may add the 48 dp later.
            dragLayout.setmBottom(0);
            hasBottomInset = true;

        }
        // Lets the hosting context follow scale changes when it implements the listener.
        if (dragLayout.getContext() instanceof DragAnimLayout.ScaleChangeListener) {
            dragLayout.setOnScaleChange((DragAnimLayout.ScaleChangeListener) dragLayout.getContext());
        }
        nextVideoLayout = view.findViewById(R.id.next_video_layout);
        // Reacts to each status the drag layout reports; the numbers are compared directly, with
        // the inline notes naming them.
        dragLayout.setStatusChangeListener(new DragAnimLayout.StatusChangeListener() {

            // Set when a drag starts while userPaused is true and playback is paused for it; the
            // next settle in status 0 or 1 clears it and replays.
            private boolean pendingReplay = false;

            @Override
            public void onStatusChanged(int status) {
                if (status == 2) {
                    // closed
                    audioManager.abandonAudioFocus(audioFocusListener);
                    // Clearing the static flag stops later updateDragRange calls from minimizing a
                    // closed player.
                    resumeAfterMinimize = false;
                    mPresenter.backDone();
                    dragLayout.setVisibility(View.GONE);

                    FeedVideoUtils.stopPlayback();
                    ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();
                    EventBus.getInstance().post(new BooleanEvent(false));
                    EventBus.getInstance().post(new VideoClosedEvent());

                } else if (status == 0) {
                    // maximized
                    EventLogger.logEvent("minibar_click");
                    backButton.setVisibility(View.VISIBLE);
                    playCover.setVisibility(View.GONE);

                    // Looks up what fills the other fragment container, because the status bar
                    // style depends on it.
                    BaseFragment mOtherFragment = (BaseFragment) ((BaseActivity)MainContainerActivity.activityInstance).getSupportFragmentManager()
                            .findFragmentById(R.id.other_fragment_layout);
                    // The status bar turns transparent only when that container is empty or holds
                    // something other than a user profile.
                    if(mOtherFragment == null||!(mOtherFragment instanceof UserProfileFragment)){
                         //未包含 个人页
                        ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).setTransparentStatusBar();
                    }

                    EventBus.getInstance().post(new BooleanEvent(false));
                    System.out.println("zhoulin STATU_MAX");
                    // Resumes the playback that the moving branch paused.
                    if (pendingReplay) {
                        pendingReplay = false;
                        mPresenter.replay();
                    }
                    // Reapplies the current state so the panels, which depend on getStatus, are
                    // recomputed for the new status.
                    setState(state);
                    // Restores the volume that the moving branch muted.
                    setPlayerVolume(1.0f);

                } else if (status == 1) {
                    // minimized
                    EventLogger.logEvent("minibar_enter");
                    backButton.setVisibility(View.GONE);
                    playVideoButton.setVisibility(View.GONE);
                    // The next-video panel and back button are hidden in the mini bar.
                    setNextVideoPanelVisible(false);
                    playCover.setVisibility(View.GONE);
                    ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();
                    EventBus.getInstance().post(new BooleanEvent(true));

                    System.out.println("zhoulin STATU_MIN");
                    // Reapplies the state for the mini bar; in REPLAY or NEXT the panels stay
                    // hidden unless the status reads 0.
                    setState(state);
                    if (pendingReplay) {
                        pendingReplay = false;
                        mPresenter.replay();
                    }
                    setPlayerVolume(1.0f);
                } else if ((status == 3)) {
                    // moving

                    backButton.setVisibility(View.GONE);
                    playVideoButton.setVisibility(View.GONE);
                    // Freezes the current frame on the cover so dragging shows a still image over
                    // the video.
                    playCover.setImageBitmap(VideoPlayManager.getCurrentBitmap());
                    playCover.setVisibility(View.VISIBLE);

                    ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();
                    EventBus.getInstance().post(new BooleanEvent(false));

                    System.out.println("zhoulin STATU_MOVE");
                    // With userPaused true the drag pauses playback and remembers to replay once
                    // the layout settles.
                    if (userPaused) {  // 暂停处理
                        pendingReplay = true;
                        mPresenter.pause();
                    }
                    // Mutes while the layout moves; both settled branches restore 1.0.
                    setPlayerVolume(0.0f);
                }
            }
        });
        // Sets full volume on bind, the same level the settled branches restore.
        setPlayerVolume(1.0f);

    return null;
    }



    /**
     * Asks for transient focus on the music stream; of the focus changes, only a permanent loss
     * pauses playback, through the listener below.
     */
    public void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    /**
     * Only AUDIOFOCUS_LOSS acts, pausing through VideoPlayManager.pause2(false); transient losses,
     * ducking and regained focus are only logged, so playback is not paused by them nor resumed on
     * gain.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            System.out.println("ZHOULIN "+focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    System.out.println("ZHOULIN AUDIOFOCUS_LOSS" );


                    VideoPlayManager.getInstance().pause2(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    System.out.println("ZHOULIN AUDIOFOCUS_LOSS_TRANSIENT" );
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    System.out.println("ZHOULIN AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK" );

                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    System.out.println("ZHOULIN AUDIOFOCUS_GAIN" );


                    break;
            }
        }
    };
    /**
     * Releases focus with the same listener instance used to request it, which is how AudioManager
     * matches the request.
     */
    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(audioFocusListener);
    }
    /**
     * Does nothing until VideoPlayManager has a player; otherwise it sets the volume on that
     * player's media player.
     */
    private void setPlayerVolume(float volume) {
        if (VideoPlayManager.getInstance().player != null) {
            VideoPlayManager.getInstance().player.getMediaPlayer().setVolume(volume);
        }
    }

    private ImageView playButton;
    private ImageView closeButton;
    private TextView nicknameView;
    private TextView titleView;
    private ProgressBar minProgressBar;
    /**
     * Mini-bar states; the values only need to be distinct, and updateStateUi handles PLAY, PUSH,
     * IDLE, REPLAY, NEXT and MINIMIZED.
     */
    private final int STATE_PLAY = 1;
    private final int STATE_IDLE = 3;
    private final int STATE_PUSH = 5;
    private final int STATE_REPLAY = 7;
    private final int STATE_NEXT = 9;
    private final int STATE_HIDDEN = 11;
    private final int STATE_MINIMIZED = 12;
    /**
     * Public, and read by the drag listener to reapply the UI after each settle.
     */
    public int state = STATE_PLAY;
    /**
     * Every state change goes through here, so the views update right away.
     */
    private void setState(int state) {
        this.state = state;
        updateStateUi();
    }

    /**
     * Repaints the mini-bar play button and the end-of-video panels for the current state; a state
     * with no case only hides nextVideoLayout.
     */
    public void updateStateUi() {
        // nextVideoLayout belongs to the replay layout, so every other state hides it.
        if(state != STATE_REPLAY) {
            nextVideoLayout.setVisibility(View.GONE);
        }
        switch (state) {
            case STATE_PLAY:
                playButton.setImageResource(R.mipmap.ic_window_play);
                break;
            case STATE_PUSH:
                playButton.setImageResource(R.mipmap.ic_window_push);
                break;
            case STATE_IDLE:
                // A transparent color used as the image blanks the icon in IDLE.
                playButton.setImageResource(R.color.transparent);
                break;
            case STATE_REPLAY:
                setNextVideoPanelVisible(false);
                // A replay ends any running autoplay countdown and resets both rings to 0.
                cancelCountdown();
                // 0: maximized
                if (dragLayout.getStatus() == 0) {
                    nextVideoLayout.setVisibility(View.VISIBLE);
                } else {
                    nextVideoLayout.setVisibility(View.GONE);
                }
                playButton.setImageResource(R.mipmap.ic_window_replay);
                break;
            case STATE_NEXT:
                // The next-video panel shows only when the layout is maximized; otherwise it stays
                // hidden while the mini ring remains.
                if (dragLayout.getStatus() == 0) {
                    setNextVideoPanelVisible(true);
                } else {
                    setNextVideoPanelVisible(false);
                }
                // Clears any earlier countdown; onVideoCompleted starts a fresh one only after
                // this setState, since this call would otherwise cancel it.
                cancelCountdown();
                playButton.setImageResource(R.mipmap.ic_window_next);
                // Shown again after the panel call hid it, so the countdown ring stays visible in
                // the mini bar.
                miniAutoplayProgress.setVisibility(View.VISIBLE);
                break;
            case STATE_MINIMIZED:
                backButton.setVisibility(View.GONE);
                setNextVideoPanelVisible(false);
                break;
        }
    }
    /**
     * Starts true; true sends a mini play-button tap to pause and makes a drag pause playback.
     * updatePlayState sets it to the inverse of play, resumePlayback sets it true and
     * onVideoCompleted false.
     */
    private boolean userPaused = true;
    private ImageView prevButton;

    /**
     * Playing shows the PUSH icon and clears userPaused; not playing shows the PLAY icon and sets
     * it.
     */
    public void updatePlayState(boolean play ,boolean isPauseByUser) {
        userPaused = !play;
        if (play) {
            setState(STATE_PUSH);
        } else {
            setState(STATE_PLAY);
        }
    }
    private TextView nextVideoTitle;
    private TextView nextVideoUsername;

    private View shareLayout;
    private RoundProgressBar autoplayProgress;
    private RoundProgressBar miniAutoplayProgress;
    private View autoplayNextCancel;
    private Runnable progressRunnable;

    private ImageView playCover;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The panel's next button and the controller's next button both skip to the next video
            // through resumePlayback.
            case R.id.autoplay_next:
            case R.id.iv_play_next_controller_auto:
                resumePlayback();
                break;
            case R.id.autoplay_next_cancel:
                // Cancelling autoplay falls back to the replay layout, and that state change also
                // stops the countdown.
                setState(STATE_REPLAY);
                break;
            case R.id.icon_play_btn:
                // The action depends on userPaused and state, not on the icon shown: true pauses,
                // false in NEXT skips ahead, otherwise the video replays.
                if (userPaused) {
                    mPresenter.pause();
                    AnalyticsReporter.onEvent("pause_video");
                } else {
                    if (state == STATE_NEXT) {
                        resumePlayback();
                    } else {
                        mPresenter.replay();
                        setState(STATE_PLAY);
                        AnalyticsReporter.onEvent("play_video");
                    }
                }
                break;
            case R.id.replay_btn:
            case R.id.iv_play_video_controller_auto:
                mPresenter.replay();
                AnalyticsReporter.onEvent("play_video");
                setState(STATE_PLAY);
                break;
            case R.id.icon_close:   //关闭整个界面，放弃音频焦点
                // Unlike a drag-close, this path neither calls backDone on the presenter nor
                // changes the status bar.
                audioManager.abandonAudioFocus(audioFocusListener);
                resumeAfterMinimize = false;
                EventLogger.logEvent("minibar_close");
                dragLayout.setVisibility(View.GONE);
                FeedVideoUtils.stopPlayback();
                EventBus.getInstance().post(new BooleanEvent(false));
                EventBus.getInstance().post(new VideoClosedEvent());
                break;
        }
    }

    public FrameLayout getDetailContentLayout() {
        return detailContentLayout;
    }
    /**
     * Loads only a non-empty url into an existing avatar view; Glide is bound to the application
     * context, so the request follows the application lifecycle and not the view's.
     */
    public void loadAvatar(String url) {
        if (videoAvatar != null && videoAvatar.getContext() != null && !TextUtils.isEmpty(url)) {
            Glide.with(ApolloApplication.getContext())
                    .load(url)
                    .into(videoAvatar);
        }
    }
    /**
     * Requires info and its author to be non-null; only the title and the author's screen name are
     * shown.
     */
    public void setVideoInfo(Video_info info, String avatar_url) {
        titleView.setText(info.getTitle());
        nicknameView.setText(info.getAuthor().getScreen_name());
    }
    /**
     * Animates the video box's Y from target back to 0 over 300 ms; with target 200 the box slides
     * from 200 px to its resting position.
     */
    public void animateVideoOffset(int start, int target) {
        ValueAnimator moveVideoAnimator = ValueAnimator.ofInt(target, 0);
        moveVideoAnimator.setDuration(300);
        moveVideoAnimator.start();
        moveVideoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                videoRootLayout.setY(value);
            }
        });

    }
    /**
     * Without a next video it hides the panel and overlay button and later picks the icon; with
     * one it shows the next-video panel.
     */
    public void onPlayEnd(boolean hasNext) {
        cancelCountdown();
        if (!hasNext) {
            shareLayout.setVisibility(View.GONE);
            playVideoButton.setVisibility(View.GONE);
            shareLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked after the 888 ms delay, so a replay started in the meantime is taken
                    // into account.
                    if (VideoPlayManager.getInstance().isMediaPlaying()) {
                        setState(STATE_PLAY);
                    } else {
                        setState(STATE_PUSH);
                    }
                }
            }, 888);
        } else {
            setNextVideoPanelVisible(true);
        }
    }
    /**
     * Resets the mini bar after a failed load: PUSH icon, empty progress, panel hidden, avatar
     * shown.
     */
    public void showLoadError() {
        playButton.setImageResource(R.mipmap.ic_window_push);
        setNextVideoPanelVisible(false);
        videoAvatar.setVisibility(View.VISIBLE);
        minProgressBar.setProgress(0);
    }

    /** The player was reset: the mini bar shows no progress and offers play. */
    public void resetMiniState() {
        minProgressBar.setProgress(0);
        playButton.setImageResource(R.mipmap.ic_window_play);
    }

    /**
     * userPaused false makes a later mini-button tap replay or skip instead of pausing.
     */
    public void onVideoCompleted(boolean hasNext) {
        userPaused = false;
        if (hasNext) {
            setState(STATE_NEXT);
        } else {
            setState(STATE_REPLAY);
        }
        // The countdown starts only in NEXT, as long as the static flag is on.
        if (hasNext && autoPlayNextEnabled) {
            startAutoPlayCountdown();
        }
    }

    /**
     * Ticks every 50 ms for 160 ticks, about 8 s, then skips to the next video; the null check
     * keeps a second countdown from running alongside.
     */
    public void startAutoPlayCountdown() {
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                int countdown = 160;
                @Override
                public void run() {
                    // The decrement comes first, so the first tick already works with 159.
                    countdown--;
                    // A tag of true stops the countdown without reposting; since progressRunnable
                    // stays set, only cancelCountdown lets a new one start.
                    if (autoplayProgress.getTag() != null && autoplayProgress.getTag().equals(true)) {
                        return;
                    }
                    if (countdown > 0) {

                        // Elapsed share as a percent: countdown 80 gives 100 - 80/160*100 = 50,
                        // countdown 159 gives 0.625, truncated to 0.
                        autoplayProgress.setProgress((int) (100 - (float) countdown / 160 * 100));
                        miniAutoplayProgress.setProgress((int) (100 - (float) countdown / 160 * 100));
                        shareLayout.postDelayed(this, 50);
                    } else {
                        // Both rings are set full, then the cancelCountdown inside resumePlayback
                        // returns them to 0.
                        autoplayProgress.setProgress(100);
                        miniAutoplayProgress.setProgress(100);
                        resumePlayback();
                    }
                }
            };
            // Posted on shareLayout, the same view that cancelCountdown removes it from.
            shareLayout.postDelayed(progressRunnable, 50);
        }
    }
    /**
     * Moves on to the next video: stops the countdown, shows the PLAY icon, posts
     * VideoPlayEvent2(null, -1) when the presenter is a VideoDetailPresenter, and closes an open
     * comment panel.
     */
    public void resumePlayback() {
        cancelCountdown();
        userPaused = true;
        setState(STATE_PLAY);
        if (mPresenter instanceof VideoDetailPresenter) {
            EventBus.getInstance().post(new VideoPlayEvent2(null, -1));
        }

        // Closes the bottom fragment's comment-floor panel if it is open.
        if (bottomFragment instanceof VideoDetailFragment) {
            if (((VideoDetailFragment) bottomFragment).getPresenter().isCommentPanelShown()) {
                ((VideoDetailFragment) bottomFragment).getPresenter().hideCommentPanel();
            }
        }
    }

    /**
     * With recommend data it posts a VideoInfoBox holding null; otherwise it finds the current
     * video in the play list and posts the one before it.
     */
    public void playPreviousVideo() {
        if (mPresenter instanceof VideoDetailPresenter) {
            if (((VideoDetailPresenter) mPresenter).getRecommendData() != null) {
                EventBus.getInstance().post(new VideoInfoBox(null));
            } else {
                LinkedList<Video_info> list = ((VideoDetailPresenter) mPresenter).getVideoPlayList();
                Video_info info = ((VideoDetailPresenter) mPresenter).getCurrentVideo();

                if (list.size() >= 1 ) {
                    // indexOf gives -1 when the current video is absent and 0 when it is first,
                    // and both end in the toast; for [a, b, c] with c current, index 2 posts b.
                    int index = list.indexOf(info);
                    if(index>=1)
                    {
                        EventBus.getInstance().post(new VideoInfoBox(list.get(index - 1)));
                    }else {
                        ToastUtils.show("当前正在播放");
                    }

                } else {
                    ToastUtils.show("当前正在播放");
                }
            }
        }

        // Runs in every case, even when only a toast was shown.
        if (bottomFragment instanceof VideoDetailFragment) {
            if (((VideoDetailFragment) bottomFragment).getPresenter().isCommentPanelShown()) {
                ((VideoDetailFragment) bottomFragment).getPresenter().hideCommentPanel();
            }
        }
    }

    /**
     * True while the bottom gap is 0 and the drag ranges include the extra 48 dp; false while the
     * gap is applied. updateDragRange flips it so each adjustment happens once.
     */
    private boolean hasBottomInset=false;

    /**
     * Sets only the bottom gap; it leaves the drag ranges and hasBottomInset untouched, so a later
     * updateDragRange still acts on the earlier flag.
     */
    public void applyBottomInset(boolean bottomInset) {
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, dragLayout.getContext().getResources().getDisplayMetrics());
        if (bottomInset) {
            dragLayout.setmBottom(h);

        } else {
            dragLayout.setmBottom(0);

        }
    }
    public void updateDragRange(final boolean showBottomBar) {
        // Runs 333 ms later on the drag layout's queue and reads the other fragment container at
        // that moment.
        dragLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, dragLayout.getContext().getResources().getDisplayMetrics());
                BaseFragment mOtherFragment = (BaseFragment) ((BaseActivity) MainContainerActivity.activityInstance).getSupportFragmentManager()
                        .findFragmentById(R.id.other_fragment_layout);
                if (showBottomBar) {
                    // Bar shown again with no other fragment: restore the 48 dp gap and shrink
                    // both drag ranges by it, e.g. 144 px at density 3.0.
                    if (mOtherFragment == null&&hasBottomInset) {
                       dragLayout.setmBottom(h);
                       dragLayout.setDragRange(dragLayout.getDragRange()-h);
                       dragLayout.setDragRangeB(dragLayout.getDragRangeB()-h);
                        hasBottomInset = false;

                    } else {
                        // No switch is due, so both ranges are reassigned unchanged.
                        dragLayout.setDragRange(dragLayout.getDragRange());
                        dragLayout.setDragRangeB(dragLayout.getDragRangeB());
                    }

                    // Either branch shows the cover and the immersive status bar before the
                    // optional minimize.
                    playCover.setVisibility(View.VISIBLE);
                    ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();

                    // Minimizes only while the player has not been closed.
                    if (resumeAfterMinimize) {
                        dragLayout.minimize();
                        dragLayout.requestLayout();
                    }
                } else {
                    // Another screen opened while the gap is applied: drop the gap and extend both
                    // ranges by the same height.
                    if (mOtherFragment != null&&!hasBottomInset) {
                      //进入其他界面，进行高度计算
                       dragLayout.setmBottom(0);
                       dragLayout.setDragRange(dragLayout.getDragRange() + h);
                       dragLayout.setDragRangeB(dragLayout.getDragRangeB() + h);
                        hasBottomInset = true;

                    } else {
                        dragLayout.setDragRange(dragLayout.getDragRange());
                        dragLayout.setDragRangeB(dragLayout.getDragRangeB());
                    }
                    playCover.setVisibility(View.VISIBLE);
                    ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();

                    if (resumeAfterMinimize) {
                        dragLayout.minimize();
                        dragLayout.requestLayout();
                    }
                }
            }
        }, 333);
    }
    /**
     * Clearing progressRunnable lets the next startAutoPlayCountdown build a fresh runnable that
     * counts from 160 again.
     */
    public void cancelCountdown() {
        shareLayout.removeCallbacks(progressRunnable);
        progressRunnable = null;
        autoplayProgress.setProgress(0);
        miniAutoplayProgress.setProgress(0);
    }
    /**
     * Showing needs mPresenter to be a VideoDetailPresenter for the cast; with no next video the
     * earlier title and name stay in place.
     */
    public void setNextVideoPanelVisible(boolean visible) {
        if (visible) {
            shareLayout.setVisibility(View.VISIBLE);
            miniAutoplayProgress.setVisibility(View.VISIBLE);
            Video_info nextVideo = ((VideoDetailPresenter) mPresenter).getNextPlayVideo();
            if (nextVideo != null) {
                nextVideoTitle.setText(nextVideo.getTitle());
                nextVideoUsername.setText(nextVideo.getAuthor().getScreen_name());
            }
        } else {
            shareLayout.setVisibility(View.GONE);
            miniAutoplayProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the previous fragment, puts a fresh VideoDetailFragment tagged "bottom" in the
     * container and records the transaction on the back stack, so each call adds one back-stack
     * entry.
     */
    public void showBottomFragment(Video_info info, RecommendData recommendData, boolean isPlayNow, FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (bottomFragment != null) {
            transaction.remove(bottomFragment);
        }
        bottomFragment = VideoDetailFragment.newInstance(info, recommendData, isPlayNow, (VideoDetailPresenter) mPresenter);
        transaction.replace(R.id.detail_bottom_layout, bottomFragment, "bottom");
        transaction.addToBackStack("bottom");
        transaction.commit();
    }

    /**
     * Returns true when it consumed the back press.
     */
    public boolean handleBackPress() {

        // Back first closes the bottom fragment's comment-floor panel, and only then minimizes the
        // layout.
        if (bottomFragment instanceof VideoDetailFragment) {
            if (((VideoDetailFragment) bottomFragment).getPresenter().isCommentPanelShown()) {
                ((VideoDetailFragment) bottomFragment).getPresenter().hideCommentPanel();
                return true;
            }
        }

        // 1: minimized
        if (dragLayout.getStatus() == 1) {
            // Already minimized: false lets the caller handle back.
            return false;
        }
        playCover.setVisibility(View.VISIBLE);
        ((BaseLayoutActivity)MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();
        // Any other status minimizes, with the cover shown during the transition.
        dragLayout.minimize();
        return true;
    }
    /**
     * Returns false when maximized; otherwise collapses the layout and returns true.
     */
    public boolean collapseDragLayout() {
        // 0: maximized
        if (dragLayout.getStatus() == 0) {
            return false;
        } else {
            dragLayout.collapse();
            return true;
        }
    }
    /**
     * A ViewStub can be inflated only once, so the inflated view and its children are cached on
     * the first call; every call then shows the spinner and hides the error row.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = loadingStub.inflate();
            loadingProgress = (WbProgressBar) loadingView.findViewById(R.id.detail_loading_progress);
            loadErrorLayout = loadingView.findViewById(R.id.load_error_linearlayout);
            loadErrorLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Tapping the error row asks the presenter to reload the detail info.
                    mPresenter.reloadDetailInfo();
                }
            });
        }
        loadingProgress.setVisibility(View.VISIBLE);
        loadErrorLayout.setVisibility(View.GONE);
    }
    public void hideLoading() {
        // Requires an earlier showLoading, since loadingView is created there.
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadFailure() {
        // Also requires an earlier showLoading, which creates both views.
        loadingProgress.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.VISIBLE);
    }

    public void updateProgress(long duration, long totalDuration) {
        // Percent of played time: 30000 of 120000 ms gives 25. A totalDuration of 0 yields
        // Infinity, cast to Integer.MAX_VALUE, or NaN for 0/0, cast to 0; the ProgressBar clamps
        // the value to its range.
        minProgressBar.setProgress((int) ((float) duration / totalDuration * 100));
    }
}
