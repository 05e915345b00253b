/*
 * Abstract Room database type that adds one abstract method returning the download DAO.
 */
package com.weibo.saturn.framework.common.download.database;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

abstract public class ApolloDownLoadDataBase extends AppDatabase {
    public abstract ApolloDownLoadDao getDownLoadDao();
}
