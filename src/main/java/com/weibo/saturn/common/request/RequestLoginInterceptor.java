/*
 * Decides whether a request lacks a valid user and, when it does, signs in with the request built
 * by LoginRequestFactory. It then applies that user's params to the request.
 */
package com.weibo.saturn.common.request;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.login.LoginRequestFactory;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.exception.InterceptExpection;
import com.weibo.saturn.framework.common.network.impl.IRequestIntercept;

/**
 * Signs in as a guest when there is no valid user, so that the request goes out with the guest's
 * user params.
 */
public class RequestLoginInterceptor implements IRequestIntercept {

    @Override
    public boolean intercept(IRequestParam param) {
        // There is no user when the AccountManager has no current user, or when its user reports
        // itself as not valid.
        User user = param.getAppContext().getAppService(AccountManager.class).getCurrentUser();
        return user == null || !user.isValid();
    }

    @Override
    public boolean init(IRequestParam param) {
        return false;
    }

    @Override
    public void doAction(IRequestParam param) throws InterceptExpection {
        ApolloContext context = param.getAppContext();
        User user = null;
        // Any failure during login is wrapped in InterceptExpection, so callers handle one
        // exception type.
        try {
            user = context.getAppService(AccountManager.class).loginWithParam(LoginRequestFactory.buildLoginRequest(context));
        } catch (Exception e) {
            throw new InterceptExpection(e);
        }
        // A login that returns no user is treated as a failure too.
        if (user == null) {
            throw new InterceptExpection("guest login failed");
        }
        // The request gets the new user's params only after a successful login.
        param.setupUserParams(user);
    }
}
