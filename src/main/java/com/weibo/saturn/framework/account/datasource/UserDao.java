/*
 * Data-access contract for stored User rows: bulk and single insert, update, listing, and three
 * single-user lookups.
 */
package com.weibo.saturn.framework.account.datasource;

import com.weibo.saturn.framework.account.model.User;

import java.util.List;

public interface UserDao {
    List<User> getAllUsers();

    void insertUsers(List<User> users);

    void insertUser(User user);

    void updateUser(User user);

    User getCurrentUser();

    User getDefaultUser();

    User getLatestUser();
}
