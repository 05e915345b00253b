/*
 * Offers an init entry point whose body does nothing.
 */
package com.weibo.saturn.framework.common.config;

public class ConfigUtils {
    public static void init() {}
}
