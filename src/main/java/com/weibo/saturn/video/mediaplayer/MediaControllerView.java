/*
 * Builds the overlay of video playback controls and routes user input either to a PlayerControl
 * (the player) or to a ControlListener (the host). Button and seek-bar listeners change the player
 * and the shared flags fullScreen, locked and seeking. A weakly bound handler runs three delayed
 * messages: hide the controls, refresh progress on a loop, and collapse the controls into the thin
 * buffering bar. Touch gestures pick a mode on their first move: a horizontal drag seeks, and in
 * fullscreen a vertical drag on the left or right half changes brightness or volume. Controls that
 * reach the player need setMediaPlayer first, and release clears all queued messages.
 */
package com.weibo.saturn.video.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.core.util.ScreenUtil;
import com.weibo.saturn.core.util.TimeUtil;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.utils.RichTextUtils;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.w.video.R;
import com.weibo.saturn.video.logging.ActLogManager;
import com.weibo.saturn.video.media.VolumeHelper;
import com.weibo.saturn.video.view.NewBrightnessVolumeControlView;

import java.lang.ref.WeakReference;

/**
 * Overlay view with the playback controls of a video: seek bar, play/pause,
 * previous/next, speed selection, fullscreen toggle, screen lock and touch
 * gestures for seeking, volume and brightness.
 */
public class MediaControllerView extends FrameLayout {

    /**
     * These buttons map by position to speeds[0]..speeds[4], and the chosen one gets the highlight
     * colour.
     */
    private RadioButton speedBtn1;
    private RadioButton speedBtn2;
    private RadioButton speedBtn3;
    private RadioButton speedBtn4;
    private RadioButton speedBtn5;

    /**
     * Set by setMediaPlayer and null until then; togglePlay, updateProgress and the playback
     * helpers return early on null.
     */
    private PlayerControl playerControl;
    private Context context;
    private ProgressBar bufferProgress;
    private SeekBar seekBar;
    private TextView progressText;
    private TextView titleText;
    private ImageView backBtn;
    private ImageView moreBtn;
    /**
     * Flipped by the screen button and cleared by resetFullScreen and PlayClickListener; it
     * decides title and back visibility and allows the brightness and volume gestures.
     */
    private boolean fullScreen = false;
    private ImageView screenBtn;
    private View seekBarLayout;
    private View playBtnGroup;
    private View shadowView;
    private ImageView playBtn;
    private ImageView nextBtn;
    private ImageView prevBtn;
    private NewBrightnessVolumeControlView touchActionView;
    private ImageView lockBtn;

    /**
     * The handler holds this view only through a WeakReference, inside MessageHandler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new MessageHandler(this);

    /**
     * True while the seek bar thumb or a horizontal seek drag is active; updateProgress then
     * returns 0 and the MSG_UPDATE loop stops rescheduling.
     */
    private boolean seeking;
    /**
     * Set by showController and togglePlay; resetFullScreen schedules its own auto-hide only while
     * this is still false.
     */
    private boolean controlsTouched;
    /**
     * When true, onViewTapped ignores taps.
     */
    private boolean suppressAutoPlay;
    /**
     * Last duration in ms cached by updateProgress; seek bar and gesture seeks scale by it, so
     * they resolve to 0 before the first update.
     */
    private long duration;
    private ControlListener controlListener;
    private PlayState playState;
    /**
     * Screen lock: while set, touch gestures and the back, more, fullscreen and play buttons
     * ignore input, but next, previous and speed selection still act.
     */
    private boolean locked = false;

    /**
     * MSG_HIDE hides the controls, MSG_UPDATE refreshes progress and reschedules itself, and
     * MSG_BUFFERING collapses to the buffering view.
     */
    private static final int MSG_HIDE = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_BUFFERING = 3;

    /**
     * When true, the player seeks on every thumb move with music muted; otherwise it seeks once
     * when the thumb is released.
     */
    private boolean instantSeeking = false;

    /**
     * Touch-down point in view pixels; every move delta in onTouchEvent is measured from here.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Hold the two arguments of setOnlyLand: onlyLand hides the fullscreen button and forces title
     * and back to show, while landOnlyFlag changes how back and title show in other states.
     */
    private boolean onlyLand;
    private boolean landOnlyFlag;
    private int screenWidth;

    private AudioManager audioManager;

    /**
     * Stays NONE until the first ACTION_MOVE picks a mode, and goes back to NONE when the gesture
     * ends.
     */
    private int touchMode = -1;
    /**
     * Playback position at ACTION_DOWN; set to -1 after each gesture, and a value of 0 or less
     * keeps a drag from becoming a seek.
     */
    private long touchStartPosition = 0;

    // gesture modes of the current touch sequence
    private static final int NONE = -1;
    /**
     * Value 1 is not used among the modes; NONE (-1) means no mode has been chosen.
     */
    private static final int TOUCH_SEEK = 0;
    private static final int TOUCH_VOLUME = 2;
    private static final int TOUCH_BRIGHTNESS = 3;

    /**
     * Window brightness captured at touch down; a negative value, which marks the system default,
     * is clamped to 0 before use.
     */
    private float initialBrightness;
    /**
     * Volume level and maximum read at touch down, so a volume drag is relative to where it
     * started.
     */
    private int initialVolume;
    private int maxVolume;
    private int touchSlop;
    private TextView speedText;
    private LinearLayout speedLayout;
    private RadioGroup speedGroup;
    /**
     * Index i matches radio button check(i+1); 1.0 (index 1) is the speed highlighted at startup.
     */
    public final float[] speeds = new float[]{0.5f, 1.0f, 1.25f, 1.5f, 2f};

    /**
     * Stored by setPausePlay and returned by getPlayState; no other code in this view reads it.
     */
    enum PlayState {
        PLAY, PAUSE
    }

    /**
     * Both constructors inflate and bind the children before touchSlop is set.
     */
    public MediaControllerView(Context context) {
        super(context);
        init(context);
        // Movement within the touch slop still counts as a tap.
        touchSlop = DisplayUtils.dpToPx(20.0F);
    }

    /**
     * Used when the view is inflated from XML; the setup is the same as the one-argument
     * constructor.
     */
    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        touchSlop = DisplayUtils.dpToPx(20.0F);
    }

    public ImageView getIvPlayPreBtn() {
        return prevBtn;
    }

    /**
     * Only the field is replaced; the click listener bindViews attached stays on the earlier view.
     */
    public void setIvPlayPreBtn(ImageView ivPlayPreBtn) {
        prevBtn = ivPlayPreBtn;
    }

    /**
     * Configures the controls for videos that can only be played in landscape.
     */
    public void setOnlyLand(boolean onlyLand, boolean island) {
        this.onlyLand = onlyLand;
        this.landOnlyFlag = island;
        // A video that plays only in landscape has no fullscreen toggle.
        if (screenBtn != null) {
            screenBtn.setVisibility(onlyLand ? GONE : VISIBLE);
        }
        // Back is hidden only when island is false and the view is not in fullscreen.
        if (backBtn != null && (!island && !fullScreen)) {
            backBtn.setVisibility(GONE);
        }
        if (titleText != null && island) {
            titleText.setVisibility(GONE);
        }
        // onlyLand takes priority: title and back show, with the same 50 dp side padding as
        // fullscreen.
        if (this.onlyLand) {
            titleText.setVisibility(VISIBLE);
            backBtn.setVisibility(VISIBLE);

            titleText.setPadding(DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(10.0F));
        }
    }

    /**
     * Caches the AudioManager used to mute music during instant seeking, then inflates
     * media_control into this frame before bindViews looks up its children.
     */
    private void init(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        inflate(context, R.layout.media_control, this);
        screenWidth = AppUtils.getScreenWidth(context);

        bindViews(this);
    }

    /**
     * Finds every child, sets the starting visibility (seek bar layout and play group hidden), and
     * attaches all listeners.
     */
    private void bindViews(View root) {

        seekBar = (SeekBar) root.findViewById(R.id.mediacontroller_seekbar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                seekBar.setOnSeekBarChangeListener(seekListener);
            }
            // Progress is in thousandths of the duration: at 45 s into a 180 s video the bar shows
            // 250.
            seekBar.setMax(1000);
        }

        touchActionView = (NewBrightnessVolumeControlView) root.findViewById(R.id.video_touch_action_view);
        titleText = (TextView) root.findViewById(R.id.video_play_title);

        seekBarLayout = root.findViewById(R.id.seekBar);
        moreBtn = (ImageView) root.findViewById(R.id.video_more_btn);
        shadowView = root.findViewById(R.id.shadow_view);
        seekBarLayout.setVisibility(GONE);

        // Created with flag false; clickPlay switches it to true before calling it.
        clickListener = new PlayClickListener(false);

        screenBtn = (ImageView) root.findViewById(R.id.screen_btn);

        speedText = (TextView) root.findViewById(R.id.speed);
        speedLayout = (LinearLayout) root.findViewById(R.id.speed_layout);
        speedGroup = (RadioGroup) root.findViewById(R.id.speed_slelect_radiogroup);
        speedBtn1 = (RadioButton) root.findViewById(R.id.check1);
        speedBtn2 = (RadioButton) root.findViewById(R.id.check2);
        speedBtn3 = (RadioButton) root.findViewById(R.id.check3);
        speedBtn4 = (RadioButton) root.findViewById(R.id.check4);
        speedBtn5 = (RadioButton) root.findViewById(R.id.check5);
        // Marks 1.0x, the second button, as the starting speed.
        resetSpeedColors();
        speedBtn2.setTextColor(Color.parseColor("#00A4CC"));

        progressText = (TextView) root.findViewById(R.id.video_progress_text);

        backBtn = (ImageView) root.findViewById(R.id.video_back_btn);
        lockBtn = (ImageView) root.findViewById(R.id.fullscreen_lock);
        // Locking hides the controls and unlocking shows them; the speed panel is closed in both
        // cases.
        lockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                if (locked) {
                    lockBtn.setImageResource(R.drawable.ic_screen_unlock);
                    hideController();
                } else {
                    lockBtn.setImageResource(R.drawable.ic_screen_lock);
                    showController();
                }
                speedLayout.setVisibility(GONE);
            }
        });

        // Maps the checked id to its speeds entry, falling back to 1.0 if no id matches, then sets
        // the player speed and labels it, e.g. "1.25x".
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                resetSpeedColors();
                float speed = 1.0f;
                if (checkedId == R.id.check1) {
                    speed = speeds[0];
                    speedBtn1.setTextColor(Color.parseColor("#00A4CC"));
                } else if (checkedId == R.id.check2) {
                    speed = speeds[1];
                    speedBtn2.setTextColor(Color.parseColor("#00A4CC"));
                } else if (checkedId == R.id.check3) {
                    speed = speeds[2];
                    speedBtn3.setTextColor(Color.parseColor("#00A4CC"));
                } else if (checkedId == R.id.check4) {
                    speed = speeds[3];
                    speedBtn4.setTextColor(Color.parseColor("#00A4CC"));
                } else if (checkedId == R.id.check5) {
                    speed = speeds[4];
                    speedBtn5.setTextColor(Color.parseColor("#00A4CC"));
                }
                playerControl.setSpeed(speed);
                speedText.setText(speed + "x");
                // showController also hides the speed panel, so choosing a speed closes it.
                showController();

                // The toast reads the speed back from the player rather than using the chosen
                // value.
                ToastUtils.showLong("已切换到" + playerControl.getSpeed() + "倍速");
            }
        });

        // The speed label opens the speed panel after collapsing the other controls.
        speedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideController();
                speedLayout.setVisibility(View.VISIBLE);
            }
        });

        // Acts only when a ControlListener is set; it flips fullScreen, swaps the icon and
        // notifies the host before changing the layout.
        screenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    return;
                }
                if (controlListener != null) {
                    fullScreen = !fullScreen;
                    screenBtn.setImageResource(fullScreen ? R.drawable.ic_video_halfscreen : R.drawable.ic_video_fullscreen);
                    controlListener.onFullScreenChanged(fullScreen);

                    if (fullScreen) {
                        AnalyticsReporter.onEvent("fullscreen_play");
                        backBtn.setVisibility(VISIBLE);
                        titleText.setVisibility(VISIBLE);
                        moreBtn.setVisibility(GONE);
                        // Fullscreen uses 50 dp side padding and one title line; resetFullScreen
                        // brings back 10 dp and two lines.
                        titleText.setPadding(DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(10.0F));
                        titleText.setMaxLines(1);
                        lockBtn.setVisibility(VISIBLE);
                    } else {
                        // Leaving fullscreen also clears the lock and hides the lock button.
                        locked = false;
                        lockBtn.setVisibility(GONE);
                        titleText.setVisibility(GONE);
                    }
                }
            }
        });
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    return;
                }
                if (controlListener != null) {
                    controlListener.onBackClicked();
                }
            }
        });
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    return;
                }
                if (controlListener != null) {
                    controlListener.onMoreClicked();
                }
            }
        });

        // The thin bar shown while controls are collapsed; updateProgress gives it the same
        // progress values as the seek bar.
        bufferProgress = (ProgressBar) root.findViewById(R.id.progressBar);
        bufferProgress.setAlpha(0.8f);

        playBtn = (ImageView) root.findViewById(R.id.iv_play_video_controller);
        playBtnGroup = root.findViewById(R.id.playbtn_group);
        nextBtn = (ImageView) root.findViewById(R.id.iv_play_next_controller);
        prevBtn = (ImageView) root.findViewById(R.id.iv_play_pre_controller);
        // The play button respects the lock; its group starts hidden until showController.
        if (playBtn != null) {
            playBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked) {
                        return;
                    }
                    togglePlay();
                }
            });
            playBtnGroup.setVisibility(GONE);
        }

        // Next and previous forward straight to the listener, with no lock check.
        if (nextBtn != null) {
            nextBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onNextClicked();
                    }
                }
            });
        }

        if (prevBtn != null) {
            prevBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onPrevClicked();
                    }
                }
            });
        }
    }

    /**
     * Every speed label goes back to white before the selected one is highlighted.
     */
    private void resetSpeedColors() {
        speedBtn1.setTextColor(Color.WHITE);
        speedBtn2.setTextColor(Color.WHITE);
        speedBtn3.setTextColor(Color.WHITE);
        speedBtn4.setTextColor(Color.WHITE);
        speedBtn5.setTextColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay hides when it is narrower than the window by more than 40 px: in a 1080 px
        // window, width 1000 (< 1040) is invisible and 1050 is visible.
        if (w < ScreenUtil.getWindowWidth(getContext()) - 40) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Marks the controls as touched and cancels pending collapse and hide, then pauses or starts
     * the player, swapping the icon.
     */
    private void togglePlay() {
        if (playerControl == null) {
            return;
        }
        controlsTouched = true;

        handler.removeMessages(MSG_BUFFERING);
        handler.removeMessages(MSG_HIDE);

        if (playerControl.isPlaying()) {
            playerControl.pause();
            // Per the listener's comment, true reports a pause and false a play.
            controlListener.onPlayStateChanged(true, false);
            playBtn.setImageResource(R.drawable.ic_control_play);

        } else {
            playerControl.start();
            controlListener.onPlayStateChanged(false, false);
            // After starting, the controls collapse into the buffering bar 3 s later unless
            // something cancels it.
            handler.sendEmptyMessageDelayed(MSG_BUFFERING, DateUtils.SECOND_IN_MILLIS * 3);
            playBtn.setImageResource(R.drawable.ic_control_pause);
        }
    }

    /**
     * The collapsed state: the same visibility set as hideController, leaving only the thin
     * progress bar.
     */
    private void showBuffering() {
        seekBarLayout.setVisibility(GONE);
        playBtnGroup.setVisibility(GONE);

        shadowView.setVisibility(GONE);
        progressText.setVisibility(GONE);
        bufferProgress.setVisibility(VISIBLE);

        titleText.setVisibility(GONE);
        backBtn.setVisibility(GONE);
        moreBtn.setVisibility(GONE);
    }

    public void setTitle(String title) {
        if (titleText != null) {
            // The title is drawn as white rich text at 20 dp using the application context.
            titleText.setText(RichTextUtils.buildRichTextWithColor(ApolloApplication.getContext(), title, Color.WHITE, DisplayUtils.dpToPx(20.0F), false, Color.WHITE));
        }
    }

    public void setMediaPlayer(PlayerControl player) {
        playerControl = player;
    }

    public void setInstantSeeking(boolean instant) {
        instantSeeking = instant;
    }

    /**
     * Starts the MSG_UPDATE loop; each handled update schedules the next until seeking is set.
     */
    public void startProgressUpdates() {
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    public void onViewTapped() {
        if (locked) {
            return;
        }
        if (suppressAutoPlay) {
            return;
        }
        toggleController();
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a seek is running.
     */
    private long updateProgress() {
        if (playerControl == null || seeking) {
            return 0;
        }
        long position = playerControl.getCurrentPosition();
        long duration = playerControl.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                bufferProgress.setProgress((int) pos);
                seekBar.setProgress((int) pos);
            }
            int percent = playerControl.getBufferPercentage();
            // The buffer percentage is scaled by 10 onto the same 0..1000 scale, e.g. 37% gives
            // 370.
            seekBar.setSecondaryProgress(percent * 10);
            bufferProgress.setSecondaryProgress(percent * 10);
        }

        // Cached for the seek bar listener and the seek gestures, which get no duration of their
        // own.
        this.duration = duration;

        progressText.setText(TimeUtil.formatDuration(position) + " / " + TimeUtil.formatDuration(this.duration));
        if (controlListener != null) {
            controlListener.onProgressUpdate(position, this.duration);
        }
        return position;
    }

    /**
     * If playing, pauses through togglePlay; if preparing, goes through clickPlay, which notifies
     * onPlayClicked(true) and clears all queued messages; otherwise it does nothing.
     */
    public void pausePlayback() {
        if (playerControl == null) {
            Logger.debug("video_media_controller", "mPlayer == null");
            return;
        }
        if (playerControl.isPlaying()) {
            togglePlay();
            Logger.debug("video_media_controller", "mPlayer.isPlaying()");
        } else if (playerControl.isPreparing()) {
            Logger.debug("video_media_controller", "mPlayer.notPlaying() preparing");
            clickPlay();
        } else {
            Logger.debug("video_media_controller", "mPlayer.notPlaying() notpreparing");
        }
    }

    /**
     * Starts through togglePlay only when the player is not playing, so a repeat call does not
     * pause it.
     */
    public void resumePlayback() {
        if (playerControl == null) {
            Logger.debug("video_media_controller", "mPlayer == null");
            return;
        }
        if (!playerControl.isPlaying()) {
            Logger.debug("video_media_controller", "\u6ca1\u6709\u64ad\u653e\uff0c\u8c03\u7528onclick()");
            togglePlay();
        } else {
            Logger.debug("video_media_controller", "\u6b63\u5728\u64ad\u653e\uff0c\u65e0\u4efb\u4f55\u64cd\u4f5c");
        }
    }

    /**
     * Invokes the shared PlayClickListener directly with a null view; the flag stays true
     * afterwards, since nothing here resets it.
     */
    public void clickPlay() {
        if (playerControl != null) {
            clickListener.setFlag(true);
            clickListener.onClick(null);
        }
    }

    /**
     * Static, holding the view through a WeakReference so queued messages do not keep it alive;
     * messages that arrive after the view is collected are dropped.
     */
    private static class MessageHandler extends Handler {

        WeakReference<MediaControllerView> ref;

        public MessageHandler(MediaControllerView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaControllerView view = ref.get();
            if (view == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case MSG_HIDE:
                    view.hideController();
                    break;
                case MSG_UPDATE:
                    pos = view.updateProgress();
                    if (!view.seeking) {
                        msg = obtainMessage(MSG_UPDATE);
                        // Aims the next tick at the next whole second of playback: at 12,340 ms
                        // the delay is 660 ms; a 0 return gives a full 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MSG_BUFFERING:
                    view.showBuffering();
                    break;
                default:
                    break;
            }
        }
    }

    private PlayClickListener clickListener;

    /**
     * Reports its flag through onPlayClicked and clears every queued hide, update and collapse
     * message; fullScreen is reset even when no listener is set.
     */
    class PlayClickListener implements OnClickListener {

        boolean flag;

        public PlayClickListener(boolean flag) {
            this.flag = flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            if (controlListener != null) {
                controlListener.onPlayClicked(flag);
                handler.removeCallbacksAndMessages(null);
            }
            fullScreen = false;
        }
    }

    /**
     * Always resets the fullscreen icon and the lock; returns true only when a player is set and
     * fullscreen was on, after notifying the host and restoring the half-screen title layout.
     */
    public boolean resetFullScreen() {
        screenBtn.setImageResource(R.drawable.ic_video_fullscreen);
        locked = false;
        lockBtn.setImageResource(R.drawable.ic_screen_lock);
        lockBtn.setVisibility(GONE);
        if (playerControl != null) {
            if (fullScreen) {
                if (controlListener != null) {
                    controlListener.onFullScreenChanged(false);
                }
                fullScreen = false;

                if (landOnlyFlag) {
                    backBtn.setVisibility(VISIBLE);
                    titleText.setVisibility(GONE);
                }
                moreBtn.setVisibility(GONE);
                titleText.setPadding(DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(10.0F));
                titleText.setMaxLines(2);

                if (!controlsTouched) { // controls not touched yet: hide them again after a delay
                    // Full opacity before the delayed MSG_HIDE, so the controls stay visible for 3
                    // s.
                    setSeekBarAndCloseAlpha(1.0f);
                    handler.removeMessages(MSG_HIDE);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE),
                            DateUtils.SECOND_IN_MILLIS * 3);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Only the seek bar layout's alpha changes.
     */
    private void setSeekBarAndCloseAlpha(float alpha) {
        seekBarLayout.setAlpha(alpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The seek bar follows the view's enabled state so a disabled controller can't be dragged.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setMediaControl(ControlListener listener) {
        controlListener = listener;
    }

    /**
     * Drops every queued message, which stops the progress loop and any pending hide or collapse;
     * the listeners stay attached.
     */
    public void release() {
        Logger.debug("MediaController", "release");

        handler.removeCallbacksAndMessages(null);
    }

    public PlayState getPlayState() {
        return playState;
    }

    public void setPausePlay(PlayState state) {
        playState = state;
    }

    /**
     * While the thumb is dragged, updates and collapse are held so the refresh loop doesn't move
     * the thumb under the finger.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            handler.removeMessages(MSG_UPDATE);
            handler.removeMessages(MSG_BUFFERING);
            if (instantSeeking) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // E.g. duration 200,000 ms and progress 300 give 60,000 ms.
            long newposition = (duration * progress) / 1000L;
            String time = TimeUtil.formatDuration(newposition);
            if (instantSeeking) {
                playerControl.seekTo(newposition);
            }
            progressText.setText(time + " / " + TimeUtil.formatDuration(duration));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // In non-instant mode the only seek happens here; a paused player is then resumed
            // through togglePlay.
            if (!instantSeeking) {
                playerControl.seekTo((duration * bar.getProgress()) / 1000L);
            }
            if (playerControl.isPaused()) {
                togglePlay();
            }

            ActLogManager.startSession();

            // Unmuting runs whatever the mode, matching the mute at drag start in instant mode.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

            seeking = false;
            // Restarts the refresh loop right away and collapses the controls 3.6 s after release.
            handler.sendEmptyMessageDelayed(MSG_BUFFERING, 3600L);
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // While locked, gestures are skipped and the frame's default handling applies.
        if (locked) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = x;
            touchDownY = y;
            touchActionView.hideQuickContent();
            // Brightness, volume and playback position are captured at touch down, so each move
            // applies a delta from the start, not a running sum.
            initialBrightness = AppUtils.getCurrentActivity().getWindow().getAttributes().screenBrightness;
            if (initialBrightness < 0) {
                initialBrightness = 0;
            }
            initialVolume = VolumeHelper.getVolume(getContext());
            maxVolume = VolumeHelper.getMaxVolume(getContext());
            if (playerControl != null) {
                touchStartPosition = playerControl.getCurrentPosition();
            }
            // Consuming ACTION_DOWN is what lets this view receive the later moves.
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchMode == NONE) {
                // Horizontal movement within the slop, or no usable start position, leads to the
                // vertical checks; otherwise the gesture becomes a seek and seeking stops progress
                // updates.
                if ((x - touchDownX <= touchSlop && touchDownX - x <= touchSlop) || touchStartPosition <= 0) {
                    // The left half controls brightness and the right half volume, only in
                    // fullscreen; outside it the move returns false and the mode stays NONE.
                    if (touchDownX < getWidth() / 2 && Math.abs(touchDownY - y) > touchSlop) {
                        if (fullScreen) {
                            touchMode = TOUCH_BRIGHTNESS;
                        } else {
                            return false;
                        }
                    } else if (touchDownX > getWidth() / 2 && Math.abs(touchDownY - y) > touchSlop) {
                        if (fullScreen) {
                            touchMode = TOUCH_VOLUME;
                            touchActionView.showAdjustProgress(0, 50, 100);
                        } else {
                            return false;
                        }
                    }
                } else {
                    seeking = true;
                    touchMode = TOUCH_SEEK;
                }
            }
            if (touchMode == TOUCH_SEEK) {
                // A quarter of the width maps to a full minute, clamped to ±1: at width 1080 a 135
                // px right drag gives 0.5, which is +30,000 ms, and the result is kept within
                // 0..duration.
                float offset = Math.min(Math.max(-1.0f, (float) (x - touchDownX) / (getWidth() / 4)), 1.0f);
                long afterSeekPosition = touchStartPosition + (long) (60000f * offset);
                long afterSeekPositionLimited = Math.min(duration, Math.max(0, afterSeekPosition));
                touchActionView.showPlayProgress(offset > 0, TimeUtil.formatDuration(afterSeekPositionLimited), TimeUtil.formatDuration(duration), (float) afterSeekPositionLimited / duration);
            } else if (touchMode == TOUCH_VOLUME) {
                // Dragging up half the height adds maxVolume: with height 1000, max 15 and initial
                // 5, a 250 px upward drag adds (int)7.5 = 7, giving 12, clamped to 0..max.
                int afterVolume = Math.min(Math.max(0, (int) ((float) (touchDownY - y) / (getHeight() / 2) * maxVolume) + initialVolume), maxVolume);
                VolumeHelper.setVolume(getContext(), afterVolume);
                touchActionView.showAdjustProgress(0, afterVolume * 100 / maxVolume, 100);
            } else if (touchMode == TOUCH_BRIGHTNESS) {
                // Dragging up half the height adds 1.0 brightness, kept within 0.1..1: initial 0.4
                // with a 100 px upward drag at height 1000 gives 0.6; the value is also stored in
                // BaseApplication.screenBrightness.
                float brightness = Math.min(1f, Math.max(0.1f, initialBrightness + (float) (touchDownY - y) / (getHeight() / 2)));
                WindowManager.LayoutParams attributes = AppUtils.getCurrentActivity().getWindow().getAttributes();
                attributes.screenBrightness = brightness;
                BaseApplication.screenBrightness = brightness;
                AppUtils.getCurrentActivity().getWindow().setAttributes(attributes);
                touchActionView.showAdjustProgress(1, (int) (brightness * 100), 100);
            }
            return true;
        } else {
            // A release with no chosen mode counts as a tap and toggles the controls.
            if (touchMode == -1 && ev.getAction() == MotionEvent.ACTION_UP) {
                toggleController();
                return false;
            }
            // The final offset is worked out the same way as during the move, then the seek is
            // done and a progress refresh follows 10 ms later.
            if (touchMode == TOUCH_SEEK && ev.getAction() == MotionEvent.ACTION_UP) {
                float offset = Math.min(Math.max(-1.0f, (float) (x - touchDownX) / (getWidth() / 4)), 1.0f);
                long afterSeekPosition = touchStartPosition + (long) (60000f * offset);
                long afterSeekPositionLimited = Math.min(duration, Math.max(0, afterSeekPosition));
                touchActionView.showPlayProgress(offset > 0, TimeUtil.formatDuration(afterSeekPositionLimited), TimeUtil.formatDuration(duration), (float) afterSeekPositionLimited / duration);
                playerControl.seekTo(afterSeekPositionLimited);
                seeking = false;
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 10);
            }

            // Every end event other than a tap, including ACTION_CANCEL, resets the gesture state
            // and hides the gesture overlays.
            touchStartPosition = -1;
            seeking = false;
            touchMode = NONE;
            touchActionView.hideOverlays();

            return true;
        }
    }

    /**
     * Cancels a pending collapse first, then uses the seek bar layout's visibility to decide
     * between hiding and showing.
     */
    private void toggleController() {
        handler.removeMessages(MSG_BUFFERING);
        if (seekBarLayout.getVisibility() == VISIBLE) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * Shows the seek bar, play group, shadow and progress text; later checks override earlier ones
     * for title and back, and onlyLand is applied last.
     */
    public void showController() {
        controlsTouched = true;
        seekBarLayout.setVisibility(VISIBLE);
        playBtnGroup.setVisibility(VISIBLE);
        shadowView.setVisibility(VISIBLE);
        bufferProgress.setVisibility(GONE);

        if (!landOnlyFlag) {
            titleText.setVisibility(VISIBLE);
        }
        if (landOnlyFlag) {
            backBtn.setVisibility(VISIBLE);
        }
        if (fullScreen) {
            moreBtn.setVisibility(GONE);
            backBtn.setVisibility(VISIBLE);
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }

        if (onlyLand) {
            titleText.setVisibility(VISIBLE);
            backBtn.setVisibility(VISIBLE);
            titleText.setPadding(DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(10.0F));
        }

        progressText.setVisibility(VISIBLE);
        // The shown controls collapse on their own after 3 s.
        handler.sendEmptyMessageDelayed(MSG_BUFFERING, DateUtils.SECOND_IN_MILLIS * 3);
        speedLayout.setVisibility(GONE);
    }

    /**
     * Leaves the thin buffering bar visible and does not touch the speed panel or the lock button.
     */
    public void hideController() {
        seekBarLayout.setVisibility(GONE);
        playBtnGroup.setVisibility(GONE);
        shadowView.setVisibility(GONE);
        bufferProgress.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        progressText.setVisibility(GONE);
        backBtn.setVisibility(GONE);
        moreBtn.setVisibility(GONE);
    }

    public interface VisibilityListener {
        void onHide(boolean closePlayer);
    }

    /**
     * An interface for controlling the media player
     */
    public interface PlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        boolean isPreparing();

        boolean isPaused();

        int getBufferPercentage();

        float getSpeed();

        void setSpeed(float speed);
    }

    public interface ControlListener {

        // first is true, pause
        // false, play

        void onPlayStateChanged(boolean playing, boolean playClicked);

        /**
         * Called on each progress refresh with the position and duration in ms.
         */
        void onProgressUpdate(long progress, long duration);

        /**
         * Fired by the fullscreen button and by resetFullScreen, which passes false.
         */
        void onFullScreenChanged(boolean fullscreen);

        /**
         * Gets the PlayClickListener flag, which is true when the call came through clickPlay.
         */
        void onPlayClicked(boolean playClicked);

        void onBackClicked();

        void onMoreClicked();

        void onNextClicked();

        void onPrevClicked();
    }

    public enum PageType {EXPAND, SHRINK}
}
