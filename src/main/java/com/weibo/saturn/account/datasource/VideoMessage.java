package com.weibo.saturn.account.datasource;

import com.weibo.saturn.feed.model.FeedItem;

/**
 * A like (ntype 1) or a reply to the user's comment, on the given video.
 */
public class VideoMessage {
    public String avatar;
    public String nickname;
    /**
     * Only 1 means a like; every other value is treated as a reply.
     */
    public int ntype;
    public String comment;
    public String replay;
    public String ctime;
    public FeedItem video;
}
