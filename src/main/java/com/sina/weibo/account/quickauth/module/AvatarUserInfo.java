package com.sina.weibo.account.quickauth.module;

import com.weibo.saturn.framework.account.model.User;

/**
 * The account that quick sign-in offers: its avatar and user.
 */
public class AvatarUserInfo {
    private String avatarUrl;
    private User user;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public User getUser() {
        return user;
    }
}
