/*
 * Runs one of three SMS-based account calls chosen by RegistParams.registType: 0 sends a
 * registration code, 4 sends a login code, and 5 verifies a login SMS. The request carries the
 * code, phone and user fields from RegistParams. If the reply holds a non-empty gsid, a User is
 * built, saved and broadcast as login and account-changed from the background thread. Results and
 * errors go back through RegistCallback, whose sub-interfaces change the dispatch.
 * RegistProgressCallback replaces the task's progress dialog with onStart and onFinish, and
 * RegistResultCallback receives the reply together with the registType.
 */
package com.sina.weibo.account.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.w.video.R;
import com.sina.weibo.account.login.AccountApi;
import com.sina.weibo.account.models.NewRegistResult;
import com.sina.weibo.account.quickauth.QuickAuthUtils;
import com.sina.weibo.account.utils.AccountUtils;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.utils.BroadcastActions;

public class PhoneRegistTask extends ProgressAsyncTask<Void, Void, NewRegistResult> {

    public static final String TAG = "f";
    private RegistCallback callback;
    private RegistParams params;
    /**
     * -1 means no custom text, so onPreExecute shows the text from dismissDialog instead.
     */
    private int progressRes = -1;
    private Throwable error;

    public PhoneRegistTask(BaseLayoutActivity activity, RegistCallback callback,
                           RegistParams params) {
        super(activity);
        this.callback = callback;
        this.params = params;
    }

    private int dismissDialog() {
        return R.string.processing;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!isActivityAlive()) {
            return;
        }

        // A RegistProgressCallback owns the progress UI. The task then shows no dialog of its own
        // here and hides none in onPostExecute.
        if (callback != null && callback instanceof RegistProgressCallback) {
            ((RegistProgressCallback) callback).onStart();
        } else {
            if (progressRes == -1) {
                showProgress(dismissDialog());
            } else {
                showProgress(progressRes);
            }
        }
    }

    @Override
    protected NewRegistResult doInBackground(Void... params) {
        if (!isActivityAlive()) {
            return null;
        }

        NewRegistResult regist = null;

        RequestParam.Builder builderPost = new RequestParam.Builder(activity, false)
                .addGetParam("code", this.params.code)
                .addGetParam("retcode", this.params.retCode)
                .addGetParam("phone_id", this.params.phoneId)
                .addGetParam("type", this.params.type)
                .addGetParam("user_id", this.params.userId)
                .addGetParam("username", this.params.username)
                // 是否返回用户信息。
                .addGetParam("getcookie", 1)
                .addGetParam("getuser", 1)
                .addGetParam("getoauth", 1)
                .addPostParam("username", this.params.username)
                .addPostParam("flag", "1")
                .addPostParam("pwd", this.params.password);

        // Uses the same overseas format as ConfirmRegistTask: the trimmed area is put in front of
        // the phone and also sent as "area". A non-overseas phone sends no "area" parameter at
        // all.
        if (AccountUtils.isOverseasPhone(this.params.area)) {
            builderPost.addPostParam("phone", this.params.area.trim() + this.params.phone);
            builderPost.addPostParam("area", this.params.area);
        } else {
            builderPost.addPostParam("phone", this.params.phone);
        }

        try {
            // Any other registType, including the default -1, makes no call and leaves regist
            // null. onPostExecute then reports neither success nor error.
            if (this.params.registType == 0) {
                regist = AccountApi.sendRegisterCode(builderPost);
            }else if(this.params.registType ==  4){
                regist = AccountApi.sendLoginCode(builderPost);
            } else if(this.params.registType ==  5){
                regist = AccountApi.verifyLoginSms(builderPost);
            }

            // A reply without a gsid is still returned to the callback, but no user is saved or
            // broadcast.
            if (regist != null && !TextUtils.isEmpty(regist.getGsid())) {
                User user = regist.generateUser();
                user.setName(this.params.phone);
                QuickAuthUtils.saveUser(activity, user);
                AccountUtils.sendSelfBroadcast(activity, new Intent(BroadcastActions.ACTION_LOGIN));
                AccountUtils.sendSelfBroadcast(activity, new Intent(BroadcastActions.ACTION_ACCOUNT_CHANGED));
            }
        } catch (Exception e) {
            // Every Exception is caught, including failures in saveUser or the broadcasts. So
            // regist may already be non-null when error is set, and onPostExecute then reports
            // both.
            error = e;
        }

        return regist;
    }

    @Override
    protected void onPostExecute(NewRegistResult result) {

        if (!isActivityAlive()) {
            return;
        }

        // Whether or not showErrorToast is set, a non-null callback receives onError with the
        // task's activity as context. The error is reported before the result.
        if(error != null){
            if (callback != null && params.showErrorToast) {
                callback.onError(error, activity);
            } else if (callback != null) {
                callback.onError(error, activity);
            }
        }

        // A RegistResultCallback gets the registType along with the reply instead of onSuccess, so
        // one callback can tell code sending from SMS verification.
        if (result != null && callback != null) {
            if (callback instanceof RegistResultCallback) {
                ((RegistResultCallback) callback).onResultWithCode(result, params.registType);
            } else {
                callback.onSuccess(result);
            }
        }

        if (callback != null && callback instanceof RegistProgressCallback) {
            ((RegistProgressCallback) callback).onFinish();
        } else {
            hideProgress();
        }
    }

    /**
     * registType can only be set through the constructor. The other fields are public and are read
     * directly in doInBackground when the request is built.
     */
    public static class RegistParams {
        public int registType = -1;

        public boolean showErrorToast = false;

        public String area;

        public boolean autoLogin = false;

        public String phone;

        public String retCode;

        public String code;

        public String password;

        public String username;

        public String type;

        public String userId;

        public int phoneId;

        public RegistParams(int registType) {
            this.registType = registType;
        }
    }

    public interface RegistCallback {
        boolean onSuccess(NewRegistResult result);

        boolean onError(Throwable error, Context context);
    }

    public interface RegistProgressCallback extends RegistCallback {
        void onStart();

        void onFinish();
    }

    public interface RegistResultCallback extends RegistCallback {
        boolean onResultWithCode(NewRegistResult result, int code);
    }

}
