package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

/**
 * A page of api/friendships/friends or followers; cursor -1 means no further page.
 */
public class UserListEntry extends BaseType {
    /**
     * A friends page fills friends and a followers page fills followers; read the one that matches
     * the request.
     */
    private ArrayList<User> friends;
    private ArrayList<User> followers;
    private long cursor;

    public ArrayList<User> getFriends() {
        return friends;
    }

    public ArrayList<User> getFollowers() {
        return followers;
    }

    public long getCursor() {
        return cursor;
    }
}
