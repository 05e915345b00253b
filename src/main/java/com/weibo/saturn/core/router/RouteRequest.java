/*
 * Builds and launches one route. toIntent picks the target by the first thing set, in this order:
 * a registered page name, a class name, then a URI; an Intent given with setIntent is used as it
 * is. navigate then adds the launcher's statistics to the extras, reports onStart, runs global and
 * per-request interceptors, merges animation options and starts the activity through the launcher,
 * ending with onFinish. An intercepted route reports onStart and onIntercepted but not onFinish.
 */
package com.weibo.saturn.core.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.PageContext;
import com.weibo.saturn.core.util.UriUtils;

import java.util.Collection;

public class RouteRequest implements RouteBuilder {
    /**
     * Replaced by setUri, so state set before that call is lost.
     */
    private RouteParams params = new RouteParams();
    private Intent intent;

    public RouteBuilder setPageName(String pageName) {
        params.setPageName(pageName);
        return this;
    }

    public RouteBuilder setUri(Uri uri) {
        // Starts from fresh params, dropping any page name, request code, extras and flags set
        // earlier. Call setUri first, as Router.from(Uri) does.
        params = new RouteParams();
        params.setUri(uri);
        return this;
    }

    public RouteBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public RouteBuilder setRequestCode(int code) {
        params.setRequestCode(code);
        return this;
    }

    @Override
    public RouteBuilder setExtras(Bundle extras) {
        params.setExtras(extras);
        return this;
    }

    @Override
    public RouteBuilder setFlags(int flags) {
        params.setFlags(flags);
        return this;
    }

    @Override
    public RouteBuilder skipInterceptors() {
        params.setSkipInterceptors(true);
        return this;
    }

    /**
     * 初始化intent
     *
     * @param context 当不为Activity时，需加入{@link Intent#FLAG_ACTIVITY_NEW_TASK}
     */
    @Override
    public Intent toIntent(Context context) {
        // A supplied Intent bypasses everything below: no lookup is done and no extras or flags
        // are added.
        if (this.intent != null) {
            return this.intent;
        }
        Intent intent = new Intent();
        String schemePageName = params.getPageName();
        String classPageName = params.getClassName();
        Uri uri = params.getUri();
        Bundle extras = params.getExtras();
        if (!TextUtils.isEmpty(schemePageName)) {
            // A name that is not registered fails with RuntimeException, as does a registered
            // activity page with neither a class nor a class name.
            RoutePage page = RouteRegistry.getInstance().findRoute(schemePageName);
            if (page == null) {
                throw new RuntimeException("没有找到相应的activity配置，请检查Application中的注册");
            }
            // Fragment pages open the registered container activity with the RoutePage as
            // "fragmentData". Query params from the name are added to the extras given; on a clash
            // the name's value wins.
            Bundle bundle = UriUtils.parseQueryParams(schemePageName);
            if (bundle != null) {
                extras = extras == null ? new Bundle() : new Bundle(extras);
                extras.putAll(bundle);
            }
            // All fragment pages open the same container activity, which must have been set
            // through Router.setFragmentContainer.
            if (page.getPageType() == 1) {
                intent.setClass(context, RouteRegistry.getInstance().getFragmentContainer());
                intent.putExtra("fragmentData", page);
            } else {
                if (page.getPageClass() != null) {
                    intent.setClass(context, page.getPageClass());
                } else if (!TextUtils.isEmpty(page.getClassPath())) {
                    intent.setClassName(context, page.getClassPath());
                } else {
                    throw new RuntimeException("没有找到相应的activity配置，请检查Application中的注册");
                }
            }
        } else if (!TextUtils.isEmpty(classPageName)) {
            // Class-name routes skip the registry and any query parsing.
            intent.setClassName(context, classPageName);
        } else if (uri != null) {
            // The intent gets only a data URI and no component, so Android resolves the target
            // from intent filters.
            Bundle bundle = params.getUriBundle();
            if (bundle != null) {
                uri = UriUtils.appendParams(uri, bundle);
            }
            intent.setData(uri);
            String scheme = uri.getScheme();
            String path = uri.getPath();
            findRoute(scheme);
        }
        // Extras go in after the target is chosen. With no name, class or URI set, the intent has
        // no target at all.
        if (extras != null) {
            intent.putExtras(extras);
        }
        int flags = params.getFlags();
        // -1 means no flags were set.
        if (flags != -1) {
            intent.addFlags(params.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public RouteParams getParams() {
        return params;
    }

    @Override
    public void navigate(PageContext pageContext) {
        navigate(RouteLauncher.forPage(pageContext));
    }

    @Override
    public void navigate(ApolloContext apolloContext) {
        navigate(RouteLauncher.forSource(apolloContext));
    }

    public void navigate(RouteLauncher launcher) {
        RouteListener listener = params.getListener();
        Intent intent = this.intent != null ? this.intent : toIntent(launcher.getContext());
        if (intent == null) {
            if (listener != null) {
                listener.onAbort(this);
            }
            return;
        }

        // Intent.getExtras returns a copy, so the filled bundle must be written back with
        // putExtras.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        launcher.fillStatistics(extras);
        intent.putExtras(extras);

        // onStart fires before any interceptor runs.
        if (listener != null) {
            listener.onStart(this);
        }

        // Global interceptors run unless skipInterceptors was set, while the per-request ones
        // below run regardless. Both honour the excluded names, and the first one that intercepts
        // ends the route.
        if (!params.isSkipInterceptors() && matchInterceptor(launcher.getSource(), RouteRegistry.getInstance().getInterceptors(), params.getExcludedInterceptors())) {
            if (listener != null) {
                listener.onIntercepted(this);
            }
            return;
        }
        if (matchInterceptor(launcher.getSource(), params.getInterceptors(), params.getExcludedInterceptors())) {
            if (listener != null) {
                listener.onIntercepted(this);
            }
            return;
        }
        int requestCode = params.getRequestCode();
        // Example: an ActivityOptionsCompat plus enter and exit animations gives one bundle
        // holding both. With neither, options stays null.
        Bundle options = null;
        if (params.getAnimation() != null) {
            options = params.getAnimation().toBundle();
        }
        if (params.getEnterAnim() != 0 || params.getExitAnim() != 0) {
            ActivityOptionsCompat o = ActivityOptionsCompat.makeCustomAnimation(launcher.getContext(), params.getEnterAnim(), params.getExitAnim());
            if (options == null) {
                options = o.toBundle();
            } else {
                options.putAll(o.toBundle());
            }
        }
        // Only a positive request code asks for a result, and the plain-context launcher throws
        // for it.
        if (requestCode > 0) {
            launcher.startActivityForResult(intent, requestCode, options);
        } else {
            launcher.startActivity(intent, options);
        }
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    /**
     * Returns true at the first interceptor that is not listed in excluded and whose intercept
     * returns true; later interceptors are not called.
     */
    private boolean matchInterceptor(ApolloContext holder, Collection<RouteInterceptor> interceptors, Collection<String> excluded) {
        for (RouteInterceptor interceptor : interceptors) {
            if (!excluded.contains(interceptor.getName()) && interceptor.intercept(holder, this)) {
                return true;
            }
        }
        return false;
    }

    private RouteRegistry findRoute(String scheme) {
        return null;
    }
}
