/*
 * Holds one page of a video list: the Video_info items, a long next_cursor and a total_count kept
 * as a string, each read and written through plain accessors.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import java.util.ArrayList;

public class VideoTopicEntry {
    private ArrayList<Video_info> video_list;
    private long next_cursor;//最新的max_id
    private String total_count;

    public long getNext_cursor() {
        return next_cursor;
    }

    public void setNext_cursor(long next_cursor) {
        this.next_cursor = next_cursor;
    }

    /**
     * Exposes the video_list field under the accessor name Data, so code using getData and setData
     * works on video_list.
     */
    public ArrayList<Video_info> getData() {
        return video_list;
    }

    public void setData(ArrayList<Video_info> video_list) {
        this.video_list = video_list;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }
}
