/*
 * Holds the process-wide routing tables behind Router: routes grouped by scheme and then by path,
 * global interceptors keyed by name, the default scheme and the fragment container activity.
 * setDefaultScheme must run before registerManagers, because managers with an empty scheme are
 * filed under the default scheme as it stands at registration.
 */
package com.weibo.saturn.core.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 路由的数据管理器，负责管理所有的路由配置信息和所有的全局路由拦截器
 */
class RouteRegistry {

    /**
     * Maps scheme to (schemePath to RoutePage). A later page with the same scheme and path
     * replaces the earlier one.
     */
    private Map<String, HashMap<String, RoutePage>> routes = new HashMap<>();

    private static RouteRegistry instance = null;

    public static synchronized RouteRegistry getInstance() {
        if (instance == null) {
            instance = new RouteRegistry();
        }
        return instance;
    }

    private HashMap<String, RouteInterceptor> interceptors = new HashMap<>();
    private String defaultScheme; //scheme
    private Class fragmentContainer;

    private RouteRegistry() {

    }

    public void setDefaultScheme(String scheme) {
        this.defaultScheme = scheme;
    }

    public void registerInterceptors(ArrayList<RouteInterceptor> interceptors) {
        if (interceptors == null) {
            return;
        }

        for (RouteInterceptor interceptor : interceptors) {
            // A later interceptor with the same name replaces the earlier one. Because values()
            // iterates in HashMap order, global interceptors have no set running order.
            this.interceptors.put(interceptor.getName(), interceptor);
        }
    }

    public Collection<RouteInterceptor> getInterceptors() {
        return interceptors.values();
    }

    public void setFragmentContainer(Class fragmentContainer) {
        this.fragmentContainer = fragmentContainer;
    }

    public Class getFragmentContainer() {
        return fragmentContainer;
    }

    public void registerManagers(ArrayList<RouteManager> managers) {
        if (routes == null) {
            routes = new HashMap<>();
        }
        if (managers == null || managers.size() < 1) {
            return;
        }
        for (RouteManager m : managers) {
            String scheme = m.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                scheme = defaultScheme;
            }

            HashMap<String, RoutePage> map = routes.get(scheme);
            // A manager without pages still leaves an empty table for its scheme.
            if (map == null) {
                map = new HashMap<>();
                routes.put(scheme, map);
            }
            ArrayList<RoutePage> ps = m.getPages();
            if (ps == null || ps.size() < 1) {
                continue;
            }
            for (RoutePage p : ps) {
                if (p == null || TextUtils.isEmpty(p.getSchemePath())) {
                    continue;
                }
                map.put(p.getSchemePath(), p);
            }
        }
    }

    public RoutePage findRoute(String name) {
        if (TextUtils.isEmpty(name)) return null;
        Uri uri = Uri.parse(name);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            scheme = defaultScheme;
        }
        String path = uri.getHost();
        if (TextUtils.isEmpty(path)) {
            path = name;
        }
        if (routes.containsKey(scheme)) {
            HashMap<String, RoutePage> map = routes.get(scheme);
            if (map.containsKey(path)) {
                return map.get(path);
            }
        }
        return null;
    }
}
