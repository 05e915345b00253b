/*
 * Overlay with three panels: a seek panel with the current time, total duration and a progress
 * bar, a volume panel and a brightness panel. Each show method makes its own panel visible and
 * fills it, but never hides the others. Callers clear all three with hideQuickContent or
 * hideOverlays, which do the same thing.
 */
package com.weibo.saturn.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.w.video.R;

/**
 * desc: 亮度 音量以及进度调节视图
 */
public class NewBrightnessVolumeControlView extends FrameLayout {

    private View quickContent;
    private TextView playTime;
    private ProgressBar voiceQuickProgress;
    private TextView playDuration;

    private View voiceContentLayout;
    private ProgressBar voiceProgress;
    private ImageView voiceImage;
    private View brightContentLayout;
    private ProgressBar brightProgress;

    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and view lookup
     * happen in one place.
     */
    public NewBrightnessVolumeControlView(Context context) {
        this(context, null);
    }

    public NewBrightnessVolumeControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBrightnessVolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this frame; initViews has to follow because it finds the panels among the
        // inflated children.
        View.inflate(context, R.layout.video_value_control_layout, this);
        initViews();
    }

    private void initViews() {
        quickContent = findViewById(R.id.quick_content);
        playTime = (TextView) findViewById(R.id.video_play_time);
        voiceQuickProgress = (ProgressBar) findViewById(R.id.voice_quick_progress);
        playDuration = (TextView) findViewById(R.id.video_play_duration);

        voiceContentLayout = findViewById(R.id.voice_content_layout);
        voiceProgress = (ProgressBar) findViewById(R.id.voice_progress);
        voiceImage = (ImageView) findViewById(R.id.voice_image);

        brightContentLayout = findViewById(R.id.bright_content_layout);
        brightProgress = (ProgressBar) findViewById(R.id.bright_progress);
    }

    public void hideQuickContent() {
        quickContent.setVisibility(GONE);
        voiceContentLayout.setVisibility(GONE);
        brightContentLayout.setVisibility(GONE);
    }

    /**
     * playPercent is a fraction scaled onto a 0–100 bar and truncated, so 0.456 gives 45. The
     * duration gets a " / " prefix, so the two texts read like "01:23 / 04:56".
     */
    public void showPlayProgress(boolean isEffect, String playTime, String fullTime, float playPercent) {
        quickContent.setVisibility(VISIBLE);
        this.playTime.setText(playTime);
        playDuration.setText(" / " + fullTime);
        voiceQuickProgress.setMax(100);
        voiceQuickProgress.setProgress((int) (playPercent * 100));
    }

    /**
     * progressType 0 selects volume and any other value selects brightness. progress goes straight
     * to the bar, whose max comes from the layout. A zero volume switches the icon to the
     * sound-off image.
     */
    public void showAdjustProgress(int progressType, int progress, int flag) {
        if (progressType == 0) {
            // 音量
            voiceContentLayout.setVisibility(VISIBLE);
            voiceProgress.setProgress(progress);
            if (progress == 0) {
                voiceImage.setImageResource(R.drawable.ic_sound_off);
            } else {
                voiceImage.setImageResource(R.drawable.ic_sound_on);
            }
        } else {
            // 亮度
            brightContentLayout.setVisibility(VISIBLE);
            brightProgress.setProgress(progress);
        }
    }

    /**
     * Hides the same three panels as hideQuickContent.
     */
    public void hideOverlays() {
        quickContent.setVisibility(GONE);
        voiceContentLayout.setVisibility(GONE);
        brightContentLayout.setVisibility(GONE);
    }
}
