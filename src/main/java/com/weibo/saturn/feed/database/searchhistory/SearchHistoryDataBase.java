/*
 * Abstract database type that provides the SearchDao for search-history entries.
 */
package com.weibo.saturn.feed.database.searchhistory;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class SearchHistoryDataBase extends AppDatabase {
    public abstract SearchDao getSearchDao();
}
