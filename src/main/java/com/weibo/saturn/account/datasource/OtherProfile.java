package com.weibo.saturn.account.datasource;

import com.weibo.saturn.feed.model.FeedItem;

/**
 * One comment of another user, on the given video.
 */
public class OtherProfile {
    public String content;
    /**
     * Kept as a string; nothing here parses it into a time.
     */
    public String ctime;
    public FeedItem video;
}
