/*
 * Abstract Room database whose only added member hands out the UserDao.
 */
package com.weibo.saturn.framework.account.datasource;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class AccountDataBase extends AppDatabase {
    public abstract UserDao getUserDao();
}
