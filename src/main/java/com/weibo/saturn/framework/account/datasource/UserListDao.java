/*
 * Declares the stored-user operations: save one user, delete one, and list all.
 */
package com.weibo.saturn.framework.account.datasource;

import com.weibo.saturn.framework.account.model.User;

import java.util.List;

public interface UserListDao {
  /**
   * Persists one user.
   */
  void saveUser(User user);

  void deleteUser(User user);

  List<User> getAllUsers();
}
