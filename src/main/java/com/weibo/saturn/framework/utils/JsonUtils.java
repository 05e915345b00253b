/*
 * Wraps one shared Gson instance for JSON conversion. The Type overload serves generic targets
 * such as lists, which a Class cannot describe.
 */
package com.weibo.saturn.framework.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classType) {
        return gson.fromJson(json, classType);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object jsonObject) {
        return gson.toJson(jsonObject);
    }
}
