/*
 * Event object holding one Video_info in its public video field.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

public class VideoSelectEvent {
    public Video_info video;
    public VideoSelectEvent(Video_info video) {
        this.video = video;
    }
}
