/*
 * Fetches a user's info by uid from the account endpoint through the app's IRequestService, parsed
 * into UserInfo. A null user or a missing request service yields null.
 */
package com.weibo.saturn.framework.account.login;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.impl.RequestParam;

import org.json.JSONException;

public class UserInfoFetcher {
    public static UserInfo fetchUserInfo(ApolloContext context, User user)
            throws APIException, JSONException {
        if (user == null) {
            return null;
        }
        try {
            IRequestService requestService = context.getAppService(IRequestService.class);
            if (requestService == null) {
                return null;
            }
            RequestParam.Builder builder = new RequestParam.Builder(context);
            String url = "api/account/get_user";

            builder.setShortUrl(url);
            builder.addGetParam("uid", user.getUid());
            builder.setRequestType(IRequestParam.RequestType.GET);

            return requestService.get(builder.build(), UserInfo.class);
        } catch (Throwable e) {
            // Only APIException and JSONException reach the caller; any other failure is swallowed
            // and returns null, so a null result alone does not say which case happened.
            if (e instanceof APIException) {
                throw (APIException) e;
            } else if (e instanceof JSONException) {
                throw (JSONException) e;
            } else {
                return null;
            }
        }
    }
}
