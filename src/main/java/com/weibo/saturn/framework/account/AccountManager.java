package com.weibo.saturn.framework.account;

import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.exception.APIException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * User info manager, provide user info access and change.
 */
public interface AccountManager {

    /**
     * Callback used to get user info from async loading.
     */
    interface UserInfoCallback {
        /**
         * Also called by getUserInfo synchronously when info is already in memory.
         */
        void onUserInfoLoaded(UserInfo info);
    }

    /**
     * Get current user type: 0 none, 1 validated, 2 guest.
     */
    int getUserType();

    /**
     * Get user info from memory; if not present, load it asynchronously.
     */
    UserInfo getUserInfo(UserInfoCallback callback);

    void setUserInfo(UserInfo info);

    /**
     * Fetch user info from local cache or server.
     */
    UserInfo fetchUserInfo(boolean fetchServer) throws APIException, IOException, JSONException;

    /**
     * Load user info from local cache or server.
     */
    void requestUserInfo(boolean useLocal, UserInfoCallback callback);

    /**
     * Get current user.
     */
    User getCurrentUser();

    /**
     * Get user saved in persistence.
     */
    User getSavedUser();

    /**
     * 获得所有登录过的user
     */
    List<User> getAllUsers();

    /**
     * 获得所有已保存的账号
     */
    List<User> getUserList();

    /**
     * set current user.
     */
    void setCurrentUser(User user);

    /**
     * 从账号列表中移除该用户
     */
    void updateUser(User user);

    /**
     * save user.
     */
    void saveUser(User user);

    /**
     * Throws whatever the request service throws; a null user means no login took place.
     */
    User loginWithParam(IRequestParam param) throws Exception;

    void setUserChangeListener(UserChangeListener listener);

    /**
     * Restore user session.
     */
    void restoreSession();

    /**
     * Ignored while an earlier login task is still running.
     */
    void loginAsync(IRequestParam param);

    /**
     * Acts only when the current user is a guest.
     */
    void removeGuestUser();

    void checkGuestLogin();
}
