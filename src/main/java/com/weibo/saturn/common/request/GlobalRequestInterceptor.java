package com.weibo.saturn.common.request;

import com.weibo.saturn.framework.common.network.IRequestParam;

/**
 * Runs before every request that needs a valid user (all but the login requests, which turn the
 * check off): without one, it signs in as a guest first.
 */
public class GlobalRequestInterceptor extends RequestLoginInterceptor {

    @Override
    public boolean intercept(IRequestParam param) {
        // Requests with the check turned off skip guest login entirely, even when there is no
        // user.
        return param.isCheckUserValid() && super.intercept(param);
    }
}
