/*
 * Setup calls pass straight to RouteRegistry. setAppScheme must come before registerManagers so
 * that modules without a scheme land under the app scheme; registerInterceptors and
 * setFragmentContainer fill in the rest. Each from call returns a new RouteRequest, so builders
 * share no request state.
 */
package com.weibo.saturn.core.router;

import android.content.Intent;
import android.net.Uri;

import com.weibo.saturn.core.base.BaseActivity;

import java.util.ArrayList;

/**
 * Static entry points that set up the shared RouteRegistry at app start, and the single shared
 * router whose from methods start route requests.
 */
public class Router {

    private static Router instance;

    /**
     * data/builder/router module中的路由数据管理基础类
     *
     * @param managers 每个module的数据管理器
     */
    public static void registerManagers(ArrayList<RouteManager> managers) {
        // Pages from several calls accumulate, and a repeated scheme and path keeps the latest
        // page.
        RouteRegistry.getInstance().registerManagers(managers);
    }

    /**
     * 程序的scheme
     */
    public static void setAppScheme(String scheme) {
        RouteRegistry.getInstance().setDefaultScheme(scheme);
    }

    /**
     * 程序的路由拦截器
     */
    public static void registerInterceptors(ArrayList<RouteInterceptor> interceptors) {
        RouteRegistry.getInstance().registerInterceptors(interceptors);
    }

    /**
     * fragment容器
     */
    public static void setFragmentContainer(Class<? extends BaseActivity> fragmentContainer) {
        RouteRegistry.getInstance().setFragmentContainer(fragmentContainer);
    }

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    public RouteBuilder from(String name) {
        RouteRequest request = new RouteRequest();
        request.setPageName(name);
        return request;
    }

    public RouteBuilder from(Uri uri) {
        RouteRequest request = new RouteRequest();
        request.setUri(uri);
        return request;
    }

    public RouteBuilder from(Intent intent) {
        RouteRequest request = new RouteRequest();
        request.setIntent(intent);
        return request;
    }

}
