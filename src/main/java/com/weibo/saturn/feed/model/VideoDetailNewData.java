/*
 * Serializable holder pairing one FeedItem with two VideoDetailNewDataItem card lists. The fields
 * are public, so the getters and setters only pass values through, and direct field access behaves
 * the same.
 */
package com.weibo.saturn.feed.model;

import java.io.Serializable;

public class VideoDetailNewData implements Serializable {
    public FeedItem getDetail() {
        return detail;
    }

    public void setDetail(FeedItem detail) {
        this.detail = detail;
    }

    public FeedItem detail;
    public VideoDetailNewDataItem related_list;
    public VideoDetailNewDataItem recommend_list;

    public VideoDetailNewDataItem getRelated_list() {
        return related_list;
    }

    public void setRelated_list(VideoDetailNewDataItem related_list) {
        this.related_list = related_list;
    }

    public VideoDetailNewDataItem getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(VideoDetailNewDataItem recommend_list) {
        this.recommend_list = recommend_list;
    }
}
