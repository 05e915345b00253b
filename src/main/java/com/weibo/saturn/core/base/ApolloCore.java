package com.weibo.saturn.core.base;

import android.app.Application;
import android.content.Context;

//系统级core
public class ApolloCore implements ApolloContext {
    /**
     * The page or component that owns this core, so every host is seen as an ApolloContext.
     */
    public ApolloContext host;//统一为Apollocontext
    public Application application;

    public ApolloCore(ApolloContext host, Application application) {
        this.host = host;
        this.application = application;
    }

    @Override
    public void handleGlobalThrowable(Throwable t) {

    }

    @Override
    public <T> T getAppService(Class<T> clazz) {
        // The same guard as BaseApplication: only ApolloService or its supertypes are refused.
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
