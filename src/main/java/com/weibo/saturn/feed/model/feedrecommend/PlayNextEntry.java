/*
 * Holds a RecommendData list together with a RecomTransData.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

public class PlayNextEntry extends BaseType {
    private ArrayList<RecommendData> data;
    private RecomTransData recom_trans_data;

    public RecomTransData getRecom_trans_data() {
        return recom_trans_data;
    }

    public void setRecom_trans_data(RecomTransData recom_trans_data) {
        this.recom_trans_data = recom_trans_data;
    }

    /**
     * The list is reached through the Video_list accessors, although its field is named data; the
     * getter returns null until the list is set.
     */
    public ArrayList<RecommendData> getVideo_list() {
        return data;
    }

    public void setVideo_list(ArrayList<RecommendData> data) {
        this.data = data;
    }
}
