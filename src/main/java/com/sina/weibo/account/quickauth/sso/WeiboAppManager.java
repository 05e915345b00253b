package com.sina.weibo.account.quickauth.sso;

import android.content.Context;

import com.sina.weibo.account.quickauth.module.AuthAppInfo;

/**
 * Stand-in (quick sign-in through another installed app is not rebuilt here): that app is never
 * found, so there is no app info.
 */
public class WeiboAppManager {
    private static final WeiboAppManager instance = new WeiboAppManager();

    /**
     * The context is ignored; every caller gets the same shared instance.
     */
    public static WeiboAppManager getInstance(Context context) {
        return instance;
    }

    /**
     * Always returns null, so callers must treat the other app as not installed.
     */
    public AuthAppInfo getWeiboAppInfo() {
        return null;
    }
}
