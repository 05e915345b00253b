/*
 * Builds one instance of each config class at construction and hands them out by integer type: 0
 * AppConfig, 1 ProjectConfig, 2 UserConfig, 3 FeatureConfig. It calls load on none of them.
 */
package com.weibo.saturn.framework.common.config.impl;

import android.util.SparseArray;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.Loadable;

public class ConfigManager implements ConfigProvider {
    private SparseArray<Loadable> providers = new SparseArray<>();
    private ApolloContext core;

    public ConfigManager(ApolloContext core) {
        this.core = core;
        registerProviders();
    }

    private void registerProviders() {
        providers.put(0, new AppConfig(core));
        providers.put(1, new ProjectConfig(core));
        providers.put(2, new UserConfig(core));
        providers.put(3, new FeatureConfig(core));
    }

    @Override
    public <T extends Loadable> T getConfig(int type) {
        // The cast is unchecked: an unknown type gives null, and asking for the wrong class fails
        // with ClassCastException at the caller's assignment.
        return (T) providers.get(type);
    }
}
