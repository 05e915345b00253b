package com.weibo.saturn.framework.account.model;

import org.json.JSONObject;

/**
 * A user read from a JSON object; its id is the "id" key.
 */
public class JsonUserInfo {
    private String id;

    public JsonUserInfo(JSONObject jsonObject) {
        // A null object leaves id null; a missing "id" key gives an empty string.
        if (jsonObject != null) {
            id = jsonObject.optString("id");
        }
    }

    public String getId() {
        return id;
    }
}
