/*
 * Takes a video configuration string from a broadcast, parses it into a VideoConfig and hands it
 * to the VideoManager singleton; broadcasts with another action or a missing or empty extra are
 * ignored.
 */
package com.weibo.saturn.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.video.model.VideoConfig;

public class VideoInfosReceiver extends BroadcastReceiver {

    private static final String TAG = VideoInfosReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal means a null action yields false instead of throwing.
        if ("com.sina.weibo.lightning.video.action.UPDATE_VIDEO_CONFIG".equals(intent.getAction())) {
            if (intent.hasExtra("update_video_config")) {
                String videoConfig = intent.getStringExtra("update_video_config");
                if (!TextUtils.isEmpty(videoConfig)) {
                    Logger.log(TAG, "receive broadcast ACTION_UPDATE_VIDEO_CONFIG videoConfig = " + videoConfig);
                    try {
                        // If parsing throws, setConfig is skipped and the exception is swallowed
                        // below.
                        VideoConfig config = new VideoConfig(videoConfig);
                        VideoManager.getInstance().setConfig(config);
                    } catch (Exception e) {
                        //do nothing for now
                    }
                }
            }
        }
    }

}
