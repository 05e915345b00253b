package com.weibo.saturn.feed.model;

import java.io.Serializable;

/**
 * What the user did with a video: collected (saved) it, liked it.
 */
public class UserActionData implements Serializable {
    /**
     * Two separate flags: a video can be liked without being saved.
     */
    public boolean is_collect;
    public boolean is_favour;
}
