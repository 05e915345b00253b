/*
 * Keeps per-user settings. At construction and on each refresh, it picks the signed-in user's
 * "user_config" store or, with no user, the shared "user_defualt_config" store.
 */
package com.weibo.saturn.framework.common.config.impl;

import android.content.SharedPreferences;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.storage.StorageManager;

public class UserConfig extends BaseConfig implements Loadable {

    public UserConfig(ApolloContext core) {
        super(core);
    }

    @Override
    protected SharedPreferences createPrefs() {
        StorageManager storageManager = core.getAppService(StorageManager.class);

        AccountManager accountManager = core.getAppService(AccountManager.class);
        // The user is read only here, so after a sign-in or sign-out refresh must run to switch
        // stores; load does nothing.
        User user = accountManager.getCurrentUser();
        if (user != null) {
            return storageManager.getUserPreferences("user_config", user);
        } else {
            return storageManager.getPreferences("user_defualt_config");
        }
    }

    @Override
    public void load() {

    }
}
