package com.weibo.saturn.account.datasource;

/**
 * One system notification.
 */
public class SystemMessage {
    public String content;
    /**
     * Kept as a string; nothing here parses it into a time.
     */
    public String ctime;
}
