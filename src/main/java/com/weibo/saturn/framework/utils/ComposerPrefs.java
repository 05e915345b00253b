/*
 * Stores and reads int values in one private SharedPreferences file whose name is held in a public
 * static field.
 */
package com.weibo.saturn.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ComposerPrefs {

    /**
     * Public and mutable, so changing it changes the file used by later calls to both methods.
     */
    public static String prefsName = "composer_data";


    public static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putInt(key, value).commit();
    }

    public static int loadInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }
}
