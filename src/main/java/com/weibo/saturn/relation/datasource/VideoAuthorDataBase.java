/*
 * Abstract Room database type that exposes the video author DAO.
 */
package com.weibo.saturn.relation.datasource;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class VideoAuthorDataBase extends AppDatabase {

    public abstract VideoAuthorDao videoAuthorDao();

}
