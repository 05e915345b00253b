/*
 * Registers one provider that answers requests for MineSettingsStore with a new
 * MineSettingsRepository when the registry asks it to create an instance.
 */
package com.syrenor.saturn.settings.common;

import com.weibo.saturn.core.base.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings module's services for the app's service registry.
 */
public class SettingsModules {

    /**
     * Returns a fresh list on each call, holding just that one provider.
     */
    public static List<ServiceProvider> createModuleList() {
        List<ServiceProvider> list = new ArrayList<>();
        list.add(new ServiceProvider<MineSettingsStore>(MineSettingsStore.class) {
            @Override
            public MineSettingsStore createInstance() {
                return new MineSettingsRepository();
            }
        });
        return list;
    }
}
