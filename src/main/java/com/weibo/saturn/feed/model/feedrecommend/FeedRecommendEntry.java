/*
 * Carries one recommendation block made of its type, title, paging cursor, the items in it and a
 * RecomTransData.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

public class FeedRecommendEntry extends BaseType {
    /**
     * The cursor is a long, so values beyond the int range survive here, unlike
     * LeftVideoListEntry, whose setter takes an int.
     */
    private long next_cursor;
    private String type;
    private ArrayList<RecommendData> data;
    private String title;
    private RecomTransData recom_trans_data;

    public long getNext_cursor() {
        return next_cursor;
    }

    public void setNext_cursor(long next_cursor) {
        this.next_cursor = next_cursor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RecomTransData getRecom_trans_data() {
        return recom_trans_data;
    }

    public void setRecom_trans_data(RecomTransData recom_trans_data) {
        this.recom_trans_data = recom_trans_data;
    }

    /**
     * The item list is read and written through the Recom_item_list accessors, although the field
     * is named data. The getter returns the stored list reference, or null if none was set.
     */
    public ArrayList<RecommendData> getRecom_item_list() {
        return data;
    }

    public void setRecom_item_list(ArrayList<RecommendData> data) {
        this.data = data;
    }
}
