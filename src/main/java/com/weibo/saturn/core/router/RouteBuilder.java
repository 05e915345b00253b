/*
 * A fluent request for one navigation. Setters return the builder for chaining, toIntent builds
 * the Intent, and navigate starts it from a page or from a plain context.
 */
package com.weibo.saturn.core.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.PageContext;

public interface RouteBuilder {

    RouteBuilder setFlags(int flags);

    RouteBuilder setRequestCode(int activityResultCode);

    RouteBuilder setExtras(Bundle extras);

    RouteParams getParams();

    RouteBuilder skipInterceptors();

    Intent toIntent(Context context);

    void navigate(ApolloContext apolloContext);

    void navigate(PageContext pageContext);

}
