/*
 * Copies analytics parameters into a LogRecord: getJsonObjects picks out the entries of a params
 * object whose values are JSON objects, and the three add methods all hand their map to putAll,
 * which puts each entry on the record under its key. encodeParams builds a query string from a
 * string map.
 */
package com.weibo.saturn.framework.common.analytics;

import android.net.Uri;

import com.sina.weibo.logsdk.model.LogRecord;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Moves analytics event params into log records.
 */
public class AnalyticsHelper {

    /**
     * The params whose values are JSON objects.
     */
    public static Map<String, JSONObject> getJsonObjects(JSONObject params) {
        Map<String, JSONObject> objects = new HashMap<>();
        // A null params object yields an empty map, never null.
        if (params == null) {
            return objects;
        }
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = params.opt(key);
            // Strings, numbers, arrays and JSON nulls are skipped.
            if (value instanceof JSONObject) {
                objects.put(key, (JSONObject) value);
            }
        }
        return objects;
    }

    public static void addExtras(LogRecord record, Map<String, String> extras) {
        putAll(record, extras);
    }

    public static void addAttributes(LogRecord record, Map<String, String> attributes) {
        putAll(record, attributes);
    }

    public static void addJsonParams(LogRecord record, Map<String, JSONObject> params) {
        putAll(record, params);
    }

    private static void putAll(LogRecord record, Map<String, ?> values) {
        // A null map adds nothing.
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                record.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * key=value pairs joined by '&', each part URL-encoded.
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Pairs follow the map's iteration order; for example, key "a b" with value "x&y"
            // becomes a%20b=x%26y.
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
