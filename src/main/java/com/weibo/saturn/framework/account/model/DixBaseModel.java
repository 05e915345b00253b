/*
 * Base for models read from JSON: the data constructors hand their input to initFromJsonObject,
 * which each subclass implements, and a string is first parsed into a JSONObject.
 */
package com.weibo.saturn.framework.account.model;

import com.weibo.saturn.framework.exception.WeiboParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model filled from a JSON object by its subclass.
 */
public abstract class DixBaseModel {

    public DixBaseModel() {
    }

    public DixBaseModel(String jsonString) throws WeiboParseException {
        initFromJsonString(jsonString);
    }

    public DixBaseModel(JSONObject jsonObject) {
        initFromJsonObject(jsonObject);
    }

    public DixBaseModel initFromJsonString(String jsonString) throws WeiboParseException {
        try {
            // Malformed JSON surfaces as a WeiboParseException that wraps the JSONException.
            return initFromJsonObject(new JSONObject(jsonString));
        } catch (JSONException e) {
            throw new WeiboParseException(e);
        }
    }

    public abstract DixBaseModel initFromJsonObject(JSONObject jsonObject);
}
