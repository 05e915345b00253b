package com.weibo.saturn.framework.common.config;

public interface Loadable {
    /**
     * Fills or rebinds a config's stored values after construction.
     */
    void load();
}
