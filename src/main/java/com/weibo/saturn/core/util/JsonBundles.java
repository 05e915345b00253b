/*
 * Converts JSON to a bundle by way of a map of string values, and copies bundle entries into a
 * JSON object. The map step flattens every value to text, so a bundle made from JSON holds only
 * strings.
 */
package com.weibo.saturn.core.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between JSON objects, string maps and bundles.
 */
public class JsonBundles {

    public static Map<String, String> toStringMap(JSONObject jo) {
        Map<String, String> map = new HashMap<String, String>();
        // A null object gives an empty map.
        if (jo == null) {
            return map;
        }
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text. Example: {"a":1,"b":{"c":true}} gives a="1"
            // and b="{"c":true}".
            map.put(key, jo.optString(key));
        }
        return map;
    }

    public static Bundle fromMap(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public static Bundle fromJson(JSONObject json) throws JSONException {
        return fromMap(toStringMap(json));
    }

    /**
     * Text that is not a JSON object gives an empty bundle.
     */
    public static Bundle fromJson(String json) {
        try {
            return fromMap(toStringMap(new JSONObject(json)));
        } catch (JSONException | NullPointerException e) {
            return new Bundle();
        }
    }

    public static void fillFromBundle(Bundle bundle, JSONObject jo) {
        if (bundle == null || jo == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            try {
                // Raw bundle values go in as they are; a key whose put throws is logged and
                // skipped, and the loop goes on with the rest.
                jo.put(key, bundle.get(key));
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }
    }
}
