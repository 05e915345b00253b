/*
 * Starts an AuthnHelper login-authorisation request on the application object held by the
 * ApolloContext core, reporting the outcome to the supplied TokenListener.
 */
package com.weibo.saturn.framework.account.precode;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.weibo.saturn.core.base.ApolloContext;

public class PrecodeLoader {
    /**
     * 请求精简码。
     */
    public static void requestPrecode(ApolloContext context, TokenListener tokenListener) {
        AuthnHelper.getInstance(context.getApolloCore().app)
                .loginAuth("YOUR_APP_ID", "YOUR_APP_KEY", tokenListener);
    }
}
