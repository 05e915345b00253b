package com.weibo.saturn.framework.common.config;

public interface Loadable {
    /**
     * Fills or rebinds a config's stored values after construction.
     */
    void load();

    /**
     * Binds the config to its store anew, e.g. after the user changed.
     */
    void refresh();
}
