/*
 * Wraps the Tencent QQ SDK client in one lazily created instance per process and forwards share
 * requests to it. Each outcome is only written to the log. The first getInstance call creates the
 * client, and later calls ignore the Context they pass.
 */
package com.weibo.saturn.share.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.saturn.core.util.Logger;

public class QQSDKHelper {
    public enum QQShareType{
        IMG,
        IMG_TEXT
    }


    private static QQSDKHelper qqSDKHelper;
    private Tencent tauthClient;

    /**
     * Passes the application context to the SDK, so the Activity given to getInstance is not what
     * the client receives.
     */
    private QQSDKHelper(Context context) {
        tauthClient = Tencent.createInstance("", context.getApplicationContext());
    }

    /**
     * The method is synchronized, so two threads calling this at once cannot both see null and
     * each build a client.
     */
    public static synchronized QQSDKHelper getInstance(Context context) {
        if (qqSDKHelper == null) {
            qqSDKHelper = new QQSDKHelper(context);
        }
        return qqSDKHelper;
    }

    /**
     * Every share call uses this one listener, and it only logs completion, error and cancel, so
     * callers get no result back.
     */
    public IUiListener shareListener = new IUiListener(){

        @Override
        public void onComplete(Object response){
            Logger.log("","qq share complete");
        }

        @Override
        public void onError(UiError e) {
            Logger.log("","qq share error," + e.errorMessage);
        }

        @Override
        public void onCancel(){
            Logger.log("","qq share cancel,");
        }
    };

    /**
     * The bundle holds the share parameters in the form the QQ SDK reads, and the outcome arrives
     * on shareListener.
     */
    public void share(Activity activity, Bundle bundle){
        tauthClient.shareToQQ(activity, bundle, shareListener);
    }
}
