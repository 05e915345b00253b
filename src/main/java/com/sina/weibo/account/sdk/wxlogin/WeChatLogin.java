/*
 * Starts a WeChat OAuth login through the WeChat Open SDK using one shared instance. getInstance
 * creates that instance on first use with the application context, and creating it registers the
 * app with the SDK. startLogin then checks that WeChat is installed and supports the SDK's API
 * level before it sends an authorization request.
 */
package com.sina.weibo.account.sdk.wxlogin;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weibo.saturn.core.util.Logger;

public class WeChatLogin {
    private static WeChatLogin instance;
    private IWXAPI api;

    //0为成功，-1未安装微信，-2版本不支持
    public int startLogin(){
        Logger.debug("acct_debug", "wxlogin isinstall:" + api.isWXAppInstalled() + ", issupport:" + (api.getWXAppSupportAPI() >= Build.SDK_INT));
        if (!api.isWXAppInstalled()) {
            return -1;
        }
        if (!(api.getWXAppSupportAPI() >= Build.SDK_INT)) {
            return -2;
        }
        Logger.debug("acct_debug", "send req start");
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value comes back in the authorization response, so the reply can be matched to
        // this request.
        req.state = "wbchaohua_login";
        api.sendReq(req);
        Logger.debug("acct_debug", "send req end");
        return 0;
    }

    private WeChatLogin(Context context) {
        initApi(context);
    }

    public static synchronized WeChatLogin getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the singleton from holding on to an Activity
            // for its whole lifetime.
            instance = new WeChatLogin(context.getApplicationContext());
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    private void initApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }
}
