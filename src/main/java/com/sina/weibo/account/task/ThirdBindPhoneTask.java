/*
 * Binds a phone number from a third-party source. doInBackground builds the request with
 * dismissDialog and sends it through AccountApi.bindThirdPhone. onPostExecute then reports through
 * ThirdBindPhoneCallback and hides the progress dialog shown in onPreExecute. Only an APIException
 * is caught, and it is stored for the callback.
 */
package com.sina.weibo.account.task;

import com.w.video.R;
import com.sina.weibo.account.login.AccountApi;
import com.sina.weibo.account.models.ThirdBindPhoneResult;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.impl.RequestParam;

public class ThirdBindPhoneTask extends ProgressAsyncTask<Void, Integer, ThirdBindPhoneResult> {
    private ThirdBindPhoneCallback callback;
    private String phone;
    private String thirdSource;
    private Throwable error;
    public ThirdBindPhoneTask(BaseLayoutActivity activity,ThirdBindPhoneCallback callback, String phone,String thirdSource) {
        super(activity);
        this.callback = callback;
        this.phone = phone;
        this.thirdSource = thirdSource;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!isActivityAlive()) {
            return;
        }

        showProgress(R.string.processing);
    }

    @Override
    protected ThirdBindPhoneResult doInBackground(Void... params) {
        ThirdBindPhoneResult result = null;
        try {
            result =AccountApi.bindThirdPhone(dismissDialog());
        } catch (APIException e) {
            e.printStackTrace();
            error = e;
        }
        return result;
    }

    /**
     * Builds the query parameters: phone and thirdsource are always added, plus empty "gsid" and
     * "s" for users whose type is not 2. When no AccountManager is registered, those two are
     * omitted, just as for type 2.
     */
    private RequestParam.Builder dismissDialog(){
        RequestParam.Builder dialog = new RequestParam.Builder(activity);
        AccountManager accountManager = ApolloApplication.getSysCore().getAppService(
                AccountManager.class);
        if (accountManager != null) {
            accountManager.getCurrentUser();
            // Users of any type other than 2 send empty session parameters
            if (2 != accountManager.getUserType()) {
                dialog.addGetParam("gsid", "");
                dialog.addGetParam("s","");
            }
        }
        dialog.addGetParam("phone", phone);
        dialog.addGetParam("thirdsource", thirdSource);
        return dialog;
    }


    @Override
    protected void onPostExecute(ThirdBindPhoneResult result) {
        super.onPostExecute(result);
        if (!isActivityAlive()) {
            return;
        }
        // On failure the result is null, so onBindError is followed by onBindEmpty in the same
        // call. Both run before hideProgress.
        if(error != null){
            callback.onBindError(error);
        }
        if(result == null){
            callback.onBindEmpty();
        }else{
            callback.onBindSuccess(result,phone,thirdSource);
        }
        hideProgress();
    }

    /**
     * onBindSuccess gets back the phone and source exactly as they were passed to the constructor,
     * so the caller need not keep them.
     */
    public interface ThirdBindPhoneCallback{
        public void onBindSuccess(ThirdBindPhoneResult result,String phone,String thirdSource);
        public void onBindError(Throwable error);
        public void onBindEmpty();
    }
}
