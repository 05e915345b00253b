package com.weibo.saturn.video.model;

import org.json.JSONObject;

/**
 * A model filled from a JSON object by its own initFromJsonObject.
 */
public abstract class JsonModel {

    public JsonModel() {
    }

    /**
     * Malformed text throws before any subclass code runs.
     */
    public JsonModel(String json) throws Exception {
        this(new JSONObject(json));
    }

    /**
     * Runs the subclass's initFromJsonObject before that subclass's field initializers, which then
     * overwrite what it set.
     */
    public JsonModel(JSONObject json) {
        initFromJsonObject(json);
    }

    public abstract JsonModel initFromJsonObject(JSONObject json);
}
