/*
 * Declares the operations on stored download records: read all, insert, update, delete one, and
 * clear, each on ApolloDownLoadInfo.
 */
package com.weibo.saturn.framework.common.download.database;

import java.util.List;

public interface ApolloDownLoadDao {
    List<ApolloDownLoadInfo> queryAll();

    void insert(ApolloDownLoadInfo info);

    void delete(ApolloDownLoadInfo info);

    void update(ApolloDownLoadInfo info);

    void deleteAll();
}
