/*
 * Holds everything one route request has collected; RouteRequest reads it when it builds the
 * Intent and launches it. Defaults mean "not set": flags -1, request code 0 (plain start), enter
 * and exit animations 0 (none), and a null listener and null animation options.
 */
package com.weibo.saturn.core.router;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RouteParams {
    private String pageName;
    private String className;
    private Uri uri;
    private Bundle uriBundle;
    /**
     * Values above 0 make navigate start the activity for a result; 0 or less starts it normally.
     */
    private int requestCode;
    private Bundle extras;
    /**
     * -1 is the no-flags marker. RouteRequest adds the flags only when the value differs, so -1
     * itself can never be passed as flags.
     */
    private int flags = -1;
    private boolean skipInterceptors;

    private android.support.v4.app.ActivityOptionsCompat animation;
    private int enterAnim;
    private int exitAnim;

    private RouteListener listener;
    /**
     * Names listed here are skipped among both the global and the per-request interceptors.
     */
    private Set<String> excludedInterceptors = new HashSet<>();
    private List<RouteInterceptor> interceptors = new ArrayList<>();

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getUriBundle() {
        return uriBundle;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSkipInterceptors(boolean skipInterceptors) {
        this.skipInterceptors = skipInterceptors;
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public String getPageName() {
        return pageName;
    }

    public String getClassName() {
        return className;
    }

    public boolean isSkipInterceptors() {
        return skipInterceptors;
    }

    public Uri getUri() {
        return uri;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public android.support.v4.app.ActivityOptionsCompat getAnimation() {
        return animation;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public RouteListener getListener() {
        return listener;
    }

    /**
     * Returns the list itself, so callers add per-request interceptors to it directly. These run
     * even when skipInterceptors is set.
     */
    public List<RouteInterceptor> getInterceptors() {
        return interceptors;
    }

    public Set<String> getExcludedInterceptors() {
        return excludedInterceptors;
    }
}
