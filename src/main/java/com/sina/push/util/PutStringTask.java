/*
 * Runnable that writes one string under a key and commits it synchronously on the thread that runs
 * it, using a fresh editor.
 */
package com.sina.push.util;

class PutStringTask implements Runnable {

  final SharedPrefs prefs;
  final String key;
  final String value;

  PutStringTask(SharedPrefs shared, String key, String value) {
    this.prefs = shared;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    prefs.edit().putString(key, value).commit();
  }
}
