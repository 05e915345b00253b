/*
 * Abstract Room database whose only added member supplies a UserListDao.
 */
package com.weibo.saturn.framework.account.datasource;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class UserListDataBase extends AppDatabase {
    public abstract UserListDao getUserListDao();
}
