/*
 * Removes the guest user through AccountManager in the background and reports success as a Boolean
 * to an optional ResultCallback. It passes a null activity to its base and never calls
 * showProgress, so no dialog is shown.
 */
package com.sina.weibo.account.task;

import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.base.ApolloApplication;

public class RefreshSessionTask extends ProgressAsyncTask<Void, Void, Boolean> {
    private ResultCallback<Boolean> callback;

    public RefreshSessionTask(ResultCallback<Boolean> callback) {
        super(null);

        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return refreshSession(params);
    }

    protected Boolean refreshSession(Void... params) {
        try {
            AccountManager accountManager = ApolloApplication.getSysCore().getAppService(
                    AccountManager.class);
            // A missing AccountManager, or any throwable from removeGuestUser, yields false.
            // Otherwise the result is true.
            if (accountManager == null) {
                return false;
            }
            accountManager.removeGuestUser();
        } catch (Throwable th) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
