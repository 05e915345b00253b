/*
 * Holds a list of RecommendData items and the cursor for the next page.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

public class LeftVideoListEntry extends BaseType {
    private ArrayList<RecommendData> show_list;
    private long next_cursor;

    public long getNext_cursor() {
        return next_cursor;
    }

    /**
     * The setter takes an int and widens it into the long field, so this setter can't pass a value
     * such as 3000000000.
     */
    public void setNext_cursor(int next_cursor) {
        this.next_cursor = next_cursor;
    }

    public ArrayList<RecommendData> getShow_list() {
        return show_list;
    }

    public void setShow_list(ArrayList<RecommendData> shows) {
        this.show_list = shows;
    }
}
