/*
 * Combines a list of Video_info for a playlist with a PlayNextEntry.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

public class VideoDetailEntry extends BaseType {
    private ArrayList<Video_info> playlist_info;
    private PlayNextEntry play_next;

    /**
     * The accessors use camelCase names while the fields are snake_case, so getPlaylistInfo reads
     * playlist_info and getPlayNext reads play_next.
     */
    public ArrayList<Video_info> getPlaylistInfo() {
        return playlist_info;
    }

    public void setPlaylistInfo(ArrayList<Video_info> playlist_info) {
        this.playlist_info = playlist_info;
    }

    public PlayNextEntry getPlayNext() {
        return play_next;
    }

    public void setPlayNext(PlayNextEntry play_next) {
        this.play_next = play_next;
    }
}
