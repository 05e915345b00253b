/*
 * Clips the image to an oval that fills the view's bounds when asked, through the view outline,
 * which exists only from API 21; on older versions the call does nothing.
 */
package com.sina.weibo.account.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView that can be clipped to a circle (from Android 5 on).
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundBackground(boolean round) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Round uses an oval of the current width and height, so a square view becomes a
            // circle; not round goes back to the outline taken from the background.
            setOutlineProvider(round ? new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            } : ViewOutlineProvider.BACKGROUND);
            // Clipping to the outline is what cuts the corners; turning it off shows the whole
            // rectangle again.
            setClipToOutline(round);
        }
    }
}
