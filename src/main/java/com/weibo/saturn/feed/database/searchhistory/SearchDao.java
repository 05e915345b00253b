/*
 * Declares insert, delete-all and list operations for saved search-history entries.
 */
package com.weibo.saturn.feed.database.searchhistory;

import com.weibo.saturn.feed.model.SearchData;

import java.util.List;

public interface SearchDao {

    void insert(SearchData search);

    void deleteAll();

    List<SearchData> getAll();
}
