/*
 * Stand-in for the China Mobile one-click login SDK's token listener (not served by any registry
 * here).
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
