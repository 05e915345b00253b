/*
 * Performs an account login in the background for one of several login types, then fetches and
 * publishes the profile. doLogin uses params.loginType to pick a request builder and an AccountApi
 * or QuickAuthLogin call. When a callback is present, it validates the returned User and saves it
 * through AccountManager. It then posts to api/account/login with the user's gsid, stores the
 * UserInfo in AccountManager and ConfigPreferences, and broadcasts ACTION_LOGIN. Any throwable is
 * kept in error. deliverResult reports that error with an account hint, hides the progress, then
 * reports the user. Every static build*Params method ends with addCommonParams.
 */
package com.sina.weibo.account.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.deviceidjnisdk.DeviceId;
import com.w.video.R;
import com.sina.weibo.account.login.AccountApi;
import com.sina.weibo.account.quickauth.QuickAuthLogin;
import com.sina.weibo.account.sdk.model.AccessCode;
import com.sina.weibo.account.utils.AccessCodeHelper;
import com.sina.weibo.account.utils.AccountUtils;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.crypto.RsaEncryptor;
import com.weibo.saturn.framework.common.crypto.SecretSource;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.utils.BroadcastActions;
import com.weibo.saturn.framework.utils.DeviceUtils;
import com.weibo.saturn.core.util.Logger;

import org.json.JSONObject;

public class LoginTask extends ProgressAsyncTask<Void, Void, User> {

    /**
     * onUserSaved is called inside doLogin, after the user is stored and before the profile
     * request. The other two methods are called from deliverResult once the task finishes.
     */
    public interface LoginCallback {
        void onUserLoggedIn(User user);

        // accountHint is the params' account hint, else the uid of the params' user, else empty
        void onLoginError(Throwable error, String accountHint);

        void onUserSaved(User user);
    }

    /**
     * The helpers call onLoginSuccess before submitting the task. Having a listener set also makes
     * them disable this task's progress dialog.
     */
    public interface LoginSuccessListener {
        void onLoginSuccess();
    }

    /**
     * Carries the inputs for every login type in one object. Each builder reads only the fields
     * its type needs, and fields nobody sets stay null or zero.
     */
    public static class LoginParams {

        public LoginParams(int loginType) {
            this.loginType = loginType;
        }

        public LoginParams(int loginType, User user) {
            this.loginType = loginType;
            this.user = user;
        }

        /**
         * Picks the doLogin branch. Types 0, 5, 6, 7, 8, 10, 11 and 12 are handled. -1 or any
         * other value skips every branch, so the user stays null, error stays null, and only the
         * progress is hidden.
         */
        public int loginType = -1;
        public AccessCode accessCode;
        /**
         * When false, buildQqParams tells the builder to skip its user-validity check.
         */
        public boolean checkUserValid = true;
        /**
         * Sent as the operator post parameter, and only by buildWechatParams.
         */
        public String operator = "ct";

        // required when loginType is 0 or 12
        public User user;

        public String uid;
        public String password;
        public String phone;
        public String smsCode;
        public String areaCode;

        public String qqOpenId;
        public String qqAccessToken;
        public String qqExpiresIn;
        public String wechatCode;

        public String accountHint;

        public String code;
        public String retCode;
        public String smsVerifyCode;
        public String number;
        public String type;
        public String userId;
        public int phoneId;

        public String cfrom;
        public String mobileAccessToken;
        /**
         * Sent as isbind only by buildThirdPartyParams, and only when it is greater than zero.
         */
        public int isBind;

        /**
         * When non-null, type 5 logs in by username instead of phone. It also becomes params.uid,
         * which then sets the saved user's name.
         */
        public String userName;
    }

    private boolean progressDisabled = false;
    private BaseLayoutActivity loginActivity;
    private LoginCallback resultCallback;
    /**
     * Holds the throwable caught in doLogin. deliverResult reports it only when the callback and
     * params are both non-null.
     */
    private Throwable error;
    /**
     * Set by setUpdate. When true, the logged-in user is stored with saveUser instead of being
     * made current with setCurrentUser.
     */
    private boolean updateExisting = false;

    private LoginParams params;

    public LoginTask(BaseLayoutActivity activity, LoginCallback callback, LoginParams params) {
        super(activity);

        this.loginActivity = activity;
        this.resultCallback = callback;
        this.params = params;
    }

    private int getProgressMessage() {
        return R.string.logining;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // If the activity is gone, no dialog is shown. doLogin makes the same check and returns
        // null.
        if (!isActivityAlive()) {
            return;
        }
        if (!progressDisabled) {
            showProgress(getProgressMessage());
        }
    }

    @Override
    protected User doInBackground(Void... params) {
        return doLogin(params);
    }

    @Override
    protected void onPostExecute(User user) {
        deliverResult(user);
    }

    /**
     * Returns null with no error when the activity is gone or params is null. Otherwise it returns
     * whatever user the chosen branch produced, and any failure is left in error.
     */
    protected User doLogin(Void... params) {
        if (!isActivityAlive()) {
            return null;
        }
        User user = null;
        try {
            if (this.params == null) {
                return null;
            }
            switch (this.params.loginType) {
                case 0: // saved session
                    user = AccountApi.loginSimple(buildSessionParams(loginActivity, this.params));
                    break;
                case 5: // user name or phone with sms code
                    user = AccountApi.loginWithSmid(buildUsernameParams(loginActivity, this.params));
                    // The login name is copied into uid after the request so the saved user is
                    // named from it below, and username wins over phone. For example, with
                    // userName null and phone 123, uid becomes 123 and the saved user is named
                    // 123.
                    if (this.params.userName != null) {
                        this.params.uid = this.params.userName;
                    } else {
                        this.params.uid = this.params.phone;
                    }
                    break;
                case 11: // mobile access token
                    user = AccountApi.loginWithSmid(buildWechatParams(loginActivity, this.params));
                    break;
                case 10: // WeChat
                    user = AccountApi.loginWithSmid(buildThirdPartyParams(loginActivity, this.params, false, true));
                    break;
                case 6: // QQ
                    user = AccountApi.loginWithSmid(buildThirdPartyParams(loginActivity, this.params, true, false));
                    break;
                case 7: // uid and password
                    // buildQqParams sends the uid, the RSA-encrypted password and a secret
                    // computed over uid plus password.
                    user = AccountApi.loginWithSmid(buildQqParams(loginActivity, this.params));
                    break;
                case 8: // phone
                    user = AccountApi.loginWithSmid(buildPhoneParams(loginActivity, this.params));
                    break;
                case 12: // quick auth with the given user's token
                    // Type 12 reads params.user directly, so a null user here throws, and that
                    // throwable is reported as the error.
                    user = QuickAuthLogin.login(loginActivity,
                            this.params.user.getOauth2(), this.params.user.getUid(), null);
                    break;
            }
            // Saving happens only with a callback; without one the user is not stored, and the
            // profile request below uses the returned user's gsid.
            if (user != null && resultCallback != null) {
                // A user counts as valid only with a uid and at least one of gsid or oauth2.
                // Otherwise it is discarded, and the thrown exception becomes the error, so
                // nothing is saved or fetched.
                if (!((user.getGsid() != null || user.getOauth2() != null) && user.getUid() != null)) {
                    user = null;
                    throw new APIException("no uid or gsid");
                }
                Logger.log("zhangsan", "logintask result goto_scheme:" + user.getGoto_scheme() + ", fast:" + user
                        .getFastregist_callback_scheme());

                // A non-empty uid from params replaces the name on the returned user before it is
                // stored.
                if (!TextUtils.isEmpty(this.params.uid)) {
                    user.setName(this.params.uid);
                }

                AccountManager accountManager = ApolloApplication.getSysCore().getAppService(
                        AccountManager.class);
                if (accountManager != null) {
                    if (updateExisting) {
                        accountManager.saveUser(user);
                    } else {
                        accountManager.setCurrentUser(user);
                    }
                }

                StorageManager storageManager = ApolloApplication.getSysCore().getAppService(StorageManager.class);
                if (storageManager != null) {
                    SharedPreferences globalPref = storageManager.getUserPreferences(
                            "bottom_nav", user);
                    // Resets this user's saved bottom-navigation page index to 0. commit writes
                    // synchronously, which suits this background step.
                    globalPref.edit().putInt("bottom_nav_page_index", 0).commit();
                }

                resultCallback.onUserSaved(user);
            }

            // Runs whether or not a callback exists. A user that passed the check with only oauth2
            // has a null gsid, and that null is what gets passed for both parameters.
            if (user != null) {
                IRequestService requestService = loginActivity.getAppService(IRequestService.class);
                AccountManager accountManager = loginActivity.getAppService(AccountManager.class);
                // Reads the gsid from the user just returned.
                String gsid = user.getGsid();
                IResponse response = requestService.post(
                        new RequestParam.Builder(loginActivity).setShortUrl("api/account/login")
                                .setNeedIntercept(false).addPostParam("vgsid", gsid).addGetParam("gsid", gsid)
                                .build());
                // A transport failure or a non-zero code field aborts with an APIException. The
                // user stays non-null, so deliverResult reports both the error and the logged-in
                // user.
                if (!response.isSuccessful()) {
                    throw new APIException(response.getCode() + response.getMessage());
                }

                JSONObject obj = new JSONObject(response.getString());
                if (obj.optInt("code") != 0) {
                    throw new APIException(obj.toString());
                }
                // The result field is parsed into UserInfo and copied into four ConfigPreferences
                // keys before ACTION_LOGIN is broadcast, so receivers can read the stored profile.
                UserInfo userInfo = new Gson().fromJson(obj.optString("result"), UserInfo.class);
                accountManager.setUserInfo(userInfo);
                ConfigPreferences.put(ApolloApplication.getContext(), "user_name", userInfo.getScreen_name());
                ConfigPreferences.put(ApolloApplication.getContext(), "user_id", userInfo.getUid());
                ConfigPreferences.put(ApolloApplication.getContext(), "user_avatar", userInfo.getAvatar_large());
                ConfigPreferences.put(ApolloApplication.getContext(), "user_describe", userInfo.getDescription());

                AccountUtils.sendSelfBroadcast(loginActivity, new Intent(BroadcastActions.ACTION_LOGIN));
            }
        } catch (Throwable e) {
            error = e;
        }

        return user;
    }

    /**
     * Order matters: the error first, then the progress is hidden, then success is reported. If
     * the activity is gone, nothing is reported and the progress is not hidden.
     */
    protected void deliverResult(User user) {
        super.onPostExecute(user);

        if (!isActivityAlive()) {
            return;
        }
        if (error != null && resultCallback != null && params != null) {
            String hint = "";
            // With accountHint empty and params.user's uid 42, the hint is 42. With neither
            // present, an empty string is passed.
            if (!TextUtils.isEmpty(params.accountHint)) {
                hint = params.accountHint;
            } else if (params.user != null && !TextUtils.isEmpty(params.user.getUid())) {
                hint = params.user.getUid();
            }
            resultCallback.onLoginError(error, hint);
        }
        if (!progressDisabled) {
            hideProgress();
        }
        if (user != null && resultCallback != null) {
            resultCallback.onUserLoggedIn(user);
        }
    }

    /**
     * Must be called before submit, because onPreExecute and deliverResult read this flag.
     */
    public void disableProgress() {
        progressDisabled = true;
    }

    public void setUpdate() {
        updateExisting = true;
    }

    /**
     * Requires params.user. It sends that user's gsid and uid, plus a secret the SecretSource
     * service calculates from the uid.
     */
    public static RequestParam.Builder buildSessionParams(ApolloContext apolloContext,
                                                          LoginParams params) {
        User user = params.user;
        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false);
        builder.addGetParam("gsid", user.getGsid());
        builder.addGetParam("u", user.getUid());
        builder.addGetParam("s", ApolloApplication.getSysCore().getAppService(SecretSource.class
        ).calculateSecret(user.getUid()));
        addCommonParams(builder, apolloContext.getApolloCore().context);
        return builder;
    }

    public static RequestParam.Builder buildUsernameParams(ApolloContext apolloContext,
                                                           LoginParams params) {
        // The identifier is chosen in this order: username if set; else the phone with the area
        // code prefixed, when AccountUtils treats areaCode as overseas; else the bare phone with
        // an empty area. For example, if areaCode "852 " counts as overseas and phone is 1234,
        // phone becomes 8521234 while area keeps "852 " untrimmed.
        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false).setNeedIntercept(false);
        if (params.userName != null) {
            builder.addGetParam("username", params.userName);
        } else if (AccountUtils.isOverseasPhone(params.areaCode)) {
            builder.addGetParam("phone", params.areaCode.trim() + params.phone);
            builder.addGetParam("area", params.areaCode);
        } else {
            builder.addGetParam("phone", params.phone);
            builder.addGetParam("area", "");
        }
        builder.addGetParam("smscode", params.smsCode);
        builder.addGetParam("cfrom", params.cfrom);
        builder.addGetParam("number", params.number);
        builder.addGetParam("s", "");
        builder.addGetParam(AccessCodeHelper.buildAccessCodeBundle(params.accessCode));
        addCommonParams(builder, apolloContext.getApolloCore().context);
        return builder;
    }

    /**
     * The secret is added only when a SecretSource service exists, and it is computed over uid
     * concatenated with password. If RSA encryption throws, p is sent as an empty string.
     */
    public static RequestParam.Builder buildQqParams(ApolloContext apolloContext, LoginParams params) {
        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false).setNeedIntercept(false);
        SecretSource secretInterceptor = ApolloApplication.getSysCore().getAppService(SecretSource.class);
        if (secretInterceptor != null) {
            String secret = secretInterceptor.calculateSecret(params.uid + params.password);
            builder.addGetParam("s", secret);
        }
        String password = "";
        try {
            password = new RsaEncryptor().encrypt(params.password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.addGetParam("flag", "1");
        builder.addGetParam("u", params.uid);
        builder.addGetParam("p", password);
        builder.addGetParam(AccessCodeHelper.buildAccessCodeBundle(params.accessCode));
        if (!params.checkUserValid) {
            builder.disableCheckUserValid();
        }
        addCommonParams(builder, apolloContext.getApolloCore().context);
        return builder;
    }

    /**
     * Used by type 11. It sends the mobile access token and operator as post parameters, with
     * easyregister set to 1 and an empty s.
     */
    public static RequestParam.Builder buildWechatParams(ApolloContext apolloContext, LoginParams params) {
        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false).setNeedIntercept(false);
        builder.addPostParam("mobile_accesstoken", params.mobileAccessToken);
        builder.addPostParam("easyregister", "1");
        builder.addGetParam("s", "");

        builder.addPostParam("operator", params.operator);
        addCommonParams(builder, apolloContext.getApolloCore().context);
        return builder;
    }

    /**
     * Third-party data takes precedence. A non-empty qqOpenId adds the QQ fields; failing that, a
     * non-empty wechatCode adds the WeChat fields; otherwise the uid and password fields are built
     * as in buildQqParams. In that last branch, a second s value follows the empty one when a
     * SecretSource exists.
     */
    public static RequestParam.Builder buildPhoneParams(ApolloContext apolloContext, LoginParams params) {
        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false).setNeedIntercept(false);
        builder.addGetParam("code", params.code);
        builder.addGetParam("retcode", params.retCode);
        builder.addGetParam("phone", params.phone);
        builder.addGetParam("smsverifycode", params.smsVerifyCode);
        builder.addGetParam("number", params.number);
        builder.addGetParam("type", params.type);
        builder.addGetParam("user_id", params.userId);
        builder.addGetParam("phone_id", params.phoneId);
        builder.addGetParam("s", "");
        if (!TextUtils.isEmpty(params.qqOpenId)) {
            builder.addGetParam("qqopenid", params.qqOpenId);
            builder.addGetParam("qqaccesstoken", params.qqAccessToken);
            builder.addGetParam("qqtokenexpiresin", params.qqExpiresIn);
            builder.addGetParam("thirdsource", "qq");
        } else if (!TextUtils.isEmpty(params.wechatCode)) {
            builder.addGetParam("wechat_code", params.wechatCode);
            builder.addGetParam("thirdsource", "wechat");
        } else {
            builder.addGetParam("flag", "1");
            builder.addGetParam("u", params.uid);
            SecretSource secretInterceptor = ApolloApplication.getSysCore().getAppService(SecretSource.class);
            if (secretInterceptor != null) {
                String secret = secretInterceptor.calculateSecret(params.uid + params.password);
                builder.addGetParam("s", secret);
            }
            String password = "";
            try {
                password = new RsaEncryptor().encrypt(params.password);
            } catch (Exception e) {
                e.printStackTrace();
            }

            builder.addGetParam("p", password);
        }
        addCommonParams(builder, apolloContext.getApolloCore().context);
        return builder;
    }

    /**
     * isQq and isWeChat choose the credential block, and doLogin passes exactly one of them as
     * true. The phone, sms code, cfrom and number fields are added whatever their values.
     */
    public static RequestParam.Builder buildThirdPartyParams(ApolloContext apolloContext,
                                                             LoginParams params, boolean isQq, boolean isWeChat) {
        RequestParam.Builder builder = new RequestParam.Builder(apolloContext, false).setNeedIntercept(false);
        if (isQq) {
            builder.addGetParam("qqopenid", params.qqOpenId);
            builder.addGetParam("qqaccesstoken", params.qqAccessToken);
            builder.addGetParam("qqtokenexpiresin", params.qqExpiresIn);
            builder.addGetParam("thirdsource", "qq");
            builder.addGetParam("s", "");
        }
        if (isWeChat) {
            builder.addGetParam("wechat_code", params.wechatCode);
            builder.addGetParam("thirdsource", "wechat");
            builder.addGetParam("s", "");
        }
        if (! TextUtils.isEmpty(params.mobileAccessToken)) {
            builder.addGetParam("mobile_accesstoken", params.mobileAccessToken);
        }
        if (params.isBind > 0) {
            builder.addGetParam("isbind", params.isBind);
        }
        builder.addGetParam("phone", params.phone);
        builder.addGetParam("smsverifycode", params.smsCode);
        builder.addGetParam("cfrom", params.cfrom);
        builder.addGetParam("number", params.number);
        addCommonParams(builder, apolloContext.getApolloCore().context);
        return builder;
    }

    /**
     * Adds both device identifiers. The current user's uid is sent as guestid only when that
     * user's type is 1. It also sets getcookie, getuser and getoauth to 1 and adds device_name and
     * entity_type as post parameters.
     */
    public static void addCommonParams(RequestParam.Builder builder, Context context) {
        builder.addGetParam("device_id", DeviceId
                .getDeviceId(context));

        builder.addGetParam("imei", DeviceUtils
                .getDeviceId(context));

        AccountManager accountManager = ApolloApplication.getSysCore().getAppService(AccountManager.class);

        if (accountManager != null) {
            User currentUser = accountManager.getCurrentUser();
            if (currentUser != null) {
                if (1 == currentUser.getUserType()) {//guest id
                    builder.addGetParam("guestid", currentUser.getUid());
                }
            }
        }

        builder.addPostParam("getcookie", 1);
        builder.addPostParam("getuser", 1);
        builder.addPostParam("getoauth", 1);

        builder.addPostParam("device_name", DeviceUtils.getDeviceModel());
        builder.addPostParam("entity_type", 3);
    }
}
