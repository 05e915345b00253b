/*
 * Log record that keeps its name and stores putString and putInt values in a Bundle. putParam
 * strings go into a LinkedHashMap, which keeps insertion order.
 */
package com.weibo.saturn.video.logging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志的封装类
 */
public class LogEntry {

    private final String name;

    private final Bundle bundle;

    private final Map<String, String> stringParams;

    private final Map<String, Object> objectParams;

    public LogEntry(String name) {
        this.name = name;
        bundle = new Bundle();
        stringParams = new LinkedHashMap<>();
        objectParams = new LinkedHashMap<>();
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public void putParam(String key, String value) {
        stringParams.put(key, value);
    }
}
