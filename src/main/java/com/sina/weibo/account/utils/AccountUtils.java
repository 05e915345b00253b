/*
 * Small account helpers: a country-code check, a check for an installed QQ or WeChat, and a
 * broadcast limited to the app's own package.
 */
package com.sina.weibo.account.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

public class AccountUtils {

    public static boolean isOverseasPhone(String countryCode) {
        // Null or empty counts as domestic, for example. Both "86" and "0086" are treated as
        // mainland China, and any other code counts as overseas.
        return !TextUtils.isEmpty(countryCode) && !countryCode.equals("0086") && !countryCode.equals("86");
    }

    public static boolean isQqOrWechatInstalled(Context context) {
        boolean hasQQ = AppUtils.isPackageInstalled(context, "com.tencent.mobileqq");
        boolean hasWx = AppUtils.isPackageInstalled(context, "com.tencent.mm");
        return hasQQ || hasWx;
    }

    public static void sendSelfBroadcast(BaseLayoutActivity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
