/*
 * Route interceptor named "global" whose intercept always returns false, so it stops no route.
 */
package com.weibo.saturn.route;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.router.RouteBuilder;
import com.weibo.saturn.core.router.RouteInterceptor;

/**
 * The app's global route interceptor; every route passes.
 */
public class GlobalRouteInterceptor implements RouteInterceptor {

    @Override
    public String getName() {
        return "global";
    }

    @Override
    public boolean intercept(ApolloContext apolloContext, RouteBuilder routeFacade) {
        return false;
    }
}
