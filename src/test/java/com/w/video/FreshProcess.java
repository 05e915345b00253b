package com.w.video;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test runs in a new process, as the app does on a phone: before Robolectric creates the
 * manifest's application, the services an earlier test's application registered are dropped.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        dropServices();
    }

    /** Forgets the app's services (ServiceManager), as a process that ends does. */
    static void dropServices() {
        try {
            Field services = Class.forName("com.weibo.saturn.core.base.ServiceManager", true,
                    Thread.currentThread().getContextClassLoader()).getField("instance");
            services.setAccessible(true);
            services.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
