/*
 * Supplies the app's service providers to the core registry. The settings module's providers come
 * first, then one that builds ShareCallbackImpl as the ResultCallback implementation, flagged for
 * preloading.
 */
package com.weibo.saturn.system;

import com.syrenor.saturn.settings.common.SettingsModules;
import com.weibo.saturn.core.base.ServiceProvider;
import com.weibo.saturn.core.base.ServiceRegistry;
import com.weibo.saturn.listener.ResultCallback;
import com.weibo.saturn.share.bridge.ShareCallbackImpl;

import java.util.ArrayList;

public class AppServiceRegistry implements ServiceRegistry {

    @Override
    public ArrayList<ServiceProvider> getServices() {
        // A new list is built on every call.
        ArrayList<ServiceProvider> list = new ArrayList<>();

        list.addAll(SettingsModules.createModuleList());

        list.add(new ServiceProvider(ResultCallback.class) {
            @Override
            public Object createInstance() {
                return new ShareCallbackImpl();
            }

            @Override
            public boolean isPreload() {
                return true;
            }
        });

        return list;
    }
}
