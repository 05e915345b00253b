/*
 * Collects request parameters in two string maps, the main params and the extension params.
 * Callers fill them directly, or they are parsed from JSON: the top-level ext object goes to the
 * extension map and every other key to the main map.
 */
package com.weibo.saturn.core.common.params;

import android.text.TextUtils;

import com.weibo.saturn.core.util.JsonBundles;
import com.weibo.saturn.core.common.json.ExtraJSONObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建请求时使用的参数
 */
public class RequestParams {

    private Map<String, String> params = new HashMap<String, String>();
    private Map<String, String> extParams = new HashMap<String, String>();

    public RequestParams() {
    }

    public RequestParams(JSONObject jo){
        parseFromJson(jo);
    }

    public void put(String key, String value) {
       params.put(key, value);
    }

    public void putAll(Map<String, String> parameter) {
       params.putAll(parameter);
    }

    public void setUicode(String uicode) {
        // TextUtils.isEmpty is true for both null and the empty string, so these setters leave the
        // key unset rather than store an empty value.
        if (!TextUtils.isEmpty(uicode)) {
            this.put("uicode", uicode);
        }
    }

    public void setFid(String fid) {
        if (!TextUtils.isEmpty(fid)) {
            this.put("fid", fid);
        }
    }

    public void setSourceSight(String sourceSight) {
        if (!TextUtils.isEmpty(sourceSight)) {
            this.put("source_sight", sourceSight);
        }
    }

    public void putAllExt(Map<String, String> parameter) {
       extParams.putAll(parameter);
    }

    private void parseFromJson(JSONObject jo) {
        Map<String, String> map = JsonBundles.toStringMap(jo);
        // Removed before copying so the ext entry does not also land in the main map.
        map.remove("ext");
        putAll(map);

        JSONObject joExt = jo.optJSONObject("ext");
        if (joExt != null) {
            putAllExt(JsonBundles.toStringMap(joExt));
        }
    }

    /**
     * Returns the map itself, so any change the caller makes affects this object.
     */
    public Map<String, String> getParams(){
        return params;
    }

    public Map<String, String> getExtParams(){
        return extParams;
    }

    /**
     * Entries from rp replace any entries here that have the same key.
     */
    public void merge(RequestParams rp){
        params.putAll(rp.params);
        extParams.putAll(rp.extParams);
    }

    public static RequestParams fromJson(String json) throws JSONException {
        ExtraJSONObject jo = new ExtraJSONObject(json);
        return new RequestParams(jo);
    }
}
