/*
 * Hands out one shared SharedPreferences wrapper per (name, mode) key through getInstance, and
 * each instance opens its file once when it is built. Writes go through commit, so they are
 * synchronous and report whether they succeeded.
 */
package com.weibo.saturn.framework.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link android.content.SharedPreferences}的辅助类</br> 提供更便于理解的API来操作{@link
 * android.content.SharedPreferences}</br>
 *
 */
public class PreferenceHelper {

    /**
     * Access-ordered, with no eviction, so each distinct key stays cached for the life of the
     * process.
     */
    private static final Map<Pair<String, Integer>, PreferenceHelper> instanceCache = Collections.synchronizedMap(
            new LinkedHashMap<Pair<String, Integer>, PreferenceHelper>(10, 0.75f, true/*access order*/) {
                private static final long serialVersionUID = -7560320495988525079L;
            });
    private String preferencesName;
    private Context context;
    private SharedPreferences preferences;

    private PreferenceHelper() {
    }

    private PreferenceHelper(Context context, String name, int mode) {
        init(context, name, mode);
    }

    /**
     * Being synchronized on the class, two threads cannot both create an instance for one key; a
     * cached instance ignores the context given in later calls.
     */
    public static synchronized PreferenceHelper getInstance(Context context, String preferencesName, int mode) {
        PreferenceHelper utils = instanceCache.get(Pair.create(preferencesName, mode));

        if (utils == null) {
            utils = new PreferenceHelper(context, preferencesName, mode);

            instanceCache.put(Pair.create(preferencesName, mode), utils);
        }
        return utils;
    }

    // mode only takes part in the cache key; preferences are always opened privately
    private void init(Context context, String name, int mode) {
        // Activities and Services are swapped for the application context so that a cached
        // instance does not keep them alive.
        this.context = context instanceof Activity || context instanceof Service
                ? context.getApplicationContext() : context;
        this.preferencesName = name;
        preferences = this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        return getInstance(context, getDefaultName(context), 2);
    }

    private static String getDefaultName(Context context) {
        // For example, a package com.example.app uses the file com.example.app_preferences.
        return context.getPackageName() + "_preferences";
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean putString(String key, String value) {
        return edit().putString(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return edit().putInt(key, value).commit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void remove(String key) {
        // The commit result is dropped, so a failed removal goes unreported.
        edit().remove(key).commit();
    }

}
