/*
 * Wraps android.util.Log behind one static threshold. Each method resolves a tag, then logs only
 * when the set level is at or below that method's priority. Overloads without a tag pass null, so
 * they use the default tag.
 */
package com.sina.weibo.logsdk.utils;

import android.util.Log;

public class Logger {
	
	/**
	 * Defaults to Log.ERROR, so only error calls print until setLevel lowers it; e.g.
	 * setLevel(Log.DEBUG) enables debug, info, warn and error, but not verbose.
	 */
	private static int level = Log.ERROR;

	/**
	 * Any int is accepted; a value above Log.ERROR silences every method here.
	 */
	public static void setLevel(int level) {
		Logger.level = level;
	}
	
	public static void verbose(String tag, String msg) {
		final String TAG = resolveTag(tag);
		if (level <= Log.VERBOSE) {
			Log.v(TAG, msg);
		}
	}

	public static void debug(String msg) {
		Logger.debug(null, msg);
	}
	
	public static void debug(String tag, String msg) {
		final String TAG = resolveTag(tag);
		if (level <= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	public static void info(String tag, String msg) {
		final String TAG = resolveTag(tag);
		if (level <= Log.INFO) {
			Log.i(TAG, msg);
		}
	}
	
	public static void warn(final String msg) {
		Logger.warn(null, msg);
	}

	public static void warn(String tag, String msg) {
		final String TAG = resolveTag(tag);
		if (level <= Log.WARN) {
			Log.w(TAG, msg);
		}
	}
	
	public static void error(String msg) {
		Logger.error(null, msg);
	}
	
	public static void error(String tag, String msg) {
		final String TAG = resolveTag(tag);
		if (level <= Log.ERROR) {
			Log.e(TAG, msg);
		}
	}
	
	public static void error(String msg, Throwable t) {
		Logger.error(null, msg, t);
	}

	public static void error(String tag, String msg, Throwable t) {
		final String TAG = resolveTag(tag);
		if (level <= Log.ERROR) {
			Log.e(TAG, msg, t);
		}
	}

	/**
	 * Null, empty or over-23-character tags fall back to "logsdk"; e.g. a 24-character tag is
	 * replaced as a whole, not truncated.
	 */
	static String resolveTag(String tag) {
		if (tag == null) return "logsdk";
		if (tag.length() == 0) return "logsdk";
		if (tag.length() > 23) return "logsdk";
		return tag;
	}
	
}
