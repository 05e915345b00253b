/*
 * Reads, appends to and clears the search history kept in the "searchData" database. Each method
 * fetches SearchHistoryDataBase's DAO from the core DatabaseProvider. getSearchHistory returns at
 * most 15 entries, in the order that getAll yields them. saveSearchKey inserts one entry stamped
 * with the current time, and clearSearchHistory deletes all rows.
 */
package com.weibo.saturn.feed.request;

import com.weibo.saturn.feed.database.searchhistory.SearchHistoryDataBase;
import com.weibo.saturn.feed.model.SearchData;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;

import java.util.ArrayList;

public class SearchHistoryHelper {

    public static ArrayList<SearchData> getSearchHistory() {
        DatabaseProvider databaseProvider = ApolloApplication.getSysCore()
                .getAppService(DatabaseProvider.class);
        // The cast assumes getAll returns an ArrayList; any other List implementation would throw
        // ClassCastException here.
        ArrayList<SearchData> searchHistory = (ArrayList<SearchData>) databaseProvider
                .getDatabase(SearchHistoryDataBase.class, "searchData").getSearchDao()
                .getAll();
        // Return at most the first 15 entries.
        if (searchHistory != null && searchHistory.size() > 15) {
            ArrayList<SearchData> searchData = new ArrayList<SearchData>();
            // With 20 stored rows, indices 0 through 14 are copied and 5 are dropped; which 15
            // remain depends on the order getAll returns.
            for (int i = 0; i < 15; i++) {
                searchData.add(searchHistory.get(i));

            }
            return searchData;

        }
        // Reached for null or for lists of 15 or fewer entries, which are returned as the DAO gave
        // them.
        return searchHistory;
    }
    
    public static void saveSearchKey(String searchKey){
        SearchData data = new SearchData();
        // Epoch milliseconds at save time; the key itself is stored exactly as passed.
        data.date = System.currentTimeMillis();
        data.searchKey = searchKey;
        DatabaseProvider databaseProvider = ApolloApplication.getSysCore()
                .getAppService(DatabaseProvider.class);
        databaseProvider.getDatabase(SearchHistoryDataBase.class, "searchData").getSearchDao()
                .insert(data);
    }
    public static void clearSearchHistory(){
        DatabaseProvider databaseProvider = ApolloApplication.getSysCore()
                .getAppService(DatabaseProvider.class);
        // Removes every stored entry, not only the 15 that getSearchHistory returns.
        databaseProvider.getDatabase(SearchHistoryDataBase.class, "searchData").getSearchDao()
                .deleteAll();
    }

}
