package com.weibo.saturn.relation.model;

import com.weibo.saturn.feed.model.VideoAuthor;

import java.util.ArrayList;

/**
 * One page of a user list (followed or recommended users) and the total the server holds.
 */
public class RecommendUserResult {
    public ArrayList<VideoAuthor> users;
    /**
     * The server's total, not the size of users on this page.
     */
    public int total;
}
