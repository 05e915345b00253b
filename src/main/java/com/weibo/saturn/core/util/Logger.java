/*
 * Wraps android.util.Log. Every alias leads to Log.d, Log.i, Log.w or Log.e. Messages pass through
 * String.valueOf, so a null message is logged as "null". The error variants all log under the tag
 * "saturn" with the stack trace.
 */
package com.weibo.saturn.core.util;

import android.util.Log;

/**
 * The app's log wrapper over android.util.Log.
 */
public class Logger {
    private static final String TAG = "saturn";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t) {
        logError(t);
    }

    public static void error(Throwable t) {
        logError(t);
    }

    public static void e(Throwable t) {
        logError(t);
    }
}
