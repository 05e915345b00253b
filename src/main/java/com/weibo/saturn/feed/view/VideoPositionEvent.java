/*
 * Event object pairing a Video_info with an int position, both in public fields.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

public class VideoPositionEvent {
    public Video_info video;
    public int position;
    public VideoPositionEvent(Video_info video, int position) {
        this.video = video;
        this.position = position;
    }
}
