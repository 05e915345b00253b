package com.weibo.saturn.framework.account.login;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.UserInfo;

import java.lang.ref.WeakReference;

/**
 * Loads the user info in the background, stores it in the {@link AccountManager}
 * and hands it to the callback.
 */
public class LoadUserInfoTask extends ExtendedAsyncTask {

    /**
     * Held weakly so a pending task does not keep the context alive; if it is collected first, the
     * load is skipped and null returned.
     */
    private WeakReference<ApolloContext> contextRef;
    /**
     * Stays null when no callback was given; deliverResult checks for that. Held strongly: a
     * caller's callback is mostly an anonymous class that nothing else holds while the load runs.
     */
    private AccountManager.UserInfoCallback callback;

    public LoadUserInfoTask(ApolloContext context, AccountManager.UserInfoCallback callback) {
        contextRef = new WeakReference<ApolloContext>(context);
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadUserInfo((Boolean[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((UserInfo) result);
    }

    /**
     * Expects params[0] to be the force-refresh flag; calling with no arguments throws
     * ArrayIndexOutOfBoundsException outside the try block.
     */
    protected UserInfo loadUserInfo(Boolean... params) {
        ApolloContext context = contextRef.get();
        if (context == null) {
            return null;
        }
        Boolean forceRefresh = params[0];
        // Any failure while fetching or storing is logged and turns into a null result, so the
        // callback is not invoked.
        try {
            AccountManager accountManager = context.getApolloCore().getAppService(AccountManager.class);
            UserInfo tmpUserInfo = accountManager.fetchUserInfo(forceRefresh);
            accountManager.setUserInfo(tmpUserInfo);
            return tmpUserInfo;
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * The callback is only called with non-null data.
     */
    protected void deliverResult(UserInfo data) {
        super.onPostExecute(data);
        if (data != null && callback != null) {
            callback.onUserInfoLoaded(data);
        }
    }
}
