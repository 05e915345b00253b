/*
 * Serializable comment record with author, counts, nested child comments of the same type and
 * attached composer state. viewType defaults to 2, and sendState and islike default to 0.
 */
package com.weibo.saturn.feed.model;

import com.weibo.saturn.feed.model.feedrecommend.User;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCommentData implements Serializable {
    public String comment_id;
    public String parent_id;
    public int islike = 0;
    public String replaceId;
    public long replys;
    public long stars;
    public String content;
    public String uid;
    public String ctime;
    public String vid;
    public User user;

    public ArrayList<VideoCommentData> comments;

    public int viewType = 2;

    public ComposerCommentData composerCommentData;

    public int sendState = 0;

    public int like_num;


}
