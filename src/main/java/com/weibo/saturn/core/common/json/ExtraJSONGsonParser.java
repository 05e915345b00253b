/*
 * Bridges Gson and org.json for ExtraJSONObject by going through JSON text in both directions:
 * deserialize turns Gson's tree into text and parses it with org.json, and serialize does the
 * reverse. Every failure surfaces as JsonParseException, including a JSON value that is not an
 * object.
 */
package com.weibo.saturn.core.common.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ExtraJSONGsonParser implements JsonDeserializer<ExtraJSONObject>, JsonSerializer<ExtraJSONObject> {

    @Override
    public ExtraJSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = null;
        // getAsJsonObject throws IllegalStateException for arrays, primitives and JSON null, so a
        // value such as [1,2] is rejected here.
        try {
            jsonObject = json.getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new JsonParseException(e);
        }
        if (null != jsonObject) {
            String serialization = jsonObject.toString();
            try {
                return new ExtraJSONObject(serialization);
            } catch (Throwable t) {
                throw new JsonParseException(t);
            }
        }
        throw new JsonParseException("Invalid JsonObject");
    }

    @Override
    public JsonElement serialize(ExtraJSONObject src, Type typeOfSrc, JsonSerializationContext context) {
        // A null source has no text to parse and falls through to the exception below.
        if (null != src) {
            JsonParser jsonParser = new JsonParser();
            try {
                return jsonParser.parse(src.toString()).getAsJsonObject();
            } catch (Throwable t) {
                throw new JsonParseException(t);
            }
        }
        throw new JsonParseException("Invalid ExtraJSONObject");
    }


}
