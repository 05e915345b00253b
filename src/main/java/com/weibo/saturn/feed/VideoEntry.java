/*
 * Wraps either a video model or a list position; the unset field stays null or 0.
 */
package com.weibo.saturn.feed;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

public class VideoEntry{
    public Video_info videoInfo;
    public int position;

    public VideoEntry(Video_info v) {
        this.videoInfo = v;
    }

    public VideoEntry(int p) {
        this.position = p;
    }
}
