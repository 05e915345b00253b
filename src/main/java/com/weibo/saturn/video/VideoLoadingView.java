/*
 * Builds a full-size overlay with three states from one layout: a loading area, a tappable
 * error/retry area, and a mobile-data warning with a continue button. A caller switches states
 * with showLoading, showError, showMobileDataHint and hide. Taps reach the caller through a single
 * LoadingListener, which may be null until it is set. Every view reference is looked up in
 * inflateLayout, and all three constructors run it, so the show methods can assume the lookups are
 * done.
 */
package com.weibo.saturn.video;

import com.w.video.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.NetworkUtil;

public class VideoLoadingView extends RelativeLayout {

    /**
     * Each constructor inflates this layout, so the view can be used as soon as it is constructed.
     */
    private final int layoutId = R.layout.video_layout_loading;
    private TextView videoSizeText;
    private TextView loadingText;
    private TextView retryText;
    private View mobileControlLayout;
    private TextView continuePlayButton;
    private RelativeLayout errorView;
    private RelativeLayout loadingView;
    /**
     * Package-private. While it is null, taps on the error area and on the continue button do
     * nothing beyond their local view changes.
     */
    LoadingListener loadingListener;

    public VideoLoadingView(Context context) {
        super(context);
        inflateLayout(layoutId);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(layoutId);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(layoutId);
    }

    public void inflateLayout(int resource) {
        inflateLayout(resource, -1);
    }

    /**
     * Removes any earlier children before inflating, so a second call replaces the layout instead
     * of stacking a copy. The second argument is not read. The lookups below expect the layout to
     * define each of these ids.
     */
    public void inflateLayout(int resource, int embededLayoutId) {
        this.removeAllViews();
        inflate(getContext(), resource, this);

        errorView = (RelativeLayout) findViewById(R.id.rt_video_load_error);
        loadingView = (RelativeLayout) findViewById(R.id.rt_video_loading);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (loadingListener != null) {
                    loadingListener.onRetry();
                }
            }
        });
        loadingText = (TextView) findViewById(R.id.tv_loading);
        continuePlayButton = (TextView) findViewById(R.id.continue_play_btn);
        videoSizeText = (TextView) findViewById(R.id.video_size_text);
        mobileControlLayout = findViewById(R.id.mobile_control_layout);
        continuePlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the warning and keeps the overlay visible, so the loading state can
                // appear while the listener resumes playback.
                mobileControlLayout.setVisibility(GONE);
                setVisibility(VISIBLE);
                if (loadingListener != null) {
                    loadingListener.onContinue();
                }
            }
        });
    }

    public void setVideoSizeText(String text) {

    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingText.setVisibility(GONE);
        errorView.setVisibility(GONE);
        mobileControlLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void reset() {

    }

    /**
     * Shows the warning on top of the current state. It does not hide the loading or error areas,
     * and it does not change the overlay's own visibility.
     */
    public void showMobileDataHint(String text) {

        videoSizeText.setText(text);
        mobileControlLayout.setVisibility(VISIBLE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        mobileControlLayout.setVisibility(GONE);
        // The retry label is looked up on the first error and then kept for later errors.
        if(retryText == null){
            retryText = (TextView) errorView.findViewById(R.id.tv_video_retry);
        }
        retryText.setVisibility(VISIBLE);
        // The message is chosen from connectivity at the moment of the error: a general retry text
        // when a network is available, otherwise a network-specific text.
        if (NetworkUtil.isNetworkAvailable(AppUtils.getAppContext())) {
            retryText.setText(getContext().getString(R.string.video_error_retry));
        } else {
            retryText.setText(getContext().getString(R.string.video_network_error_retry));
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * AUTO play makes the error area non-clickable, so a failed autoplay cannot send onRetry.
     * Every other play type makes it clickable.
     */
    public void setErrorClickable(VideoPlayManager.PlayType playType) {
        if (playType == VideoPlayManager.PlayType.AUTO) {
            errorView.setClickable(false);
        } else {
            errorView.setClickable(true);
        }
    }


    public void setLoadingListener(LoadingListener l) {
        loadingListener = l;
    }

    public interface LoadingListener {
        void onRetry();

        void onContinue();
    }
}
