/*
 * Hands out a config object by integer type, typed by the caller's assignment.
 */
package com.weibo.saturn.framework.common.config;

public interface ConfigProvider {
    <T extends Loadable> T getConfig(int type);
}
