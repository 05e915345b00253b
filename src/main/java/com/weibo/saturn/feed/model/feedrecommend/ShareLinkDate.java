package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

/**
 * The share link the server makes for a video.
 */
public class ShareLinkDate extends BaseType {
    private String url;

    public String getUrl() {
        return url;
    }
}
