package com.weibo.saturn.video;

import com.syrenor.saturn.settings.common.SettingsModules;
import com.weibo.saturn.core.base.ServiceProvider;
import com.weibo.saturn.core.base.ServiceRegistry;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.framework.TestApplication;
import com.weibo.saturn.framework.utils.ClickFilter;
import com.weibo.saturn.page.FullScreenPlayActivity;

import java.util.ArrayList;

/**
 * The framework's test application with what the player needs of the app's start: the settings
 * module's services (as AppServiceRegistry registers them) and the full-screen page's route (as
 * RoutePageRegistry lists it). The player's singletons live as long as the process, so a test,
 * being a new start, begins without them.
 */
public class VideoTestApplication extends TestApplication {

    @Override
    public void onCreate() {
        VideoPlayManager.player = null;
        clear(VideoPlayManager.class, "instance");
        clear(VideoManager.class, "instance");
        clear(com.weibo.saturn.video.logging.ActLogManager.class, "session");
        clear(ClickFilter.class, "lastClickTime");
        super.onCreate();
    }

    private static void clear(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected ServiceRegistry getSelfServiceRegistry() {
        return new ServiceRegistry() {
            @Override
            public ArrayList<ServiceProvider> getServices() {
                return new ArrayList<>(SettingsModules.createModuleList());
            }
        };
    }

}
