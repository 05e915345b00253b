/*
 * Process-wide wrapper around one Tencent SDK instance used for QQ login. getInstance creates it
 * with the context of the first call, and later calls ignore their context. Callers restore a
 * session with setAccessToken and setOpenId, check it with isSessionValid, and start login. They
 * then forward the activity result through the static onActivityResult so the SDK can deliver it
 * to the listener.
 */
package com.sina.weibo.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class TencentAuthManager {

    private static TencentAuthManager instance;
    private Tencent tencentAuth;

    public static TencentAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentAuthManager(context);
        }
        return instance;
    }

    private TencentAuthManager(Context context) {
        tencentAuth = Tencent.createInstance("", context);
    }

    public void setAccessToken(String token, String expires) {
        // Exceptions from the SDK are printed and swallowed, so a bad token never reaches the
        // caller as an error.
        try {
            tencentAuth.setAccessToken(token, expires);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOpenId(String openId) {
        tencentAuth.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return tencentAuth.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        tencentAuth.login(activity, scope, listener);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
