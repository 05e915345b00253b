package com.sina.weibo.account.quickauth.module;

/**
 * The uid and token that a quick authorization returns.
 */
public class AuthToken {
    /**
     * Both fields stay null until their setters are called.
     */
    private String uid;
    private String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
