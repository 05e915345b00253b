/*
 * Holds the contexts of one host (application, activity, fragment or service) and resolves app
 * services through the shared ServiceManager. The constructor takes the host's own source context
 * when it has one, or else the application. It records an activity when the host itself, or that
 * chosen context, is one.
 */
package com.weibo.saturn.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

//系统级core
public class ApolloCore implements ApolloContext {
    public ApolloContext host;//统一为Apollocontext
    public Application application;
    /** The host's own context, or the application's when the host has none yet. */
    public Context context;
    public Context appContext;
    /** The hosting activity, or null when the host is no page. */
    public Activity activity;
    public Application app;

    public ApolloCore(ApolloContext host, Application application) {
        this.host = host;
        this.application = application;
        this.app = application;
        this.appContext = application;
        // A null host skips the lookup, and so does a host that returns a null source context;
        // both fall back to the application.
        Context source = host == this || host == null ? null : host.getSourceContext();
        this.context = source != null ? source : application;
        // A fragment host is not an Activity, but its source context can be one, so this second
        // check still fills the field for it.
        this.activity = host instanceof Activity ? (Activity) host
                : (context instanceof Activity ? (Activity) context : null);
    }

    @Override
    public void handleGlobalThrowable(Throwable t) {

    }

    @Override
    public <T> T getAppService(Class<T> clazz) {
        // isAssignableFrom is true for ApolloService itself and for its supertypes, so asking for
        // ApolloService.class or Object.class throws. Any class without a registered factory
        // returns null.
        if (clazz.isAssignableFrom(ApolloService.class)) {
            throw new RuntimeException("无法获取该服务，需要设置 implement ApolloService Class");
        }
        return (T) ServiceManager.getInstance().getService(clazz);
    }

    @Override
    public Context getSourceContext() {
        return application;
    }

    @Override
    public ApolloCore getApolloCore() {
        return this;
    }


}
