package com.weibo.saturn.framework.account;

import com.weibo.saturn.framework.account.model.User;

/**
 * Listen to user change event.
 */
public interface UserChangeListener {
    /**
     * oldUser is null on session restore and when no user was set before.
     */
    void onUserChanged(User newUser, User oldUser);
}
