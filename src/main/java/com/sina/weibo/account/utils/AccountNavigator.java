/*
 * Starts the account flows that leave the current screen. Forgot-password and register go through
 * the Router, while SMS and account-safety verification launch activities with Intent extras. The
 * three account-safety methods copy the same five fields from a server RequestErrorMessage and
 * differ only in the credentials they add for password, QQ or WeChat login. All three use request
 * code 8, so their results cannot be told apart by request code alone.
 */
package com.sina.weibo.account.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.account.VerifyAccountSafeActivity;
import com.sina.weibo.account.VerifySmsCodeActivity;
import com.sina.weibo.account.login2.QqLoginHelper;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.PageContext;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;

public class AccountNavigator {

    public static void openForgotPassword(ApolloContext apolloContext, String loginName) {
        // Config slot 0 is cast to AppConfig, so the cast throws if that slot holds another config
        // type.
        AppConfig appConfig = (AppConfig) apolloContext.getAppService(ConfigProvider.class).getConfig(0);
        String aid = "" + appConfig.getAid();
        // Only the login name is URL-encoded; the from and locale values are appended as they are.
        String account = "&loginname=" + Uri.encode(loginName);
        String from = "&from=" + appConfig.getFrom();
        String lang = "&lang=" + appConfig.getLocale();
        Uri uri = Uri.parse("https://security.weibo.com/iforgot/loginname" + aid
                + account + from + "&showmenu=0" + lang);
        Router.getInstance().from(uri).navigate(apolloContext);
    }

    public static void openRegister(ApolloContext apolloContext) {
        Router.getInstance().from("/account/register").navigate(apolloContext);
    }

    public static void startSmsVerify(PageContext pageContext, int verifyMode, String phone,
                                      String password, String cfrom) {
        // The password and cfrom extras are left out when empty, so the receiving activity sees
        // them as absent rather than blank.
        Intent intent = new Intent(pageContext.getApolloCore().context, VerifySmsCodeActivity.class);
        intent.putExtra("phone", phone);
        if (!TextUtils.isEmpty(password)) {
            intent.putExtra("password", password);
        }
        if (!TextUtils.isEmpty(cfrom)) {
            intent.putExtra("cfrom", cfrom);
        }
        intent.putExtra("verify_mode", verifyMode);
        pageContext.startActivity2(intent, null);
    }

    /**
     * Same as startSmsVerify, but it also passes a code extra, again only when it is not empty.
     */
    public static void startSmsVerifyWithCode(PageContext pageContext, int verifyMode,
                                              String phone, String password, String cfrom, String code) {
        Intent intent = new Intent(pageContext.getApolloCore().context, VerifySmsCodeActivity.class);
        intent.putExtra("phone", phone);
        if (!TextUtils.isEmpty(password)) {
            intent.putExtra("password", password);
        }
        if (!TextUtils.isEmpty(cfrom)) {
            intent.putExtra("cfrom", cfrom);
        }
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("code", code);
        }
        intent.putExtra("verify_mode", verifyMode);
        pageContext.startActivity2(intent, null);
    }


    /**
     * Unlike the SMS methods, every extra is put even when it is null. The launch goes through
     * startActivityForResultWithOptions with no options.
     */
    public static void startAccountSafeVerify(PageContext pageContext, RequestErrorMessage error,
                                              String account, String password) {
        Intent intent = new Intent(pageContext.getApolloCore().context, VerifyAccountSafeActivity.class);
        intent.putExtra("msgverify", error.msgverify);
        intent.putExtra("phonelist", error.phone_list);
        intent.putExtra("phone", error.phone);
        intent.putExtra("retcode", error.retcode);
        intent.putExtra("code", error.code);
        intent.putExtra("account", account);
        intent.putExtra("pwd", password);
        pageContext.startActivityForResultWithOptions(intent, 8, null);
    }

    /**
     * Passes the QQ session from the helper (open id, token and expiry) in place of account and
     * password; the other four extras match the password variant.
     */
    public static void startQqAccountSafeVerify(PageContext pageContext, RequestErrorMessage error, QqLoginHelper qqHelper) {
        Intent intent = new Intent(pageContext.getApolloCore().context, VerifyAccountSafeActivity.class);
        intent.putExtra("msgverify", error.msgverify);
        intent.putExtra("phonelist", error.phone_list);
        intent.putExtra("phone", error.phone);
        intent.putExtra("retcode", error.retcode);
        intent.putExtra("code", error.code);
        intent.putExtra("extra_qq_openid", qqHelper.getOpenId());
        intent.putExtra("extra_qq_token", qqHelper.getAccessToken());
        intent.putExtra("extra_qq_expores", qqHelper.getExpiresIn());
        pageContext.startActivityForResult2(intent, 8);
    }

    /**
     * Passes the WeChat authorization code in place of account credentials, and launches the same
     * way as the QQ variant.
     */
    public static void startWechatAccountSafeVerify(PageContext pageContext, RequestErrorMessage error, String code) {
        Intent intent = new Intent(pageContext.getApolloCore().context, VerifyAccountSafeActivity.class);
        intent.putExtra("msgverify", error.msgverify);
        intent.putExtra("phonelist", error.phone_list);
        intent.putExtra("phone", error.phone);
        intent.putExtra("retcode", error.retcode);
        intent.putExtra("code", error.code);
        intent.putExtra("extra_wechat_code", code);
        pageContext.startActivityForResult2(intent, 8);
    }
}
