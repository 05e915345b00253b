/*
 * Static calls for phone registration, SMS login codes, login and binding a phone to a third-party
 * login. Each points a caller-filled request builder at its endpoint and posts it through the
 * app's IRequestService. A missing request service yields a null result in every call, and four of
 * them also return null for a null builder. The registration, code and binding calls rethrow only
 * APIException and turn other failures into null, while both login calls let exceptions propagate.
 * The credential login also sends a first-login flag, kept in the ACCOUNT_LOGIN preferences and
 * cleared once a login returns a user with a uid.
 */
package com.sina.weibo.account.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.account.models.NewRegistResult;
import com.sina.weibo.account.models.ThirdBindPhoneResult;
import com.weibo.saturn.core.base.ApolloCore;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.core.util.Logger;

public class AccountApi {

    /**
     * 通过手机号码注册
     *
     * @throws APIException
     */
    public static NewRegistResult registerByPhone(RequestParam.Builder builder) throws APIException {
        if (builder == null) {
            return null;
        }

        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        if (service == null) {
            return null;
        }

        NewRegistResult registResult = null;

        ConfigProvider provider = ApolloApplication.getSysCore().getAppService(ConfigProvider.class);
        // Config slot 0 is read as AppConfig, and its extra value is sent as smid only when it is
        // non-empty.
        AppConfig appConfig = (AppConfig) provider.getConfig(0);

        String extra = appConfig.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            builder.addPostParam("smid", extra);
        }

        // Building and posting sit inside the catch, so an APIException reaches the caller, while
        // any other failure, including a build error, leaves registResult null.
        try {
            RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/register/by_phone")
                    .setRequestType(IRequestParam.RequestType.POST)
                    .build();

            registResult = service.post(param, NewRegistResult.class);
        } catch (Throwable e) {
            if (e instanceof APIException) {
                throw (APIException) e;
            }
        }

        return registResult;
    }

    /**
     * 发送注册短信
     *
     * @throws APIException
     */
    public static NewRegistResult sendRegisterCode(RequestParam.Builder builder) throws APIException {
        // Sets the endpoint and POST type, then hands the request to postRegisterRequest for the
        // shared error handling.
        RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/register/sendcode")
                .setRequestType(IRequestParam.RequestType.POST)
                .build();

        NewRegistResult result = postRegisterRequest(param);

        return result;
    }

    /**
     * 快速登陆获取验证码
     *
     * @throws APIException
     */
    public static NewRegistResult sendLoginCode(RequestParam.Builder builder) throws APIException {
        // Same flow as sendRegisterCode; only the endpoint differs.
        RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/account/login_sendcode")
                .setRequestType(IRequestParam.RequestType.POST)
                .build();

        NewRegistResult result = postRegisterRequest(param);

        return result;
    }

    /**
     * 验证登陆短信
     *
     * @throws APIException
     */
    public static NewRegistResult verifyLoginSms(RequestParam.Builder builder) throws APIException {
        // Same flow as sendRegisterCode, posting the SMS code check to the login verify endpoint.
        RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/account/login_smsverify")
                .setRequestType(IRequestParam.RequestType.POST)
                .build();

        NewRegistResult result = postRegisterRequest(param);

        return result;
    }

    /**
     * Shared poster for the three code calls. It returns null for a null param or a missing
     * service, logs the parsed result under the devuser tag, rethrows APIException and maps any
     * other Throwable to null.
     */
    private static NewRegistResult postRegisterRequest(RequestParam param) throws APIException {
        if (param == null) {
            return null;
        }

        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        if (service == null) {
            return null;
        }

        NewRegistResult result = null;

        try {
            result = service.post(param, NewRegistResult.class);
            Logger.debug("devuser", "register sendcode result:" + result);
        } catch (Throwable e) {
            if (e instanceof APIException) {
                throw (APIException) e;
            }
        }

        return result;
    }

    /**
     * 使用用户凭证即可登陆
     *
     * @throws APIException
     */
    public static User loginWithSmid(RequestParam.Builder builder) throws Exception {
        if (builder == null) {
            return null;
        }

        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        if (service == null) {
            return null;
        }

        User result = null;

        ConfigProvider provider = ApolloApplication.getSysCore().getAppService(ConfigProvider.class);
        AppConfig appConfig = (AppConfig) provider.getConfig(0);

        String extra = appConfig.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            builder.addPostParam("smid", extra);
        }

        // 添加gsid参数
        builder.addGetParam("gsid", "");

        // firstLogin=1 is sent until some login returns a user with a non-empty uid. The
        // preference defaults to true, so a fresh install sends it.
        if (isFirstLogin()) {
            builder.addPostParam("firstLogin", 1);
        }

        RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/account/login")
                .setRequestType(IRequestParam.RequestType.POST)
                .build();
        // There is no try here, so any exception from the post reaches the caller and the stored
        // first-login flag stays set.
        result = service.post(param, User.class);

        if (result != null) {
            clearFirstLogin(result);
        }

        return result;
    }

    /**
     * 尝试登陆账号
     *
     * @throws APIException
     */
    public static User loginSimple(RequestParam.Builder builder) throws Exception {
        if (builder == null) {
            return null;
        }

        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        if (service == null) {
            return null;
        }

        User result = null;

        // Same endpoint as loginWithSmid, but without smid, gsid or the first-login flag, and it
        // leaves the stored flag untouched.
        RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/account/login")
                .setRequestType(IRequestParam.RequestType.POST)
                .build();
        result = service.post(param, User.class);

        return result;
    }

    /**
     * 第三方登录绑定手机号码
     *
     * @throws APIException
     */
    public static ThirdBindPhoneResult bindThirdPhone(RequestParam.Builder builder) throws APIException {
        if (builder == null) {
            return null;
        }

        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        if (service == null) {
            return null;
        }

        ThirdBindPhoneResult registResult = null;

        try {
            // Only the endpoint is set; the request type stays as the caller's builder has it.
            RequestParam param = builder.setShortUrl("https://api.social-cn.example/2/account/bind_third_phone").build();
            registResult = service.post(param, ThirdBindPhoneResult.class);
        } catch (Throwable e) {
            if (e instanceof APIException) {
                throw (APIException) e;
            }
        }

        return registResult;
    }

    /**
     * Reads the flag from the ACCOUNT_LOGIN preferences, where an absent key counts as true.
     */
    private static boolean isFirstLogin() {
        ApolloCore applicationContext = ApolloApplication.getSysCore();
        StorageManager service = applicationContext.getAppService(StorageManager.class);
        SharedPreferences preferences = service.getPreferences("ACCOUNT_LOGIN");
        return preferences.getBoolean("sp_key_is_first_login", true);
    }

    private static void clearFirstLogin(User user) {
        // 首次登陆，之后不再需要发送此参数
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return;
        }

        if (TextUtils.isEmpty(user.getUid())) {
            return;
        }

        ApolloCore applicationContext = ApolloApplication.getSysCore();
        StorageManager service = applicationContext.getAppService(StorageManager.class);
        SharedPreferences preferences = service.getPreferences("ACCOUNT_LOGIN");

        // commit writes synchronously, so the flag is stored before loginWithSmid returns its
        // user.
        preferences.edit().putBoolean("sp_key_is_first_login", false).commit();
    }
}
