/*
 * Converts an OAuth2 model to and from a JSON string by delegating both ways to JsonUtils.
 */
package com.sina.weibo.account.oauth;

import com.weibo.saturn.framework.account.model.OAuth2;
import com.weibo.saturn.framework.utils.JsonUtils;

public class OAuth2Codec {
    public static String toJson(OAuth2 oAuth2) {
        return JsonUtils.toJson(oAuth2);
    }

    public static OAuth2 fromJson(String json) {
        return JsonUtils.fromJson(json, OAuth2.class);
    }
}
