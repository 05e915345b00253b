/*
 * Runnable that writes one long under a key and commits it synchronously on the thread that runs
 * it.
 */
package com.sina.push.util;

class PutLongTask implements Runnable {

  final SharedPrefs shared;
  final String key;
  final long value;

  PutLongTask(SharedPrefs shared, String key, long value) {
    this.shared = shared;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    shared.edit().putLong(key, value).commit();
  }
}
