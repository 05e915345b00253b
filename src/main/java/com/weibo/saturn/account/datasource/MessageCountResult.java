package com.weibo.saturn.account.datasource;

/**
 * Unread counts: likes and replies, and system notifications.
 */
public class MessageCountResult {
    /**
     * Likes and replies only; syscount counts system notifications separately.
     */
    public int count;
    public int syscount;
}
