/*
 * Launch screen. It sizes three logo images from the screen dimensions, asks for storage
 * permission through SplashPermissions and continues the launch whether or not it is granted.
 * continueLaunch routes by account user type: type 2 goes to main after a short delay, and the
 * rest go through checkUserState, which may log in as a tourist and then try quick authorization.
 * Quick authorization stores the returned credentials in the "quick_login" preferences. goToMain
 * requests media config, logs a launch event, waits about a second and routes to "main" with
 * single-top and clear-top flags.
 */
package com.weibo.saturn.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.account.quickauth.QuickAuthManager;
import com.sina.weibo.account.quickauth.callback.AvatarUserInfoCallback;
import com.sina.weibo.account.quickauth.sso.QuickAuthActivity;
import com.sina.weibo.account.quickauth.module.AuthInfo;
import com.sina.weibo.account.quickauth.module.AvatarUserInfo;
import com.w.video.R;
import com.weibo.saturn.common.request.RequestLoginInterceptor;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.feed.model.feedrecommend.ConfigInfo;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.permission.Permission;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.MediaActionRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseLayoutActivity {

    private ImageView logoLeft;
    private ImageView logoRight;
    private ImageView logoImage;
    private QuickAuthActivity quickAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        logoImage = (ImageView) findViewById(R.id.logo_imageView);
        logoLeft = (ImageView) findViewById(R.id.logo_left);
        logoRight = (ImageView) findViewById(R.id.logo_right);

        //set logo's width and height
        FrameLayout.LayoutParams logoImageLp = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
        // Integer math, evaluated left to right. On a 1080×1920 screen: width 1080*373/1000 = 402;
        // height 1920*373/1000 = 716, then 716*31/70 = 317; top margin 1920*225/1000 = 432.
        logoImageLp.width = AppUtils.getScreenWidth(this) * 373 / 1000;
        logoImageLp.height = AppUtils.getScreenHeight(this) * (373) / 1000 * 31 / 70;
        logoImageLp.topMargin = AppUtils.getScreenHeight(this) * (225) / 1000;
        logoImage.setLayoutParams(logoImageLp);

        FrameLayout.LayoutParams logoLeftLp = (FrameLayout.LayoutParams) logoLeft.getLayoutParams();
        // Square side of 267/1000 of the width; 1080 gives 288 px.
        logoLeftLp.width = AppUtils.getScreenWidth(this) * 267 / 1000;
        logoLeftLp.height = AppUtils.getScreenWidth(this) * 267 / 1000;
        logoLeft.setLayoutParams(logoLeftLp);

        FrameLayout.LayoutParams logoRightLp = (FrameLayout.LayoutParams) logoRight.getLayoutParams();
        // Square side of 160/1000 of the width; 1080 gives 172 px.
        logoRightLp.width = AppUtils.getScreenWidth(this) * 160 / 1000;
        logoRightLp.height = AppUtils.getScreenWidth(this) * 160 / 1000;
        logoRight.setLayoutParams(logoRightLp);

        // Nothing else happens until the permission outcome arrives and one of the two callbacks
        // below runs.
        SplashPermissions.requestStoragePermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcome is handed to SplashPermissions, which presumably leads to
        // onStoragePermissionGranted or onStoragePermissionDenied.
        SplashPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    protected void onStoragePermissionGranted() {
        continueLaunch();
    }

    /**
     * A refusal does not block the launch; it continues exactly as after a grant.
     */
    protected void onStoragePermissionDenied() {
        continueLaunch();
    }

    private void continueLaunch() {

        // User type 2 skips the login checks and reaches main after 111 ms, posted through the
        // logo view.
        if (getAppService(AccountManager.class).getUserType() == 2) {
            logoImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, 111);
        } else {
            checkUserState(this);
        }
    }

    private void tryQuickAuth() {
        User user = getAppService(AccountManager.class).getCurrentUser();
        // Quick authorization is tried only with no current user or a user of type 1; for any
        // other user this method does nothing.
        if (user == null || user.getUserType() == 1) {
            // The manager is reset and then initialised before the helper is made. The helper is
            // kept in a field so onActivityResult can forward results to it.
            QuickAuthManager.reset();
            QuickAuthManager.init(this, new AuthInfo(this));
            quickAuthHelper = new QuickAuthActivity(this);
            // Without quick authorization available, the launch goes straight to main.
            if (!QuickAuthManager.isAvailable(this)) {
                goToMain();
                return;
            }

            AppConfig appConfig = (AppConfig) getAppService(ConfigProvider.class).getConfig(0);
            quickAuthHelper.authorize(this, appConfig.getAppKey(), quickAuthHelper, new AvatarUserInfoCallback() {
                @Override
                public void onUserInfo(AvatarUserInfo userInfo) {
                    // Credentials are stored only when the avatar URL, user, OAuth2 access token
                    // and name are all present. goToMain runs in either case.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())
                            && userInfo.getUser() != null) {
                        if (userInfo.getUser().getOauth2() != null
                                && !TextUtils.isEmpty(userInfo.getUser().getOauth2().access_token)
                                && !TextUtils
                                .isEmpty(userInfo.getUser().getName())) {
                            SharedPreferences preferences = getAppService(StorageManager.class).getPreferences("quick_login");
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("quick_login_available", true);
                            // Readers of these preferences must use each key exactly as written
                            // here, including the token key.
                            editor.putString("quick_ oauth_token", userInfo.getUser().getOauth2().toJson());
                            editor.putString("quick_login_gsid", userInfo.getUser().getGsid());
                            editor.putString("quick_login_avatar", userInfo.getAvatarUrl());
                            editor.putString("quick_login_nickname", userInfo.getUser().getName());
                            editor.putString("quick_login_uid", userInfo.getUser().getUid());
                            // apply writes in the background; the values are already readable from
                            // this preferences object when it returns.
                            editor.apply();
                        }
                    }

                    // Jump to main page
                    goToMain();
                }
            });

        }
    }

    private void goToMain() {
        // The config request runs asynchronously. Its result is stored whenever it arrives,
        // independent of the navigation below.
        requestMediaConfig();
        Map<String, String> params = new HashMap<>();
        // UID is added only when a current user exists; otherwise the event is logged with an
        // empty map.
        if (getAppService(AccountManager.class).getCurrentUser() != null) {
            params.put("UID", getAppService(AccountManager.class).getCurrentUser().getUid());
        }
        EventLogger.logEventWithParams("user_launch", params);
        try {
            // Blocks the calling thread for 999 ms before routing. An interrupt only prints its
            // stack trace, and navigation still happens.
            Thread.sleep(999);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Router.getInstance().from("main").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(this);
    }

    private void checkUserState(ApolloContext context) {
        AccountManager accountManager = context.getAppService(AccountManager.class);

        int userType = accountManager.getUserType();
        // Type 0, or a current user without a uid, triggers a tourist login. That request skips
        // the user-validity check and goes through RequestLoginInterceptor. Success moves on to
        // quick authorization; failure shows the error and a failure toast, then goes to main.
        if (userType == 0 || accountManager.getCurrentUser().getUid() == null) {
            context.getAppService(IRequestService.class).request(new RequestParam.Builder(this)
                    .setShortUrl("api/account/tourist_login")
                    .addRequestIntercept(new RequestLoginInterceptor())
                    .disableCheckUserValid()
                    .build(), new MTarget<Object>() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    ToastUtils.show(e.getMessage());
                    ToastUtils.show("成为vlog用户失败");
                    goToMain();
                }

                @Override
                public void onRequestSuccess(Object o) {
                    super.onRequestSuccess(o);
                    tryQuickAuth();
                }
            });
        } else if (userType == 2) {
            accountManager.requestUserInfo(true, new AccountManager.UserInfoCallback() {
                @Override
                public void onUserInfoLoaded(UserInfo userInfo) {
                    // Jump to main page
                    goToMain();
                }
            });
            goToMain();
        } else {
            tryQuickAuth();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // quickAuthHelper is null until tryQuickAuth creates it; after that, results are forwarded
        // so authorize can complete.
        if (quickAuthHelper != null) {
            quickAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }

    @Override
    protected Permission[] getMainPermissionList() {
        return new Permission[]{
                new Permission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "读入外部存储"),
                new Permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入外部存储"),
        };
    }

    private void requestMediaConfig() {
        MediaActionRequests.requestConfig(ApolloApplication.getSysCore(), "1.0", new MTarget<ArrayList<ConfigInfo>>() {
            @Override
            public void onRequestSuccess(ArrayList<ConfigInfo> response) {
                super.onRequestSuccess(response);
                // Only the first ConfigInfo is used. A null or empty list, or a null first entry,
                // leaves the stored flags unchanged.
                if (response != null && response.size() > 0) {
                    ConfigInfo config = response.get(0);
                    if (config != null) {
                        ConfigPreferences.putBoolean(ApolloApplication.getContext(), ConfigInfo.DETAIL_ALBUM, config.isDetail_album());
                        ConfigPreferences.putBoolean(ApolloApplication.getContext(), ConfigInfo.VIDEO_INTRODUCE, config.isVideo_introduce());
                        ConfigPreferences.putBoolean(ApolloApplication.getContext(), ConfigInfo.FEED_BACK_DISPLAY, config.isFeed_back_display());
                        ConfigPreferences.putBoolean(ApolloApplication.getContext(), ConfigInfo.VIDEO_AUTOSTART, config.isVideo_autostart());
                    }
                }
            }

            @Override
            public void onRequestFailure(Exception exception) {
                super.onRequestFailure(exception);
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
            }

            @Override
            public void onResponseFailure(String errCode, String errMsg) {
                super.onResponseFailure(errCode, errMsg);
            }
        });
    }
}
