package com.weibo.saturn.video;

/**
 * Built-in video settings: the date format of the URL-expiry log lines and the hosts whose URLs
 * expire (none built in; VideoConfig's antileech_domains, sent by the server, names them).
 */
public class VideoConfig2 {

    /**
     * HH gives a 24-hour clock.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Empty, so only the server's list names these hosts.
     */
    public static final String[] ANTILEECH_DOMAINS = {};
}
