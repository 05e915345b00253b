package com.w.video;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test runs in a new process, as the app does on a phone: before Robolectric creates the
 * manifest's application, what an earlier test's application left in static fields (the registered
 * services, the player's singletons) is dropped.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    /**
     * Robolectric calls this before each test's application is created, so the statics are cleared
     * first.
     */
    @Override
    public void onSetupApplicationState() {
        dropServices();
        clear("com.weibo.saturn.video.VideoPlayManager", "player");
        clear("com.weibo.saturn.video.VideoPlayManager", "instance");
        clear("com.weibo.saturn.video.VideoManager", "instance");
        clear("com.weibo.saturn.video.logging.ActLogManager", "session");
        clear("com.weibo.saturn.framework.utils.ClickFilter", "lastClickTime");
    }

    /** Forgets the app's services (ServiceManager), as a process that ends does. */
    static void dropServices() {
        clear("com.weibo.saturn.core.base.ServiceManager", "instance");
    }

    /**
     * Sets a static field to null, or to 0 for a long, because setting a primitive field to null
     * throws.
     */
    private static void clear(String type, String name) {
        try {
            // Loaded through the context class loader, so the classes cleared are the ones the
            // test's app uses. A missing class or field fails the run.
            Field field = Class.forName(type, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
