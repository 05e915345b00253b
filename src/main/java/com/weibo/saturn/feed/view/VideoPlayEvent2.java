/*
 * Event asking for one video to play at a position. The two-argument constructor keeps source at
 * 0, and the three-argument one sets it from its third argument, as VideoCardHolder does with 1.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

public class VideoPlayEvent2 {
    public Video_info videoInfo;
    public int position;
    public int source = 0;
    public VideoPlayEvent2(Video_info info, int pos) {
        videoInfo = info;
        position = pos;
    }
    public VideoPlayEvent2(Video_info info, int pos, int from) {
        videoInfo = info;
        position = pos;
        source = from;
    }
}
