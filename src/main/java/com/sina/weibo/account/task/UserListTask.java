/*
 * Loads the stored user list from AccountManager in the background and hands it to a
 * UserListCallback. A null list, whether from a gone activity or an IllegalStateException, is
 * reported as onFailed, and so is cancellation. No progress dialog is shown, because onPreExecute
 * only checks the activity.
 */
package com.sina.weibo.account.task;

import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

import java.util.List;

public class UserListTask extends ProgressAsyncTask<Void, Void, List<User>> {

    public interface UserListCallback {
        void onUsersLoaded(List<User> users);

        void onFailed();
    }

    private UserListCallback callback;

    public UserListTask(BaseLayoutActivity activity, UserListCallback callback) {
        super(activity);

        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (!isActivityAlive()) {
            return;
        }
    }

    @Override
    protected List<User> doInBackground(Void... params) {
        return loadUsers(params);
    }

    protected List<User> loadUsers(Void... params) {
        if (!isActivityAlive()) {
            return null;
        }

        List<User> users = null;
        try {
            AccountManager accountManager = ApolloApplication.getSysCore().getAppService(
                    AccountManager.class);
            // Only IllegalStateException is caught. It leaves users null, which deliverUsers turns
            // into onFailed.
            users = accountManager.getUserList();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return users;
    }


    @Override
    protected void onPostExecute(List<User> users) {
        deliverUsers(users);
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onFailed();
        }
    }

    protected void deliverUsers(List<User> users) {
        super.onPostExecute(users);

        // If the activity is gone by now, the callback receives neither result.
        if (!isActivityAlive()) {
            return;
        }

        if (callback != null) {
            if (users != null) {
                callback.onUsersLoaded(users);
            } else {
                callback.onFailed();
            }
        }
    }
}
