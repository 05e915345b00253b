/*
 * Common contract for the application, activities, fragments and services to reach app services,
 * resources and the core.
 */
package com.weibo.saturn.core.base;

import android.content.Context;

public interface ApolloContext {
    void handleGlobalThrowable(Throwable t);

    <T> T getAppService(Class<T> clazz);

    Context getSourceContext();//提供资源使用上下文

    ApolloCore getApolloCore();//系统级core
}
