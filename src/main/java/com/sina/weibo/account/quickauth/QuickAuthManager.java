package com.sina.weibo.account.quickauth;

import android.content.Context;

import com.sina.weibo.account.quickauth.module.AuthInfo;
import com.sina.weibo.account.quickauth.sso.WeiboAppManager;

/**
 * Stand-in for quick sign-in through another installed app (sign-in is not rebuilt here): it
 * keeps the app's auth info and reports itself available only when that app is found, which
 * WeiboAppManager never does here, so the splash goes straight on.
 */
public class QuickAuthManager {
    /**
     * Static, so it lives as long as the process; reset drops it.
     */
    private static AuthInfo authInfo;

    public static void init(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static void reset() {
        authInfo = null;
    }

    public static boolean isAvailable(Context context) {
        // Requires both an init with info and the app being found; if either is missing, the
        // result is false.
        return authInfo != null && WeiboAppManager.getInstance(context).getWeiboAppInfo() != null;
    }
}
