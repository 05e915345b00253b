/*
 * Wraps one SharedPreferences store behind typed getters and setters; each subclass chooses the
 * store in createPrefs. The store is created in the constructor and replaced by refresh, which
 * implements Loadable.refresh for the subclasses. Every read and write goes to whichever store
 * prefs holds at that moment.
 */
package com.weibo.saturn.framework.common.config.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;

public abstract class BaseConfig {
    protected ApolloContext core;
    protected SharedPreferences prefs;

    public BaseConfig(ApolloContext core) {
        this.core = core;
        // core must be assigned first because subclass createPrefs implementations read it;
        // subclass field initializers have not run yet at this point.
        this.prefs = createPrefs();
    }

    public void refresh() {
        prefs = createPrefs();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putString(String key, String value) {
        // Strings are written with commit, which blocks until saved; the other setters use apply,
        // which saves in the background.
        prefs.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    protected void putIfAbsent(String key, Object value) {
        if (!contains(key)) {
            putValue(key, value);
        }
    }

    /**
     * Empty strings are skipped, and null or any unlisted type throws
     * UnsupportedOperationException. For example, putValue(k, "") leaves k unchanged, while
     * putValue(k, 3) calls putInt.
     */
    protected void putValue(String key, Object value) {
        if (value instanceof String) {
            String s = (String) value;
            if (!TextUtils.isEmpty(s))
                putString(key, s);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (float) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (boolean) value);
        } else {
            throw new UnsupportedOperationException("the value type not unsupported! " + value);
        }
    }

    protected abstract SharedPreferences createPrefs();
}
