/*
 * Event carrying a list of videos and a position in it, both stored by the constructor as given.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

import java.util.ArrayList;

public class VideoListEvent {
    public ArrayList<Video_info> videoList;
    public int position;

    public VideoListEvent(ArrayList<Video_info> list, int pos) {
        videoList = list;
        position = pos;
    }
}
