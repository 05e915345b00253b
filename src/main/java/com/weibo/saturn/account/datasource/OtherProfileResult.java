package com.weibo.saturn.account.datasource;

import java.util.ArrayList;

/**
 * A page of another user's comments, with their total.
 */
public class OtherProfileResult {
    /**
     * The total across all pages, not the size of data.
     */
    public int total;
    public ArrayList<OtherProfile> data;
    public String since_id;
}
