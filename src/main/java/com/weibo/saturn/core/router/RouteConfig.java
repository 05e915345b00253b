/*
 * Describes the app-wide routing setup: the activity that hosts fragment pages, the default
 * scheme, the global interceptors and the per-module route managers.
 */
package com.weibo.saturn.core.router;

import com.weibo.saturn.core.base.BaseActivity;

import java.util.ArrayList;

public interface RouteConfig {

    Class<? extends BaseActivity> getFragmentContainerActivity();

    /**
     * 获得当前app的scheme
     */
    String getAppScheme();

    /**
     * 全局的路由拦截器
     */
    ArrayList<RouteInterceptor> getGlobalRouteInterceptor();

    /**
     * 所有RouteManager
     */
    ArrayList<RouteManager> getRouteManagers();
}
