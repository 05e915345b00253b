/*
 * Application base that must be subclassed. onCreate stores the static application and the system
 * ApolloCore, initialises AppUtils, configures the Router from the subclass's scheme, managers,
 * interceptors and fragment container, registers services, and only then reads the debuggable
 * flag. The static context must be set before the core and AppUtils use it. Because the flag is
 * read last, isDebug is still false while initService runs.
 */
package com.weibo.saturn.core.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.weibo.saturn.core.router.RouteConfig;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.Logger;

import java.util.List;

/**
 * App application
 * Need inherit it!
 */
public abstract class BaseApplication extends MultiDexApplication implements ApolloContext, RouteConfig {
    /**
     * Set in onCreate; getContext and getSysCore return null before that.
     */
    private static Application context;
    private static ApolloCore apolloCore; //提供给系统的core
    private static boolean isDebug;
    /**
     * Brightness shared by all BaseActivity windows; 0 means no activity has captured it yet.
     */
    public static float screenBrightness;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        apolloCore = new ApolloCore(this, context);
        AppUtils.init(context);
        //路由
        if (TextUtils.isEmpty(getAppScheme())) {
            throw new RuntimeException("必须设置默认的scheme");
        }
        Router.setAppScheme(getAppScheme());
        Router.registerManagers(getRouteManagers());
        Router.registerInterceptors(getGlobalRouteInterceptor());
        Router.setFragmentContainer(getFragmentContainerActivity());
        initService();
        try {
            ApplicationInfo info = context.getApplicationInfo();
            int flag = info.flags;
            // Tests the FLAG_DEBUGGABLE bit; any failure leaves isDebug false.
            isDebug = (flag & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        Logger.log("devlog", "debug state " + isDebug);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static Application getContext() {
        return context;
    }

    public static ApolloCore getSysCore() {
        return apolloCore;
    }

    /**
     * 初始化服务
     */
    protected void initService() {
        // The common registry is registered before the app's own. register uses HashMap.put, so a
        // later provider for the same class replaces the earlier factory.
        ServiceRegistry commonRegistry = getCommonServiceRegistry();
        if (commonRegistry != null) {
            List<ServiceProvider> services = commonRegistry.getServices();
            if (services != null && services.size() > 0) {
                for (ServiceProvider service : services) {
                    ServiceManager.getInstance().register(service.getServiceClass(), service);//注册
                }
            }
        }
        ServiceRegistry registry = getSelfServiceRegistry();
        if (registry != null) {
            List<ServiceProvider> services = registry.getServices();
            if (services != null && services.size() > 0) {
                for (ServiceProvider service : services) {
                    ServiceManager.getInstance().register(service.getServiceClass(), service);//注册
                }
            }
        }
        // Preload factories were already created in register; ServiceProvider caches per class, so
        // this second create returns the same instance.
        ServiceManager.getInstance().initAll();
    }

    protected abstract ServiceRegistry getCommonServiceRegistry();

    protected abstract ServiceRegistry getSelfServiceRegistry();

    @Override
    public ApolloCore getApolloCore() {
        // Builds a new core on every call, unlike getSysCore, which returns the one made in
        // onCreate.
        return new ApolloCore(this, this);
    }

    @Override
    public Context getSourceContext() {
        return getContext();
    }

    @Override
    public <T> T getAppService(Class<T> serviceClass) {
        if (serviceClass.isAssignableFrom(ApolloService.class)) {
            throw new RuntimeException("无法获取该服务，需要设置 implement ApolloService Class");
        }
        return (T) ServiceManager.getInstance().getService(serviceClass);
    }

    public static void watchActivity(Context context) {
        // The cast requires the application object to be a BaseApplication; any other type throws
        // ClassCastException.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        application.watchInner(context, context);
    }

    public static void watchFragment(Fragment fragment) {
        BaseApplication application = (BaseApplication) fragment.getContext().getApplicationContext();
        // Passes the static application as the context argument, not the fragment's context.
        application.watchInner(context, fragment);
    }

    /***
     * 监听对象，默认不做处理
     *
     * @param watchObject 需要监控的对象
     */
    protected void watchInner(Context context, Object watchObject) {

    }

}
