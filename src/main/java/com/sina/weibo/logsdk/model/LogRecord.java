/*
 * Collects named values in the order they are put and writes them as name and value pairs into a
 * JSON object that the caller has already opened.
 */
package com.sina.weibo.logsdk.model;

import com.google.gson.stream.JsonWriter;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one log record, written in the order they were put; JSON objects stay nested.
 */
public class LogRecord implements JsonWritable {
    /**
     * LinkedHashMap keeps put order; putting a key again replaces its value but keeps its first
     * position.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public void putString(String key, String value) {
        fields.put(key, value);
    }

    public void putInt(String key, int value) {
        fields.put(key, value);
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            writer.name(field.getKey());
            if (value instanceof JSONObject) {
                // The JSONObject's text goes in raw, so it stays an object rather than a quoted
                // string.
                writer.jsonValue(value.toString());
            } else if (value instanceof Number) {
                writer.value((Number) value);
            } else {
                // Anything else is written as its string form; null is written as JSON null.
                writer.value(value == null ? null : String.valueOf(value));
            }
        }
    }
}
