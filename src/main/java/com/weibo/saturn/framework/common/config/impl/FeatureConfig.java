/*
 * Holds feature switches in a "feature_config" store. load rebinds it to the current user's copy
 * when a user is signed in, and to the shared copy otherwise.
 */
package com.weibo.saturn.framework.common.config.impl;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.storage.StorageManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class FeatureConfig extends BaseConfig implements Loadable {
    private CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public FeatureConfig(ApolloContext core) {
        super(core);
    }

    @Override
    protected SharedPreferences createPrefs() {
        StorageManager storageManager = core.getAppService(StorageManager.class);
        return storageManager.getPreferences("feature_config");
    }

    @Override
    public void load() {
        StorageManager storageManager = core.getAppService(StorageManager.class);

        AccountManager accountManager = core.getAppService(AccountManager.class);
        // Needs AccountManager as an app service; the user is read once per load, so a later
        // sign-in needs another load.
        User user = accountManager.getCurrentUser();
        if (user != null) {
            this.prefs = storageManager.getUserPreferences("feature_config", user);
        } else {
            this.prefs = storageManager.getPreferences("feature_config");
        }
    }
}
