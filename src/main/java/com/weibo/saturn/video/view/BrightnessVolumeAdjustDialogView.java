/*
 * Shows a brightness or volume level as a toast-like panel built from
 * brightness_volume_adjust_dialog. The caller first picks the mode with setAdjustType and then
 * feeds levels to setRatingBar, which draws that many blocks in VolumeAdjustView. In volume mode a
 * zero level swaps in a mute icon and text and hides the bar. In brightness mode the bar is always
 * shown.
 */
package com.weibo.saturn.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.video.R;

/**
 * desc: 亮度/音量调节视图View
 */
public class BrightnessVolumeAdjustDialogView extends LinearLayout {

    public enum AdjustType {brightness, volume}

    /**
     * Set through setAdjustType; until then every call takes the brightness path.
     */
    private AdjustType adjustType;
    private TextView adjustText;
    private ImageView adjustIcon;
    private TextView muteText;
    private RelativeLayout adjustViewLayout;
    private VolumeAdjustView volumeAdjustView;

    public BrightnessVolumeAdjustDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become children of this LinearLayout.
        // initViews must run after this, because findViewById looks them up here.
        LayoutInflater.from(context).inflate(R.layout.brightness_volume_adjust_dialog, this, true);
        initViews();
    }

    private void initViews() {
        adjustText = (TextView) findViewById(R.id.adjust_text);
        adjustIcon = (ImageView) findViewById(R.id.adjust_icon);
        muteText = (TextView) findViewById(R.id.mute_text);
        adjustViewLayout = (RelativeLayout) findViewById(R.id.adjustViewLayout);
        volumeAdjustView = (VolumeAdjustView) findViewById(R.id.volumeAdjustView);
    }

    public void setAdjustType(AdjustType adjustType) {
        this.adjustType = adjustType;
    }

    /**
     * The block count truncates the float, so 3.7 draws 3 blocks. The zero test uses the raw
     * float, so 0.5 draws no blocks yet still takes the non-mute branch. The rating is set before
     * visibility changes, so a hidden bar still holds it.
     */
    public void setRatingBar(float rating) {
        volumeAdjustView.setRating((int) rating);
        if (AdjustType.volume.equals(adjustType)) {
            if (rating == 0) {
                adjustIcon.setBackgroundResource(R.drawable.toast_icon_mute);
                muteText.setVisibility(View.VISIBLE);
                volumeAdjustView.setVisibility(View.GONE);
                adjustViewLayout.setVisibility(View.GONE);
            } else {
                adjustIcon.setBackgroundResource(R.drawable.toast_icon_voice);
                muteText.setVisibility(View.GONE);
                volumeAdjustView.setVisibility(View.VISIBLE);
                adjustViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // This path never sets adjustIcon, so the icon from the layout or from the last volume
            // call stays.
            muteText.setVisibility(View.GONE);
            volumeAdjustView.setVisibility(View.VISIBLE);
            adjustViewLayout.setVisibility(View.VISIBLE);
        }
    }

}
