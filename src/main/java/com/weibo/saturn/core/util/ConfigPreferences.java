/*
 * Stores settings of any type in one private preferences file. put writes Boolean, Long and
 * Integer with their typed setters and anything else as text. get reads back with the setter
 * chosen by the type of the default.
 */
package com.weibo.saturn.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in one SharedPreferences file.
 */
public class ConfigPreferences {
    private static final String NAME = "config_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value goes through putString as null, which the SharedPreferences API treats
            // as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply commits in memory at once and writes to disk in the background.
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    /**
     * The stored value, or the default when none is stored; a default's type picks the kind read.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // An absent key returns the default as given, even when the default is null.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // The default must match the type the value was stored with; a key stored as an Integer
        // and read with a Long default throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any other default returns the raw stored object. Example: put(ctx, "k", 3.5f) stores the
        // string "3.5", and get(ctx, "k", 0f) returns that String.
        return sp.getAll().get(key);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }
}
