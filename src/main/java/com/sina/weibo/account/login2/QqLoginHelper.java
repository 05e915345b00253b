/*
 * Signs in with QQ through TencentAuthManager, then submits a LoginTask of type 6 that carries the
 * QQ credentials. login() starts the QQ authorization. The host activity must forward
 * onActivityResult so the result reaches authListener. On a complete response, authListener stores
 * the openid, token and expiry, writes them back into the auth manager, notifies the optional
 * LoginSuccessListener and calls submitLogin. The three credential fields and loggedIn are shared
 * by the listener, the getters and reset(). The task reports its outcome to the LoginCallback
 * given to the constructor.
 */
package com.sina.weibo.account.login2;

import android.content.Intent;
import android.text.TextUtils;

import com.w.video.R;
import com.sina.weibo.account.task.LoginTask;
import com.sina.weibo.account.utils.TencentAuthManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.utils.ToastUtils;

import org.json.JSONObject;

public class QqLoginHelper {
    private BaseLayoutActivity activity;
    private TencentAuthManager qqAuth;

    /**
     * Filled only from the QQ response in authListener. reset() clears them, and submitLogin
     * copies them into the task's QQ parameters.
     */
    private String openId = null;
    private String accessToken = null;
    private String expiresIn = null;
    /**
     * Set to true in submitLogin just before the task is submitted, so it does not wait for the
     * server's answer.
     */
    private boolean loggedIn = false;
    private String mobileToken;

    private LoginTask.LoginCallback loginCallback;
    private LoginTask.LoginSuccessListener loginListener;

    public QqLoginHelper(BaseLayoutActivity activity, LoginTask.LoginCallback callback) {
        this.activity = activity;
        this.loginCallback = callback;
    }

    public void reset() {
        openId = null;
        accessToken = null;
        expiresIn = null;
        loggedIn = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void login() {
        // The manager is fetched again on each call and kept in qqAuth. onActivityResult forwards
        // results only once this has stored a non-null instance.
        qqAuth = TencentAuthManager.getInstance(activity);
        if (qqAuth == null) {
            return;
        }

        // The manager's token, expiry and openid are blanked before the session check.
        // Authorization starts only if isSessionValid then reports false.
        qqAuth.setAccessToken("", "");
        qqAuth.setOpenId("");

        if (!qqAuth.isSessionValid()) {
            qqAuth.login(activity, "all", authListener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is passed on, and only after login() has set qqAuth. The result
        // goes to the same authListener that login() registered.
        if (requestCode == 11101 && qqAuth != null) {
            TencentAuthManager.onActivityResult(requestCode, resultCode, data, authListener);
        }
    }

    private IUiListener authListener = new IUiListener() {
        public void onComplete(Object response) {
            // The response is cast to JSONObject. optString gives an empty string for an absent
            // key, so a null or empty object, or any of the three values missing, falls through to
            // the data-error toast below.
            if (response != null) {
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() != 0) {
                    openId = jsonResponse.optString("openid");
                    accessToken = jsonResponse.optString("access_token");
                    expiresIn = jsonResponse.optString("expires_in");
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)) {
                        qqAuth.setAccessToken(accessToken, expiresIn);
                        qqAuth.setOpenId(openId);

                        // The listener runs before the task is submitted. Because it is set,
                        // submitLogin also turns off the task's progress dialog.
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }

                        submitLogin();
                        return;
                    }
                }
            }

            ToastUtils.show(activity.getString(R.string.qq_login_data_error));
        }

        // A null error shows nothing. Otherwise the error message and the code, as a string, fill
        // the format's two arguments.
        public void onError(UiError e) {
            if (e != null) {
                String msg = String.format(activity.getString(
                        R.string.qq_login_common_error),
                        e.errorMessage, "" + e.errorCode);
                ToastUtils.show(msg);
            }
        }

        // Cancelling shows no message and leaves the stored fields as they are.
        public void onCancel() {
        }
    };

    private void submitLogin() {
        loggedIn = true;

        // Login type 6 sends LoginTask down its QQ branch, which builds third-party parameters
        // with the QQ flag set.
        LoginTask.LoginParams params = new LoginTask.LoginParams(6);
        params.qqOpenId = openId;
        params.qqAccessToken = accessToken;
        params.qqExpiresIn = expiresIn;
        if (!TextUtils.isEmpty(mobileToken)) {
            params.mobileAccessToken = mobileToken;
        }
        LoginTask task = new LoginTask(activity, loginCallback, params);
        // When a success listener is present, the progress dialog is suppressed. The LoginCallback
        // still receives the result.
        if (loginListener != null) {
            task.disableProgress();
        }
        task.submit();
    }

    public void setLoginListener(LoginTask.LoginSuccessListener listener) {
        this.loginListener = listener;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
