/*
 * Model holding a video cover's image URL, read through getUrl.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

/**
 * A video's cover image.
 */
public class Cover extends BaseType {
    private String url;

    public String getUrl() {
        return url;
    }
}
