/*
 * Stand-in for the QQ Connect SDK's Tencent entry (not served by any registry here; sign-in is
 * not rebuilt): it keeps the token and openid it is given; a login answers at once as the QQ user
 * of this phone would after agreeing (an openid fixed for the app id and this app, a new token),
 * and a share can't reach QQ, so its listener gets an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
    private String appId;
    private String packageName;
    private String accessToken;
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        Tencent tencent = new Tencent();
        tencent.appId = appId;
        tencent.packageName = context.getPackageName();
        return tencent;
    }

    /**
     * The expiry is dropped here, so isSessionValid never lapses; Tencent's session also ends when
     * the token expires.
     */
    public void setAccessToken(String token, String expires) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("openid", UUID.nameUUIDFromBytes((appId + "/" + packageName)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase());
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        listener.onComplete(response);
        return 0;
    }

    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ share is not available", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
