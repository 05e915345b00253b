/*
 * Holds the token, expiry and issue time as strings, exactly as the login answer gives them;
 * toJson serialises the whole object through JsonUtils.
 */
package com.weibo.saturn.framework.account.model;

import android.support.annotation.Keep;

import com.weibo.saturn.framework.utils.JsonUtils;

import java.io.Serializable;

/**
 * The "oauth2.0" block of a login answer.
 */
@Keep
public class OAuth2 implements Serializable {

    public String access_token;

    public String expires;

    public String issued_at;

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
