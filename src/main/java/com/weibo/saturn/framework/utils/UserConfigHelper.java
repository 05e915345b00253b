/*
 * Lazily built singleton around the first ApolloContext passed in; applyUser looks up the
 * ConfigProvider service and refreshes config 2 so that it reads the signed-in user's store.
 */
package com.weibo.saturn.framework.utils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.ConfigProvider;

/**
 * Points the user config (config 2) at the store of the user now signed in.
 */
public class UserConfigHelper {
    private static UserConfigHelper instance;
    private final ApolloContext core;

    private UserConfigHelper(ApolloContext core) {
        this.core = core;
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized UserConfigHelper getInstance(ApolloContext core) {
        if (instance == null) {
            instance = new UserConfigHelper(core);
        }
        return instance;
    }

    public void applyUser(User user) {
        core.getAppService(ConfigProvider.class).getConfig(2).refresh();
    }
}
