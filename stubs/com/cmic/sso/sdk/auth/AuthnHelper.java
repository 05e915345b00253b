/*
 * Stand-in for the China Mobile one-click login SDK (not served by any registry here; sign-in is
 * not rebuilt): no operator is reached, so every token request answers without a token and with
 * a result code other than success ("103000").
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static final AuthnHelper instance = new AuthnHelper();

    public static AuthnHelper getInstance(Context context) {
        return instance;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "-1");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(result);
    }
}
