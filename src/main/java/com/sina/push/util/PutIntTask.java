/*
 * Runnable that writes one int under a key and commits it synchronously on the thread that runs
 * it.
 */
package com.sina.push.util;

class PutIntTask implements Runnable {

  final SharedPrefs shared;
  final String key;
  final int value;

  PutIntTask(SharedPrefs shared, String key, int value) {
    this.shared = shared;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    shared.edit().putInt(key, value).commit();
  }
}
