/*
 * Holds five string fields with a getter and setter each: user_id, weibo_token, weibo_i, weibo_s
 * and weibo_gsid. TestAccountEntry wraps one instance as its data field. toJson from BaseType
 * writes all five fields into its output, including the token.
 */
package com.weibo.saturn.feed.model.vlog;

public class TestAccountBean extends BaseType {
    private String user_id;
    private String weibo_token;
    private String weibo_i;
    private String weibo_s;
    private String weibo_gsid;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWeibo_token() {
        return weibo_token;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }

    public String getWeibo_i() {
        return weibo_i;
    }

    public void setWeibo_i(String weibo_i) {
        this.weibo_i = weibo_i;
    }

    public String getWeibo_s() {
        return weibo_s;
    }

    public void setWeibo_s(String weibo_s) {
        this.weibo_s = weibo_s;
    }

    public String getWeibo_gsid() {
        return weibo_gsid;
    }

    public void setWeibo_gsid(String weibo_gsid) {
        this.weibo_gsid = weibo_gsid;
    }
}
