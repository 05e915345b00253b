/*
 * Decides whether an SSO result intent is accepted: with no app info, or a client version code of
 * 10352 or lower, it accepts outright; otherwise it requires a caller package extra approved by
 * QuickAuthUtil.isTrustedPackage plus a transaction extra.
 */
package com.sina.weibo.account.quickauth.sso;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.account.quickauth.QuickAuthUtil;
import com.sina.weibo.account.quickauth.module.AuthAppInfo;

/**
 * @Desc : 身份检测类
 */
public class AuthCallerVerifier {

    public static boolean isTrustedCaller(Context context, AuthAppInfo currentAppSsoInfo, Intent data) {
        // 版本号较低的客户端直接放行
        if (currentAppSsoInfo != null && currentAppSsoInfo.getVersionCode() <= 10352) {
            return true;
        }

        String callerPackage = null;

        if (currentAppSsoInfo == null) {
            return true;
        }

        if (data != null) {
            callerPackage = data.getStringExtra("_weibo_appPackage");
        }

        // When data is null, callerPackage stays null, so the short-circuit returns false before
        // data is dereferenced.
        if (callerPackage == null || data.getStringExtra("_weibo_transaction") == null || !QuickAuthUtil.isTrustedPackage(context, callerPackage)) {
            return false;
        }

        return true;
    }
}
