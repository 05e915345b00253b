/*
 * Keeps one process-wide map from an object id to an int, with the single instance created on the
 * first getInstance call. getValue returns 0 for an empty id or for an id that was never stored.
 */
package com.weibo.saturn.video;

import android.text.TextUtils;

import java.util.HashMap;

public class ValueCache {

	private static ValueCache instance;
	private ValueCache() {}
	
	private HashMap<String, Integer> values = new HashMap<>();
	
	public static ValueCache getInstance() {
		if(instance == null) {
			synchronized (ValueCache.class) {
				if(instance == null) {
					instance = new ValueCache();
				}
			}
		}
		return instance;
	}
	
	public void putValue(String oid, int value) {
		values.put(oid, value);
	}
	
	public int getValue(String oid) {
		if(TextUtils.isEmpty(oid)) {
			return 0;
		}
		
		if(values.containsKey(oid)) {
			// The stored Integer is unboxed here, and the containsKey check above means the lookup
			// never yields null.
			return values.get(oid);
		}else {
			return 0;
		}
	}
}
