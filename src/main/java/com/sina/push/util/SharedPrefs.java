/*
 * Keeps one wrapper per preference file name and mode, and hands writes to a thread pool while
 * reads go straight to the underlying SharedPreferences. Each put method wraps its key and value
 * in a task that the pool runs later, and that task commits through edit(). As a result, a read
 * made right after a put may still return the old value.
 */
package com.sina.push.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sina.push.executor.ThreadPoolManager;

/*
 * A wrapper for SharedPreferences that commits writes on a thread pool
 * instead of the calling thread.
 */
public class SharedPrefs {
  /**
   * Access-ordered LinkedHashMap, set by the third constructor argument. Lookups reorder entries
   * but nothing evicts them, so every name and mode pair stays cached.
   */
  private static final Map<Pair2<String, Integer>, SharedPrefs> instances =
      Collections.synchronizedMap(new LinkedHashMap<Pair2<String, Integer>, SharedPrefs>(5, 0.75f, true));

  private SharedPreferences prefs;
  private Context context;
  private String name;

  /**
   * Synchronized so that two callers cannot both miss and create separate wrappers for the same
   * name and mode. The context from the first call is the one kept.
   */
  public static synchronized SharedPrefs getInstance(Context context, String name, int mode) {
    SharedPrefs p = instances.get(Pair2.of(name, mode));
    if (p == null) {
      p = new SharedPrefs(context, name, mode);
      instances.put(Pair2.of(name, mode), p);
    }
    return p;
  }

  private SharedPrefs(Context context, String name, int mode) {
    this.context = (context instanceof Activity || context instanceof Service)
        ? context.getApplicationContext() : context;
    this.name = name;
    this.prefs = this.context.getSharedPreferences(name, mode);
  }

  public SharedPreferences.Editor edit() {
    return prefs.edit();
  }

  public void putString(String key, String value) {
    ThreadPoolManager.getInstance().execute(new PutStringTask(this, key, value));
  }

  public void putInt(String key, int value) {
    ThreadPoolManager.getInstance().execute(new PutIntTask(this, key, value));
  }

  public void putLong(String key, long value) {
    ThreadPoolManager.getInstance().execute(new PutLongTask(this, key, value));
  }

  public void putBoolean(String key, boolean value) {
    ThreadPoolManager.getInstance().execute(new SharedPrefPutBooleanTask(this, key, value));
  }

  public String getString(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  public int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  public long getLong(String key, long defValue) {
    return prefs.getLong(key, defValue);
  }

  public boolean getBoolean(String key, boolean defValue) {
    return prefs.getBoolean(key, defValue);
  }
}
