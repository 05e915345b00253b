/*
 * Plays one video full screen. It reads a serialized media object from the route extras, hides the
 * activity's own content, switches the window to full screen and hands the content frame to
 * VideoPlayHelper. The player's exit and back callbacks both finish the activity. The play-started
 * callback sends an analytics event, and every other callback is left empty.
 */
package com.weibo.saturn.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weibo.saturn.core.util.ScreenUtil;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.video.playback.VideoPlayHelper;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.model.MediaDataObject;

public class FullScreenPlayActivity extends BaseLayoutActivity {

    private MediaDataObject mediaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extras have no "mediaInfo" entry, getSerializable yields null and that null is
        // passed to playVideo.
        mediaData = (MediaDataObject) getRouteExtras().getSerializable("mediaInfo");
        // The first child of the content frame is hidden so the player, added to the same frame,
        // is the only thing on screen. getChildAt returns null for an empty frame, hence the
        // check.
        View view = ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        ScreenUtil.setFullScreen(this, true);
        VideoPlayHelper.playVideo(mediaData, ((FrameLayout) findViewById(android.R.id.content)), new PlayClickListener() {
            @Override
            public void onPlayStarted() {

                AnalyticsReporter.onEvent("play_video_3s");

            }

            @Override
            public void onExit(boolean byUser) {
                // Exit, whether by the user or not, and back both end the activity, so the
                // player's lifetime is the activity's.
                finish();
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onPlayStart() {

            }

            @Override
            public void onProgress(long currentPos, long duration) {

            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayResume() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete(boolean isOnReplay, boolean playFinished) {

            }
        }, true, VideoPlayManager.PlayType.NORMAL, null, true, false);
    }
}
