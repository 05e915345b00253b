/*
 * Keeps the signed-in User in memory, persists it through two Room DAOs and caches its UserInfo.
 * restoreSession loads the stored current user at startup. setCurrentUser switches users: it marks
 * the new user active and every stored user inactive, saves it, drops cached info and notifies the
 * single UserChangeListener. User info comes from memory, from a background LoadUserInfoTask, or
 * synchronously from storage or the server in fetchUserInfo. Guest login is retried through
 * loginAsync only when the last stored login is at least a day old.
 */
package com.weibo.saturn.framework.account;

import android.arch.persistence.room.migration.Migration;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.account.datasource.AccountDataBase;
import com.weibo.saturn.framework.account.datasource.UserDao;
import com.weibo.saturn.framework.account.datasource.UserListDao;
import com.weibo.saturn.framework.account.datasource.UserListDataBase;
import com.weibo.saturn.framework.account.datasource.UserSchemaV1;
import com.weibo.saturn.framework.account.datasource.UserSchemaV2;
import com.weibo.saturn.framework.account.login.LoadUserInfoTask;
import com.weibo.saturn.framework.account.login.LoginRequestFactory;
import com.weibo.saturn.framework.account.login.LoginSaveTask;
import com.weibo.saturn.framework.account.login.UserInfoFetcher;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.utils.UserConfigHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * User info manager, provide user info access and change.
 */
public class AccountManagerImpl implements AccountManager {
    // current user
    private User currentUser;
    /**
     * Full profile of currentUser; getUserInfo drops it when its uid no longer matches.
     */
    private UserInfo userInfo;
    private UserDao accountDao;
    /**
     * Saved-account list kept apart from the account database; saveUser adds only named guests,
     * and updateUser deletes from it.
     */
    private UserListDao userListDao;
    private ApolloContext appCore;
    private IRequestService requestService;

    /**
     * Reused by requestUserInfo, which starts a new task only when none exists or the last one has
     * finished; calls made while a task runs are dropped along with their callbacks.
     */
    private LoadUserInfoTask guestLoginTask;
    /**
     * Same rule for loginAsync: a login that arrives while a task is running is dropped.
     */
    private LoginSaveTask loginTask;
    /**
     * Holds a single listener; a later setUserChangeListener call replaces the earlier one.
     */
    private UserChangeListener listener;

    public AccountManagerImpl(ApolloContext core) {
        appCore = core;
        DatabaseProvider dbService = core.getAppService(DatabaseProvider.class);
        // The account database is opened with two migrations, from version 1 to 2 and from 2 to 3.
        accountDao = dbService.getDatabase(AccountDataBase.class, "account", false,
                new Migration[]{new UserSchemaV1(1, 2), new UserSchemaV2(2, 3)}).getUserDao();
        userListDao = dbService.getDatabase(UserListDataBase.class, "userlist").getUserListDao();
        requestService = core.getAppService(IRequestService.class);
    }

    @Override
    public void restoreSession() {
        // Only a stored user with a non-empty uid is taken; otherwise currentUser keeps its value
        // and nothing below runs.
        loadCachedUser();
        if (currentUser != null) {
            // The old user is null because this restores a session rather than switching from one;
            // getUserInfo(null) then starts a background load with no callback when no info is
            // cached.
            notifyUserChanged(currentUser, null);
            refreshConfig(true);
            getUserInfo(null);
        }
    }

    /**
     * Load user saved in database.
     */
    private void loadCachedUser() {
        User user = accountDao.getCurrentUser();
        if (hasUid(user)) {
            currentUser = user;
        }
    }

    private void refreshConfig(boolean beforeLogin) {
        applyConfig(beforeLogin);
    }

    /**
     * Notify listener when user changed.
     */
    private void notifyUserChanged(User newUser, User oldUser) {
        if (listener != null) {
            listener.onUserChanged(newUser, oldUser);
        }
    }

    private void applyConfig(boolean beforeLogin) {
        ConfigProvider configProvider = appCore.getAppService(ConfigProvider.class);
    }

    /**
     * Get current user type.
     *
     * @return user type.
     */
    public int getUserType() {
        // Maps the stored type to the returned code: stored 1 gives 1, stored 0 gives 2, and any
        // other value, or no user with a uid, gives 0.
        int type = 0;
        if (hasUid(currentUser)) {
            switch (currentUser.getUserType()) {
                case 1:
                    type = 1;
                    break;
                case 0:
                    type = 2;
                    break;
                default:
                    type = 0;
                    break;
            }
        }
        return type;
    }

    /**
     * Get current user.
     *
     * @return current user.
     */
    public User getCurrentUser() {
        return currentUser;
    }

    public UserInfo getUserInfo(final UserInfoCallback callback) {
        if (userInfo != null) {
            // The numeric uid is made a String by concatenation so it can be compared with the
            // User's string uid; on a mismatch the stale info is cleared and reloaded below.
            String uid = userInfo.getUid() + "";
            if (currentUser.getUid().equals(uid)) {
                if (callback != null) {
                    callback.onUserInfoLoaded(userInfo);
                }
                return userInfo;
            } else {
                userInfo = null;
            }
        }
        if (userInfo == null && currentUser != null) {
            // Returns a placeholder that holds only the screen name right away; the full info
            // comes later through callback, provided a background load is started.
            UserInfo info = new UserInfo();
            info.setScreen_name(currentUser.getScreen_name());
            requestUserInfo(false, callback);
            return info;
        }
        return null;
    }

    private void clearUserInfo() {
        userInfo = null;
    }

    public void requestUserInfo(boolean onlyCache, UserInfoCallback callback) {
        if (guestLoginTask == null || guestLoginTask.getStatus() == ExtendedAsyncTask.Status.FINISHED) {
            guestLoginTask = new LoadUserInfoTask(appCore, callback);
            // The task gets onlyCache as its single parameter; getUserInfo passes false.
            guestLoginTask.setmParams(new Boolean[]{onlyCache});
            ExecutorManager.getInstance().execute(guestLoginTask, AsyncUtils.Business.LOW_IO);
        }
    }

    public void setUserInfo(UserInfo u) {
        userInfo = u;
    }

    public User getSavedUser() {
        return accountDao.getDefaultUser();
    }

    public List<User> getAllUsers() {
        return accountDao.getAllUsers();
    }

    public List<User> getUserList() {
        return userListDao.getAllUsers();
    }

    /**
     * Set current user.
     */
    public void setCurrentUser(User user) {
        // Copies the previous user before overwriting it, so the listener receives the old values;
        // null when no one was signed in.
        User old = currentUser != null ? currentUser.cloneSafe() : null;
        currentUser = user;
        // State 1 marks the active user. setAllUsersState(0) runs before saveUser, so the reset
        // cannot overwrite this user's stored state of 1.
        currentUser.setUserState(1);
        refreshConfig(false);
        setAllUsersState(0);
        clearUserInfo();
        saveUser(user);
        notifyUserChanged(currentUser, old);
        UserConfigHelper.getInstance(appCore).applyUser(user);
    }


    private void setAllUsersState(int state) {
        // Reads every stored user, changes the flag in memory and writes the whole list back in
        // one insertUsers call.
        List<User> users = accountDao.getAllUsers();
        for (User user : users) {
            user.setUserState(state);
        }
        accountDao.insertUsers(users);
    }

    public void saveUser(User user) {
        accountDao.insertUser(user);
        // Only a guest, meaning type 0 with a uid, that also has a non-empty name goes into the
        // saved-account list.
        if (isGuestUser(user) && !TextUtils.isEmpty(user.getName())) {
            userListDao.saveUser(user);
        }
    }

    public void updateSavedUser(User user) {
        accountDao.updateUser(user);
    }

    /**
     * Login with param.
     */
    @Override
    public User loginWithParam(IRequestParam param) throws Exception {
        // requestService.get maps the response to a User; a null result leaves the current user
        // unchanged and is returned as is.
        User user = requestService.get(param, User.class);
        if (user != null) {
            // Type 1 marks a validated login, which getUserType reports as 1.
            user.setUserType(1);
            storeAid(user);
            setCurrentUser(user);

            // Records the time so that checkGuestLogin skips logging in again for the next 24
            // hours.
            saveGuestLoginTimestamp();
        }
        return user;
    }

    @Override
    public void loginAsync(IRequestParam param) {
        if (loginTask == null || loginTask.getStatus() == ExtendedAsyncTask.Status.FINISHED) {
            loginTask = new LoginSaveTask();
            loginTask.setmParams(new IRequestParam[]{param});
            ExecutorManager.getInstance().execute(loginTask);
        }

    }

    /**
     * 86400000 ms is 24 × 60 × 60 × 1000. With no stored timestamp the default of 0 makes the
     * difference far larger, so the first check starts a login.
     */
    @Override
    public void checkGuestLogin() {
        // 距离上次游客登录时间大于一天
        if (System.currentTimeMillis() - getGuestLoginTimestamp() >= 86400000L) {
            loginAsync(LoginRequestFactory.buildLoginRequest(ApolloApplication.getSysCore()));
        }
    }

    private static long getGuestLoginTimestamp() {
        return ApolloApplication.getSysCore().getAppService(StorageManager.class)
                .getPreferences("ACCOUNT_LOGIN")
                .getLong("guestLogin_timestamp", 0L);
    }

    /**
     * Stores the current time under the same key and preferences name that getGuestLoginTimestamp
     * reads.
     */
    private static void saveGuestLoginTimestamp() {
        ApolloApplication.getSysCore().getAppService(StorageManager.class)
                .getPreferences("ACCOUNT_LOGIN")
                .edit()
                .putLong("guestLogin_timestamp", System.currentTimeMillis())
                .commit();
    }

    @Override
    public void removeGuestUser() {
        // Acts only when the current user is a guest, which getUserType reports as 2.
        if (getUserType() == 2) {
            updateSavedUser(getCurrentUser());
            // if has record on persisted list, use it.
            User savedUser = getPersistedUser();
            // Falls back to the most recent stored user if that user is valid. Otherwise
            // currentUser and the cached info are cleared directly, so no UserChangeListener call
            // is made.
            if (savedUser != null && savedUser.isValid()) {
                setCurrentUser(savedUser);
            } else {
                currentUser = null;
                clearUserInfo();
            }
        }
    }

    private User getPersistedUser() {
        return accountDao.getLatestUser();
    }

    private boolean hasUid(User user) {
        if (user == null) {
            return false;
        }
        // A null user and an empty uid both count as having no uid.
        return !TextUtils.isEmpty(user.getUid());
    }

    private boolean isGuestUser(User user) {
        // Same as hasUid(user) && user.getUserType() == 0.
        return !hasUid(user) ? false : (user.getUserType() == 0);
    }

    private void storeAid(User user) {
        ConfigProvider configProvider = appCore.getAppService(ConfigProvider.class);
        // Treats the config returned for index 0 as an AppConfig and stores the login's aid in it.
        AppConfig config = (AppConfig)configProvider.getConfig(0);
        config.setAid(user.getAid());
    }

    /**
     * Fetch user info from local cache or server.
     */
    @Override
    public UserInfo fetchUserInfo(boolean requestServer) throws APIException, IOException, JSONException {
        User user = getCurrentUser();
        return resolveUserInfo(requestServer, user);
    }

    private UserInfo resolveUserInfo(boolean requestServer, User user) throws APIException, IOException, JSONException {
        StorageManager storage = ApolloApplication.getSysCore().getAppService(StorageManager.class);
        UserInfo info;
        // When requestServer is true the server is always asked and the cache is overwritten; when
        // false the cache is tried first.
        if (requestServer) {
            info = UserInfoFetcher.fetchUserInfo(appCore, user);
            storage.saveUserObject(info, user, "account", "full_user_info",
                    StorageManager.STRATEGY.KEEP);
        } else {
            UserInfo cacheInfo = null;
            // Any failure while loading the cache, including a failed cast, is swallowed and
            // handled as a cache miss.
            try {
                cacheInfo = (UserInfo) storage.loadUserObject(user, "account",
                        "full_user_info", StorageManager.STRATEGY.KEEP,
                        UserInfo.class.getClassLoader());
            } catch (Throwable e) {
            }
            // On a miss the info is fetched and saved, so a later call with requestServer false
            // finds it in the cache.
            if (cacheInfo == null) {
                info = UserInfoFetcher.fetchUserInfo(appCore, user);
                storage.saveUserObject(info, user, "account", "full_user_info",
                        StorageManager.STRATEGY.KEEP);
            } else {
                info = cacheInfo;
            }
        }
        return info;
    }

    @Override
    public void setUserChangeListener(UserChangeListener l) {
        this.listener = l;
    }

    @Override
    public void updateUser(User user) {
        // Deletes the user only from the saved-account list; the account database is left as it
        // is.
        userListDao.deleteUser(user);
    }
}
