package com.sina.weibo.account.quickauth.module;

import android.content.Context;

/**
 * The app's registration for quick sign-in: app key, redirect URL and scope.
 */
public class AuthInfo {
    private String appKey;
    private String redirectUrl;
    private String scope;

    public AuthInfo(Context context) {
        // Fills in empty key, URL and scope; the Context is not kept.
        this(context, "", "", "");
    }

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
