/*
 * Confirms a phone registration in the background. onPreExecute shows a progress dialog,
 * doInBackground posts phone, SMS code and password together with device, app and guest
 * identifiers, and onPostExecute reports back through ConfirmRegistCallback. A successful reply is
 * turned into a User, saved through QuickAuthUtils, and broadcast as login and account-changed
 * while still on the background thread. Only mode 0 sends the request; any other mode ends with a
 * null result and reaches neither callback. Each step first checks that the activity is alive and
 * stops quietly if it is not.
 */
package com.sina.weibo.account.task;

import android.content.Intent;

import com.sina.deviceidjnisdk.DeviceId;
import com.w.video.R;
import com.sina.weibo.account.login.AccountApi;
import com.sina.weibo.account.models.NewRegistResult;
import com.sina.weibo.account.quickauth.QuickAuthUtils;
import com.sina.weibo.account.utils.AccountUtils;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.utils.BroadcastActions;

public class ConfirmRegistTask extends
        ProgressAsyncTask<Void, Void, NewRegistResult> {

    private BaseLayoutActivity registActivity;
    private ConfirmRegistCallback listener;
    private ConfirmRegistParams params;
    private Throwable error;
    /**
     * Chooses both the dialog text and whether the registration request is made. The value is
     * handed back unchanged in onConfirmSuccess.
     */
    private int mode = 0;

    /**
     * Filled from the reply only while still null. Its presence, not the result, decides in
     * onPostExecute whether success is reported.
     */
    private User user = null;

    public ConfirmRegistTask(BaseLayoutActivity activity,
                             ConfirmRegistCallback listener, ConfirmRegistParams params, int mode) {
        super(activity);
        this.registActivity = activity;
        this.listener = listener;
        this.params = params;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!isActivityAlive()) {
            return;
        }

        int dismissDialog = R.string.new_regist_confirm_registing;
        if (mode != 0) {
            dismissDialog = R.string.processing;
        }
        showProgress(dismissDialog);
    }

    @Override
    protected NewRegistResult doInBackground(Void... params) {

        if (!isActivityAlive()) {
            return null;
        }

        NewRegistResult register = null;

        try {

            RequestParam.Builder builderPost = new RequestParam.Builder(registActivity)
                    .addGetParam("extparam", this.params.extParam)
                    .addGetParam("did", DeviceId.getDeviceId(registActivity.getApplicationContext()))
                    // 是否返回用户信息。
                    .addGetParam("getcookie", 1).addGetParam("getuser", 1)
                    .addGetParam("getoauth", 1).addGetParam("sflag", "1")
                    .addGetParam("gsid", "")
                    .addPostParam("phone", this.params.phone)
                    .addPostParam("smscode", this.params.smsCode)
                    .addPostParam("pwd", this.params.password)
                    .addPostParam("flag", "1");

            // For an area accepted by isOverseasPhone, the phone is sent with the trimmed area in
            // front; for example, area " 85" and phone "5551234" give "855551234". Otherwise
            // "area" is sent as an empty string.
            if (AccountUtils.isOverseasPhone(this.params.area)) {
                builderPost.addPostParam("phone", this.params.area.trim() + this.params.phone);
                builderPost.addPostParam("area", this.params.area);
            } else {
                builderPost.addPostParam("phone", this.params.phone);
                builderPost.addPostParam("area", "");
            }

            // Without a config, the "i" and "aid" parameters are simply left out.
            AppConfig appConfig = (AppConfig) ApolloApplication.getSysCore().getAppService(
                    ConfigProvider.class).getConfig(0);
            if (appConfig != null) {
                builderPost.addPostParam("i", appConfig.getIdentifier());
                builderPost.addPostParam("aid", appConfig.getAid());
            }

            AccountManager accountManager = ApolloApplication.getSysCore().getAppService(
                    AccountManager.class);
            if (accountManager != null) {
                // The uid of the saved user, if there is one, goes into the query as guestid; with
                // no AccountManager or no saved user the parameter is omitted.
                User guset = accountManager.getSavedUser();
                if (guset != null) {
                    builderPost.addGetParam("guestid", guset.getUid());
                }
            }

            // In any mode other than 0 no call is made, so register stays null and nothing is
            // saved or broadcast.
            if (mode == 0) {
                register = AccountApi.registerByPhone(builderPost);
            }


            if (register != null) {
                if (this.user == null) {
                    this.user = register.generateUser();
                }
                user.setName(this.params.phone);
                QuickAuthUtils.saveUser(registActivity,
                        user);
                AccountUtils.sendSelfBroadcast(registActivity,
                        new Intent(BroadcastActions.ACTION_LOGIN));
                AccountUtils.sendSelfBroadcast(registActivity,
                        new Intent(BroadcastActions.ACTION_ACCOUNT_CHANGED));
            }
        } catch (APIException e) {
            // Only APIException is caught here, and it is kept for onPostExecute; other exceptions
            // are not caught in this method.
            error = e;
        }

        return register;
    }

    @Override
    protected void onPostExecute(NewRegistResult result) {
        super.onPostExecute(result);

        if (!isActivityAlive()) {
            return;
        }
        // An error is reported before hideProgress. Success then depends only on user being set,
        // not on result.
        if(error != null && listener != null){
            String showErrMsg = error.getMessage();
            listener.onConfirmError(showErrMsg);
        }

        hideProgress();

        if (user != null) {
            listener.onConfirmSuccess(mode, result, params);
        }
    }

    public interface ConfirmRegistCallback {
        void onConfirmSuccess(int mode, NewRegistResult result,
                              ConfirmRegistParams params);

        void onConfirmError(String msg);
    }

    /**
     * Plain holder filled by the caller. area decides the overseas phone format in doInBackground,
     * and the whole object is handed back in onConfirmSuccess.
     */
    public static class ConfirmRegistParams {
        public String phone;
        public String smsCode;
        public String password;
        public String extParam;

        public String area;
    }
}
