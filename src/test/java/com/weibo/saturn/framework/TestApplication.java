package com.weibo.saturn.framework;

import com.sina.weibo.logsdk.upload.LogUploader;
import com.weibo.saturn.common.request.GlobalRequestInterceptor;
import com.weibo.saturn.core.base.ServiceRegistry;
import com.weibo.saturn.core.router.RouteInterceptor;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.UserChangeNotifier;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.config.RequestUtils;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.video.logging.LogSender;

import java.lang.reflect.Field;
import com.syrenor.saturn.settings.common.MineSettingsRouter;
import com.weibo.saturn.system.RoutePageRegistry;

import java.util.ArrayList;

/**
 * Stands for the app's Application until it comes into the build: ApolloApplication registers the
 * framework services; doInit runs the service steps of the app's start (AppInitializer), with
 * LogUploader.init as LogSdkInitializer calls it.
 */
public class TestApplication extends ApolloApplication {

    @Override
    public void onCreate() {
        // Each test starts the app anew: services made for an earlier test are dropped.
        try {
            Field services = Class.forName("com.weibo.saturn.core.base.ServiceManager").getField("instance");
            services.setAccessible(true);
            services.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    protected void doInit() {
        RequestUtils.instance().addGlobalRequestIntecept(new GlobalRequestInterceptor());
        LogUploader.init(this, new LogSender());
        ConfigProvider configs = getAppService(ConfigProvider.class);
        configs.getConfig(0).load();
        configs.getConfig(1).load();
        getAppService(IRequestService.class).init();
        UserChangeNotifier.getInstance().init(this);
        getAppService(AccountManager.class).restoreSession();
        configs.getConfig(3).load();
        getAppService(StorageManager.class).clearCache();
    }

    @Override
    public void handleGlobalThrowable(Throwable t) {
    }

    @Override
    public Class<? extends BaseLayoutActivity> getFragmentLayoutContainerActivity() {
        return null;
    }

    @Override
    protected ServiceRegistry getSelfServiceRegistry() {
        return null;
    }

    @Override
    public String getAppScheme() {
        return "apollo";
    }

    @Override
    public ArrayList<RouteInterceptor> getGlobalRouteInterceptor() {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<RouteManager> getRouteManagers() {
        ArrayList<RouteManager> managers = new ArrayList<>();
        managers.add(new RoutePageRegistry());
        managers.add(new MineSettingsRouter());
        return managers;
    }
}
