package com.weibo.saturn.feed.model;

import java.io.Serializable;

/**
 * A video's author; its columns are stored in the videoAuthor and video tables (name as
 * video_author_name). follow is 1 when the user follows the author.
 */
public class VideoAuthor implements Serializable {
    public String id;
    public String name;
    public String avatar_large;
    public String description;
    public String followers_desc;
    public long follower_count;
    public long following_count;
    public int follow;
    /**
     * Transient, so a deserialized author always starts with loading false.
     */
    public transient boolean loading;
    public int dataType;
}
