package com.weibo.saturn.feed.model;

import java.io.Serializable;

/**
 * A search history entry (Room entity of the searchData table, keyed by searchKey); date is when
 * it was last searched, in milliseconds.
 */
public class SearchData implements Serializable {
    public String searchKey;
    /**
     * A later search has a larger value, so sort by date descending for the newest first.
     */
    public long date;
}
