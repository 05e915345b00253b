/*
 * Runs the app's startup in a fixed order. It installs the global request interceptor, starts the
 * push service, and sets up the Flurry, Umeng, quick-login and log SDKs. It then loads
 * configuration and brings up the app services. The private steps look up services in the
 * ApolloContext registry and run in this order: configuration, the request service, account,
 * feature settings, then storage.
 */
package com.weibo.saturn.system;

import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.meituan.android.walle.WalleChannelReader;
import com.sina.weibo.account.quickauth.QuickAuthManager;
import com.sina.weibo.account.quickauth.module.AuthInfo;
import com.sina.weibo.wcfc.sobusiness.UtilitySo;
import com.umeng.commonsdk.UMConfigure;
import com.weibo.saturn.common.request.GlobalRequestInterceptor;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.UserChangeNotifier;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.config.impl.FeatureConfig;
import com.weibo.saturn.framework.common.config.impl.ProjectConfig;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.config.RequestUtils;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.push.ApolloPushService;
import com.weibo.saturn.video.logging.LogSdkInitializer;

public class AppInitializer {

    public static void init(ApolloContext context) {
        // This is registered before every other step, so it is in place before the request service
        // is initialised further down.
        RequestUtils.instance().addGlobalRequestIntecept(new GlobalRequestInterceptor());

        //启动推送服务
        context.getApolloCore().appContext.startService(new Intent(
                context.getApolloCore().appContext, ApolloPushService.class));

        //初始化flurry
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .build(context.getApolloCore().appContext, "");

        //初始化友盟
        String channel = WalleChannelReader.getChannel((Context) context);
        // Passes the channel that Walle reads from the installed package, so Umeng data carries
        // the distribution channel; the cast above requires that the ApolloContext passed in is
        // also an Android Context.
        UMConfigure.init(ApolloApplication.getContext(),"",channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        //微博快捷登录
        QuickAuthManager.init(ApolloApplication.getContext(), new AuthInfo(ApolloApplication.getContext(), "",
                "http://www.baidu.com", "email,direct_messages_read,direct_messages_write,"
        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
        + "follow_app_official_microblog," + "invitation_write"));
        // Starts the log SDK with the same core app context that the push service received.
        LogSdkInitializer.initialize(context.getApolloCore().appContext);

        // Configuration is loaded before the request service and account steps that follow.
        initConfigServices(context);
        initRequestService(context);

        initAccount(context);
        initSettings(context);
        initStorage(context);

    }

    /**
     * Config slots 0 and 1 are cast to AppConfig and ProjectConfig, and the cast throws if the
     * provider holds another type there.
     */
    private static void initConfigServices(ApolloContext apolloContext) {
        ConfigProvider configProvider = apolloContext.getAppService(ConfigProvider.class);
        AppConfig config = (AppConfig) configProvider.getConfig(0);
        ProjectConfig projectConfig = (ProjectConfig) configProvider.getConfig(1);
        config.load();
        projectConfig.load();
        // getFrom is read only after config.load(), so the native utility library gets the loaded
        // value.
        UtilitySo.getInstance().init(config.getFrom());
    }
    private static void initRequestService(ApolloContext apolloContext) {
        IRequestService requestService = apolloContext.getAppService(IRequestService.class);
        requestService.init();
    }
    /**
     * User-change notification is set up before the saved session is restored.
     */
    private static void initAccount(ApolloContext apolloContext) {
        // 初始化用户更改通知
        UserChangeNotifier.getInstance().init(apolloContext.getApolloCore().appContext);
        AccountManager accountManager = apolloContext.getAppService(AccountManager.class);
        accountManager.restoreSession();
    }
    private static void initSettings(ApolloContext apolloContext) {
        ConfigProvider configProvider = apolloContext.getAppService(ConfigProvider.class);
        // Slot 3 is cast to FeatureConfig and is loaded after the account session has been
        // restored.
        FeatureConfig config = (FeatureConfig) configProvider.getConfig(3);
        config.load();
    }
    private static void initStorage(ApolloContext apolloContext) {
        StorageManager storageManager = apolloContext.getAppService(StorageManager.class);
        // The storage cache is cleared on every call to init.
        storageManager.clearCache();
    }


}
