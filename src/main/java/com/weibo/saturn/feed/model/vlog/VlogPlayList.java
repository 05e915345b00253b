/*
 * Identifies a playlist by a string id and an int playlist_type; Video_info holds one as its
 * playlist field.
 */
package com.weibo.saturn.feed.model.vlog;

public class VlogPlayList extends BaseType {
    private String id;
    private int playlist_type;//播放类型

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public int getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(int playlist_type) {
        this.playlist_type = playlist_type;
    }
}
