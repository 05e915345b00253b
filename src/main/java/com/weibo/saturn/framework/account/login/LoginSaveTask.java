/*
 * Runs a login in the background with the first request parameter, then refreshes configuration,
 * and reports true only when both finish without throwing. Any error is logged and becomes false;
 * the Boolean goes to the base class's onPostExecute.
 */
package com.weibo.saturn.framework.account.login;

import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.core.util.Logger;

public class LoginSaveTask extends ExtendedAsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        return saveLoginParam((IRequestParam[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Boolean) result);
    }

    protected Boolean saveLoginParam(IRequestParam... params) {
        // A null array gives false, but an empty one throws at params[0] outside the try, so
        // callers must pass at least one parameter.
        if (params == null) {
            return false;
        }

        IRequestParam requestParam = params[0];

        try {
            AccountManager accountManager =
                    ApolloApplication.getSysCore().getAppService(AccountManager.class);
            accountManager.loginWithParam(requestParam);
            // force a config refresh after login
            ApolloApplication.getSysCore().getAppService(ConfigProvider.class).getConfig(2).refresh();
            // Reached only if loginWithParam and the refresh both returned normally.
            return true;

        } catch (Throwable e) {
            Logger.logException(e);
        }
        return false;
    }

    protected void deliverResult(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
    }
}
