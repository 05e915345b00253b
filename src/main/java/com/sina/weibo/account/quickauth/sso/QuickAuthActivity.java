/*
 * Requests a password-free login token from the installed Weibo client and delivers it to an
 * AuthCallback. startQuickAuth checks that the client is installed and supports quick auth, stores
 * the uid, listener and step, then launches the auth activity with request code 32974;
 * putAuthExtras adds the request code and uid to the launching intent. onActivityResult reads the
 * token and uid back, acting only while authStep is STEP_REQUESTED, and reports to the listener
 * saved at launch.
 */
package com.sina.weibo.account.quickauth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.sina.weibo.account.quickauth.QuickLoginTask;
import com.sina.weibo.account.quickauth.callback.AuthCallback;
import com.sina.weibo.account.quickauth.callback.AvatarUserInfoCallback;
import com.sina.weibo.account.quickauth.module.AuthAppInfo;
import com.sina.weibo.account.quickauth.module.AuthError;
import com.sina.weibo.account.quickauth.module.AuthToken;
import com.weibo.saturn.core.util.Logger;

/**
 * @Desc :QuickAuthActivity中实现了客户端免密登录的账号信息获取接口
 */
public class QuickAuthActivity extends ActivityAuthBase {
    private static final String TAG = "com.sina.weibo.account.quickauth.b.c";
    /**
     * 开始授权
     */
    protected final int STEP_REQUESTED = 0;
    /**
     * 等待回调
     */
    protected final int STEP_PENDING = 1;
    /**
     * 授权已启动
     */
    protected final int STEP_STARTED = 2;
    /**
     * 授权已完成
     */
    protected final int STEP_FINISHED = 3;
    /**
     * 授权请求code
     */
    protected int requestCode = -1;
    /**
     * 当前授权步骤
     */
    protected int authStep = STEP_FINISHED;
    /**
     * 授权回调接口
     */
    protected AuthCallback listener;

    /**
     * Read by putAuthExtras, so startQuickAuth assigns it before startAuthActivity builds the
     * intent; a null or empty value adds no uid extra.
     */
    private String uid;

    public QuickAuthActivity() {
    }

    public QuickAuthActivity(Activity activity) {
        super(activity);
    }

    @Override
    protected void putAuthExtras(Intent i, int requestCode) {
        super.putAuthExtras(i, requestCode);
        if (32974 == requestCode) {
            i.putExtra("com.sina.weibo.intent.extra.REQUEST_CODE", requestCode);
        }
        if (!TextUtils.isEmpty(uid)) {
            i.putExtra("com.sina.weibo.intent.extra.QUICK_AUTH_UID", uid);
        }
    }

    /**
     * 微博客户端的提供一种免密登陆授权的方式，本方法就是向微博客户端发起授权请求。
     *
     * @param callback 回调接口，回调结果请参考AuthCallback。
     */
    public void quickAuthorize(AuthCallback callback) {
        // Step 0 is STEP_REQUESTED, the one step onActivityResult handles, so the result of this
        // launch reaches the callback.
        startQuickAuth(null, 0, callback);
    }

    /**
     * 以指定 uid 发起免密授权
     *
     * @param uid      指定账号的 uid，可为空
     * @param reqCode  初始授权步骤
     * @param callback 回调接口
     */
    private void startQuickAuth(String uid, int reqCode, AuthCallback callback) {
        this.uid = uid;
        if (null == callback) {
            throw new RuntimeException("quickAuthorize please set callback listener(WbAuthListener)");
        }

        // Failures before launch go to the callback argument directly, because listener is
        // assigned only once both checks pass.
        if (!isWbAppInstalled()) {
            callback.onFailure(new AuthError());
            return;
        }

        if (!isQuickAuthSupported()) {
            callback.onFailure(new AuthError("your install weibo did not support quick auth", "8002"));
            return;
        }

        // Set before the call because startAuthActivity receives this field, and onActivityResult
        // matches the same value.
        this.requestCode = 32974;
        listener = callback;
        authStep = reqCode;
        startAuthActivity(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (32974 == requestCode) {
            if (authStep == STEP_REQUESTED) {
                // Reset before notifying, so a second result with the same request code is ignored
                // rather than reported twice.
                authStep = STEP_FINISHED;
                String token = "";
                // getStringExtra returns null for a missing extra, so token may become null;
                // TextUtils.isEmpty below treats null and empty alike.
                if (data != null) {
                    token = data.getStringExtra("com.sina.weibo.intent.extra.WB_TOKEN");
                }
                String uid = "";
                if (data != null) {
                    uid = data.getStringExtra("com.sina.weibo.intent.extra.USER_UID");
                }
                if (!TextUtils.isEmpty(token)) {
                    AuthToken authToken = new AuthToken();
                    authToken.setUid(uid);
                    authToken.setToken(token);
                    listener.onSuccess(authToken);
                } else {
                    listener.onFailure(new AuthError("8005", "quick auth get token null"));
                }

            }

        }
    }

    /**
     * Builds a QuickLoginTask from the arguments and executes it; authStep and listener are not
     * touched here.
     */
    public void authorize(Context ctx, String uid, final QuickAuthActivity activity, AvatarUserInfoCallback authListener) {
        Logger.info("ZGP", "checkQuickLogin()");
        new QuickLoginTask(ctx, uid, activity, authListener).execute();
    }

    /**
     * 判断安装的微博客户端本身是否支持免密登陆
     *
     * @return 如果返回true，则微博客户端支持免密登陆，否则不支持。
     */
    public boolean isQuickAuthSupported() {
        AuthAppInfo ssoInfo = WeiboAppManager.getInstance(context).getWeiboAppInfo();
        if (ssoInfo == null) {
            return false;
        }

        // Client version codes of 10355 and above pass without checking the version name.
        if (ssoInfo.getVersionCode() >= 10355) {
            return true;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(ssoInfo.getPackageName(), 0);
            // For example, versionName "4.3.0" splits into 4, 3, 0 and passes; "4.2.1" fails;
            // "5.0" has only two parts and fails.
            String[] versionName = packageInfo.versionName.trim().split("\\.");
            if (versionName.length > 2) {
                int majorVersion = Integer.valueOf(versionName[0].trim());
                int minorVersion = Integer.valueOf(versionName[1].trim());
                if (majorVersion > 4 || (majorVersion == 4 && minorVersion >= 3)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Covers a package that is not found, a null versionName and non-numeric parts, all of
            // which end in false.
            Logger.warn(TAG, e.getMessage());
        }

        return false;
    }
}
