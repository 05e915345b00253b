/*
 * Event object holding one Video_info in its public video field.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

public class VideoPlayEvent {
    public Video_info video;
    public VideoPlayEvent(Video_info video) {
        this.video = video;
    }
}
