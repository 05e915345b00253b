/*
 * Serializable holder for an oauth token, its secret and the object Gson reads from the "oauth2.0"
 * key.
 */
package com.weibo.saturn.framework.account.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class OAuth implements Serializable {

    private static final long serialVersionUID = 4853648878241056594L;

    @SerializedName("oauth2.0")
    public OAuth2 oauth2;

    public String oauth_token;

    public String oauth_token_secret;
}
