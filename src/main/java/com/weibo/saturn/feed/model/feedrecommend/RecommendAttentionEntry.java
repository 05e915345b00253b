/*
 * Groups several FeedRecommendEntry blocks under one RecomTransData. Each FeedRecommendEntry also
 * has its own RecomTransData field, and the two are not linked here.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

public class RecommendAttentionEntry extends BaseType {
    private ArrayList<FeedRecommendEntry> data;
    private RecomTransData recom_trans_data;
    public RecomTransData getRecom_trans_data() {
        return recom_trans_data;
    }

    public void setRecom_trans_data(RecomTransData recomFeedbackUrl) {
        this.recom_trans_data = recomFeedbackUrl;
    }

    public ArrayList<FeedRecommendEntry> getData() {
        return data;
    }

    public void setData(ArrayList<FeedRecommendEntry> data) {
        this.data = data;
    }
}
