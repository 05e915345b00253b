/*
 * Streams an org.json JSONObject into a Gson JsonWriter as name/value pairs, recursing into nested
 * JSONObjects; any other value, including arrays, is written by JsonSerializer2.
 */
package com.weibo.saturn.framework.common.analytics.upload;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

import com.sina.weibo.logsdk.model.JsonWritable;
import com.sina.weibo.logsdk.utils.JsonSerializer2;
import com.google.gson.stream.JsonWriter;

public class JsonBodyWriter implements JsonWritable {
    private JSONObject json;

    public JsonBodyWriter(JSONObject json) {
        this.json = json;
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        writeJson(jsonWriter, json);
    }

    private void writeJson(JsonWriter jsonWriter, JSONObject json) throws IOException {
        Iterator<String> keys = json.keys();
        for (; keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // A nested object becomes its name, an opening brace, its members and a closing brace;
            // an empty one yields {}.
            if (value instanceof JSONObject) {
                jsonWriter.name(key);
                jsonWriter.beginObject();
                writeJson(jsonWriter, (JSONObject) value);
                jsonWriter.endObject();
                continue;
            }
            JsonSerializer2.writeNamedValue(jsonWriter, key, value);
        }
    }
}
