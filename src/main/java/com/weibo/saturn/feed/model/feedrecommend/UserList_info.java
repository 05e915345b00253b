/*
 * Wraps a User with the same three recommendation fields that RecommendData carries: recom_info,
 * feedback_ext and a RecomTransData.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class UserList_info extends BaseType {
    /**
     * user stays null until setUser is called. The recommendation fields sit beside it rather than
     * inside User.
     */
    private User user;
    private String recom_info;
    private String feedback_ext;
    /**
     * recom_trans_param is a RecomTransData for each entry, separate from the one on a
     * RecommendData that lists this entry.
     */
    private RecomTransData recom_trans_param;

    public String getRecom_info() {
        return recom_info;
    }

    public void setRecom_info(String recom_info) {
        this.recom_info = recom_info;
    }

    public String getFeedback_ext() {
        return feedback_ext;
    }

    public void setFeedback_ext(String feedback_ext) {
        this.feedback_ext = feedback_ext;
    }

    public RecomTransData getRecom_trans_param() {
        return recom_trans_param;
    }

    public void setRecom_trans_param(RecomTransData recom_trans_param) {
        this.recom_trans_param = recom_trans_param;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
