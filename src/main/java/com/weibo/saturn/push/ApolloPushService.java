/*
 * Background service that starts the push client and, for logged-in users, registers the device
 * with the server. Each onStartCommand initializes the push manager with the app id from the
 * manifest metadata "sinapush_appid" and the config's wm and from values, then enables push. If
 * the account's user type is 2, it also sends a request to "api/device/register" with the push
 * gdid and device token. Returning START_STICKY asks the system to restart the service after it is
 * killed, and onBind returning null means clients cannot bind to it.
 */
package com.weibo.saturn.push;

import android.content.Intent;
import android.os.IBinder;

import com.sina.push.PushManager;
import com.sina.push.util.PushUtils;
import com.weibo.saturn.core.base.BaseService;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.core.util.Logger;

public class ApolloPushService extends BaseService {

    private PushManager pushManager;

    @Override
    public void handleGlobalThrowable(Throwable ex) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("zxs", "push 服务onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.log("zxs", "push 服务onStartCommand");
        this.pushManager = PushManager.getInstance(getApplicationContext());
        // The result of getConfig(0) is cast to AppConfig, and its wm and from values go into push
        // init.
        AppConfig config = (AppConfig) getAppService(ConfigProvider.class).getConfig(0);

        // The metadata is read as an int and turned into a string. That same string is passed as
        // both of the first two init arguments.
        String appId = String.valueOf(PushUtils.MetaDataReader.getMetaDataInt(this, "sinapush_appid"));
        this.pushManager.init(appId, appId, config.getWm(), config.getFrom());
        this.pushManager.setPushEnabled(true);
        // Only user type 2 counts as logged in. Other types skip device registration, but push
        // stays initialized and enabled.
        boolean isLoggedIn = getAppService(AccountManager.class).getUserType() == 2;

        if (isLoggedIn) {
            IRequestService requestService = getAppService(IRequestService.class);
            RequestParam.Builder builder = new RequestParam.Builder(this);
            builder.setShortUrl("api/device/register")
                    .addGetParam("gdid", pushManager.getGdid())
                    .addGetParam("install_id", pushManager.getDeviceToken());
            RequestParam param = builder.build();
            // The response is parsed as a User, and both callbacks defer to MTarget's default
            // handling. Nothing in this service uses the result.
            requestService.request(param, new MTarget<User>() {
                @Override
                public void onRequestSuccess(User user) {
                    handleUser(user);
                }

                public void handleUser(User user) {
                    super.onRequestSuccess(user);
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                }
            });
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("zxs", "push 服务销毁");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


}
