package com.weibo.saturn.account.datasource;

import java.util.ArrayList;

/**
 * A page of likes and replies; an empty or "0" since_id marks the last page.
 */
public class VideoMessageResult {
    public ArrayList<VideoMessage> notifications;
    /**
     * Check for both "" and "0" before asking for another page.
     */
    public String since_id;
}
