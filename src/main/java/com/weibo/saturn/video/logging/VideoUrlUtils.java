/*
 * Holds the Bundle keys that PlayLogSaver walks for sub-log fields, and reads single query
 * parameters from a video URL. Both getters return null for an empty URL, a missing parameter or a
 * parse failure.
 */
package com.weibo.saturn.video.logging;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 视频url相关方法工具类
 */

public class VideoUrlUtils {
    /**
     * The order here sets the order of sub_log entries in the ext string. Keys absent from
     * PlayLogSaver's SUB_LOG_KEYS are skipped there.
     */
    public static final String URL_KEYS[] = {"video_url",
            "video_firstframe_time",
            "video_firstframe_status",
            "video_quit_status",
            "video_start_play_time",
            "video_valid_play_duration",
            "video_height",
            "video_width",
            "video_label",
            "video_cache_type",
            "video_definition"};

    /**
     * 获取视频 label
     */
    public static String getLabel(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                Uri uri = Uri.parse(videoUrl);
                if (uri != null) {
                    // For a URL whose query is label=x&template=y, this returns x and getTemplate
                    // returns y.
                    return uri.getQueryParameter("label");
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * 获取视频 template
     */
    public static String getTemplate(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                Uri uri = Uri.parse(videoUrl);
                if (uri != null) {
                    return uri.getQueryParameter("template");
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }
}
