/*
 * Pairs a feed item with a selected flag; callers set both fields directly.
 */
package com.weibo.saturn.feed;

import com.weibo.saturn.feed.model.FeedItem;

public class FeedItemHolder {

    public boolean selected;

    public FeedItem item;
}
