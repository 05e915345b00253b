package com.weibo.saturn.core.router;

import android.content.Intent;
import android.net.Uri;

public class Router2 {

    private static Router2 instance;

    /**
     * Lazily creates the single shared router; synchronized so two threads calling at once cannot
     * each build their own instance.
     */
    public static synchronized Router2 getInstance() {
        if (instance == null) {
            instance = new Router2();
        }
        return instance;
    }

    /**
     * Each call starts a fresh request, so builders are never shared between routes.
     */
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
