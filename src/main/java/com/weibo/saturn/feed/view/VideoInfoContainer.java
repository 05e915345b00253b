/*
 * Wraps one Video_info in a public field, set by the constructor.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

public class VideoInfoContainer {
    public Video_info videoInfo;

    public VideoInfoContainer(Video_info data) {
        videoInfo = data;
    }
}
