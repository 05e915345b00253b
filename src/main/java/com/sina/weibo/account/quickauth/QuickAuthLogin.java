package com.sina.weibo.account.quickauth;

import com.weibo.saturn.framework.account.model.OAuth2;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.exception.APIException;

/**
 * Stand-in (quick sign-in through another installed app is not rebuilt here): a token of that
 * app cannot be turned into a session, so the login fails as a login error.
 */
public class QuickAuthLogin {

    public static User login(BaseLayoutActivity activity, OAuth2 oauth2, String uid, String extra) throws APIException {
        // Always throws, whatever the arguments, so callers see an ordinary API failure and must
        // handle it.
        throw new APIException("quick auth is not available");
    }
}
