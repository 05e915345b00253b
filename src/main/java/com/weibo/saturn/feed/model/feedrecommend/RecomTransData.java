/*
 * Pairs a request string with an int cache id, both stored and returned unchanged.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class RecomTransData extends BaseType {
    private String recom_req;
    /**
     * cacheid is an int, so it reads as 0 when unset.
     */
    private int cacheid;

    public String getRecom_req() {
        return recom_req;
    }

    public void setRecom_req(String recomReq) {
        this.recom_req = recomReq;
    }

    public int getCacheid() {
        return cacheid;
    }

    public void setCacheid(int cacheid) {
        this.cacheid = cacheid;
    }
}
