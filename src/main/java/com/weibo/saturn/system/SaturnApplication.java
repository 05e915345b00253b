/*
 * The application class that plugs this app's parts into ApolloApplication. It supplies the route
 * tables from RoutePageRegistry and the settings router, a global route interceptor, the service
 * registry, the fragment container activity and the apollo scheme. doInit runs startup: lifecycle
 * tracking first, then config utilities, then AppInitializer, and channel loading last.
 */
package com.weibo.saturn.system;

import com.syrenor.saturn.settings.common.MineSettingsRouter;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.core.base.ServiceRegistry;
import com.weibo.saturn.core.router.RouteInterceptor;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.framework.lifecycle.ActivityLifecycleTracker;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.ConfigUtils;
import com.weibo.saturn.route.GlobalRouteInterceptor;
import com.weibo.saturn.utils.ChannelLoader;

import java.util.ArrayList;

public class SaturnApplication extends ApolloApplication{

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public ArrayList<RouteManager> getRouteManagers() {
        ArrayList<RouteManager> managers = new ArrayList<>();
        // App routes are added first, then the settings routes.
        managers.add(new RoutePageRegistry());
        managers.add(new MineSettingsRouter());//设置模块添加
        return managers;
    }

    @Override
    public String getAppScheme() {
        // Matches RoutePageRegistry.getScheme.
        return "apollo";
    }

    @Override
    public ArrayList<RouteInterceptor> getGlobalRouteInterceptor() {
        ArrayList<RouteInterceptor> interceptors = new ArrayList<>();
        // GlobalRouteInterceptor is the only global route interceptor registered.
        interceptors.add(new GlobalRouteInterceptor());
        return interceptors;
    }

    @Override
    protected ServiceRegistry getSelfServiceRegistry() {
        return new AppServiceRegistry();
    }

    @Override
    protected void doInit() {

        // Lifecycle tracking starts before every other startup step.
        ActivityLifecycleTracker.getInstance().init(this);

        ConfigUtils.init();
        // This application object is passed in as the ApolloContext, which AppInitializer also
        // casts to an Android Context.
        AppInitializer.init(this);
        // Channels are loaded only after every step of AppInitializer has run.
        ChannelLoader.loadChannels(this);
    }

    @Override
    public Class<? extends BaseLayoutActivity> getFragmentLayoutContainerActivity() {
        return FragmentContainerActivity.class;
    }

    @Override
    public void handleGlobalThrowable(Throwable e) {

    }
}
