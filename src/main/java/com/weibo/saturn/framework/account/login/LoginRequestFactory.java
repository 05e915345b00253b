/*
 * Assembles the GET request for the guest login endpoint. It adds device details, a secret that
 * the SecretSource service computes from the device id's first 32 characters, the package name,
 * its signature and mfp from AidTask, and, when a current user has a non-empty gsid, that value as
 * sub. The request skips interception and user-validity checks.
 */
package com.weibo.saturn.framework.account.login;

import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.crypto.SecretSource;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.utils.AidTask;

/**
 * Builds the guest login request.
 */

public class LoginRequestFactory {

    public static RequestParam buildLoginRequest(ApolloContext context) {
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("https://api.service.example/2/guest/login");
        builder.disableCheckUserValid();

        String deviceId = DeviceId.getDeviceId(context.getApolloCore().appContext);
        builder.addGetParam("device_name", com.sina.deviceidjnisdk.a_2.a());
        // A null or empty device id gives an empty input string; a non-empty id must be at least
        // 32 characters long, or substring throws.
        String str = context
                .getApolloCore()
                .getAppService(SecretSource.class)
                .calculateSecret(
                        TextUtils.isEmpty(deviceId) ? "" : deviceId
                                .substring(0, 32));
        builder.addGetParam("ds", str);
        builder.addGetParam("entity_type", 3);
        String pack = context.getApolloCore().appContext.getPackageName();
        String sign = AidTask.getInstance(context.getApolloCore().appContext).getSign(
                context.getApolloCore().appContext, pack);
        String mfp = AidTask.getInstance(context.getApolloCore().appContext).getMfp(
                context.getApolloCore().appContext);
        builder.addGetParam("mfp", mfp);
        builder.addGetParam("packagename", pack);
        builder.addGetParam("key_hash", sign);
        builder.setNeedIntercept(false);
        //add gsid
        AccountManager accountManager = context.getAppService(AccountManager.class);
        // The service and the current user may both be missing; then no sub parameter is sent.
        if (accountManager != null) {
            User user = accountManager.getCurrentUser();
            if (user != null) {
                String gsid = user.getGsid();
                if (!TextUtils.isEmpty(gsid)) {
                    builder.addGetParam("sub", gsid);
                }
            }
        }
        builder.disableCheckUserValid();

        builder.setRequestType(IRequestParam.RequestType.GET);

        return builder.build();
    }
}
