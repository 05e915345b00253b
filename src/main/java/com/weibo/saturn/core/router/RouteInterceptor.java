/*
 * Consulted by RouteRequest before launching. The name is also the key under which RouteRegistry
 * stores the interceptor, so interceptors with equal names replace each other.
 */
package com.weibo.saturn.core.router;

import com.weibo.saturn.core.base.ApolloContext;

public interface RouteInterceptor {

    /**
     * 拦截器的名字，用于区分，并且用于单独解除某拦截器的拦截条件
     */
    String getName();

    /**
     * 拦截实现的方法
     *
     * @return true 表示拦截，false表示放行
     */
    boolean intercept(ApolloContext apolloContext, RouteBuilder routeFacade);
}
