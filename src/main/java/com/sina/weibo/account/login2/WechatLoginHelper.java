/*
 * Signs in with WeChat. finishLogin records the starting activity's class name in a static field,
 * then starts the WeChat login. The returned code arrives as a WxLoginEvent on a LiveData bus,
 * which the constructor observes with the activity as lifecycle owner. onWechatReturn accepts a
 * code only when this helper's activity class name matches the recorded one. It then stores the
 * code, notifies the optional listener and submits a LoginTask of type 10. reset() clears both the
 * instance state and the shared static name.
 */
package com.sina.weibo.account.login2;

import android.arch.lifecycle.Observer;
import android.text.TextUtils;

import com.sina.weibo.account.sdk.wxlogin.WeChatLogin;
import com.sina.weibo.account.task.LoginTask;
import com.sina.weibo.event.WxLoginEvent;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.wbfunction.livedata.LiveDataHub;

public class WechatLoginHelper {
    private BaseLayoutActivity activity;
    private String logTag = WechatLoginHelper.class.getSimpleName();
    private boolean loggedIn = false;
    private String wxCode = null;
    private String mobileToken;

    /**
     * Static, so every helper instance shares it. A code is acted on only by a helper whose
     * activity's local class name equals this value.
     */
    private static String lastActivityName = "";

    private LoginTask.LoginCallback loginCallback;
    private LoginTask.LoginSuccessListener loginListener;

    public WechatLoginHelper(BaseLayoutActivity activity, LoginTask.LoginCallback callback) {
        this.activity = activity;
        this.loginCallback = callback;

        // Observing with the activity as owner ties delivery to the activity's lifecycle. Each
        // helper that is constructed registers its own observer.
        LiveDataHub.getInstance().getLiveData("bus_key_wx_login_state",
                WxLoginEvent.class).observe(activity, wxStateObserver);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setLoginListener(LoginTask.LoginSuccessListener loginListener) {
        this.loginListener = loginListener;
    }

    public void reset() {
        loggedIn = false;
        wxCode = null;

        // Also clears the name shared by all instances, which isSameActivity compares against.
        lastActivityName = "";
    }

    public void finishLogin() {
        // The name must be recorded before WeChat starts, because the returning code is checked
        // against it.
        recordActivityName();
        WeChatLogin.getInstance(activity).startLogin();
    }

    public void onDestroy() {
    }

    private void recordActivityName() {
        lastActivityName = activity == null ? "" : activity.getLocalClassName();
    }

    private Observer<WxLoginEvent> wxStateObserver = new Observer<WxLoginEvent>() {
        @Override
        public void onChanged(WxLoginEvent o) {
            // Null events and events with an empty code are ignored.
            if (o != null && !TextUtils.isEmpty(o.code)) {
                onWechatReturn(o.code);
            }
        }
    };

    /**
     * Public, so it can also be called directly. Either way the same non-empty and same-activity
     * checks apply before the code is stored.
     */
    public void onWechatReturn(String code) {
        // Logs only whether a code arrived, not the code itself.
        Logger.log("zhangsan", "onwechatreturn code received:" + !TextUtils.isEmpty(code));
        if (!TextUtils.isEmpty(code) && isSameActivity()) {
            wxCode = code;
            loggedIn = true;

            if (loginListener != null) {
                loginListener.onLoginSuccess();
            }

            startWechatLogin();
        }
    }

    // only the activity that started the WeChat login handles its result
    private boolean isSameActivity() {
        return activity != null && lastActivityName.equals(activity.getLocalClassName());
    }

    private void startWechatLogin() {
        Logger.log("zhangsan", "start wechat login");
        // Login type 10 selects LoginTask's WeChat branch, which sends wechat_code with
        // thirdsource set to wechat.
        LoginTask.LoginParams params = new LoginTask.LoginParams(10);
        params.wechatCode = wxCode;
        if (!TextUtils.isEmpty(mobileToken)) {
            params.mobileAccessToken = mobileToken;
        }
        LoginTask task = new LoginTask(activity, loginCallback, params);
        if (loginListener != null) {
            task.disableProgress();
        }
        task.submit();
    }
}
