/*
 * Service base that creates its own ApolloCore in onCreate and resolves app services the same way
 * as the other hosts; getApolloCore returns null until onCreate has run.
 */
package com.weibo.saturn.core.base;

import android.app.Service;
import android.content.Context;

public abstract class BaseService extends Service implements ApolloContext {
    private ApolloCore apolloCore;

    @Override
    public void onCreate() {
        super.onCreate();
        apolloCore = new ApolloCore(this, BaseApplication.getContext());
    }

    public <T> T getAppService(Class<T> clazz) {
        if (clazz.isAssignableFrom(ApolloService.class)) {
            throw new RuntimeException("无法获取该服务，需要设置 implement ApolloService Class");
        }
        return (T) ServiceManager.getInstance().getService(clazz);
    }

    @Override
    public ApolloCore getApolloCore() {
        return apolloCore;
    }

    @Override
    public Context getSourceContext() {
        // The base context is not an Activity, so this service's core keeps a null activity.
        return getBaseContext();
    }

}
