/*
 * Process-wide static cache of the wm and oldwm values, filled by AppConfig's getters.
 */
package com.weibo.saturn.framework.common.config;

// cache wm & oldwm
public class CachedIds {
    public static String cachedWm;
    public static String cachedOldWm;
}
