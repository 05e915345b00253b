/*
 * Carries a User over the EventBus; posted after a follow state changes.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.feed.model.feedrecommend.User;

public class UserEvent{
    public UserEvent(User user) {
        this.user = user;
    }

    public User user;
}
