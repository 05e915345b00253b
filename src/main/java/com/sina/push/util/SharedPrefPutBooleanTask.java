/*
 * Runnable that writes one boolean under a key through SharedPrefs.edit() and commit() on
 * whichever thread runs it, then logs the key and value.
 */
package com.sina.push.util;

class SharedPrefPutBooleanTask implements Runnable {
	final SharedPrefs sharedPrefs;
	final String key;
	final boolean value;

	SharedPrefPutBooleanTask(SharedPrefs sharedprefs, String s, boolean flag) {
		sharedPrefs = sharedprefs;
		key = s;
		value = flag;
	}

	@Override
	public void run() {
		sharedPrefs.edit().putBoolean(key, value).commit();
		Logger.logDebug((new StringBuilder()).append("PushSharedPref PutString")
				.append(key).append(":").append(String.valueOf(value)).toString());
	}
}
