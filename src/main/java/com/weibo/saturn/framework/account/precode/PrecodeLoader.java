package com.weibo.saturn.framework.account.precode;

import com.cmic.sso.sdk.c.b;
import com.weibo.saturn.core.base.ApolloContext;

public class PrecodeLoader {
    /**
     * 请求精简码。
     */
    public static void requestPrecode(ApolloContext context, b tokenListener) {
        // "YOUR_APP_ID" and "YOUR_APP_KEY" are passed through unchanged; the result comes back
        // through tokenListener.
        com.cmic.sso.sdk.c.a_2.a(context.getApolloCore().app)
                .a(new com.cmic.sso.sdk.b.a_2(), "YOUR_APP_ID", "YOUR_APP_KEY", tokenListener);
    }
}
