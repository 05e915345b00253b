package com.sina.weibo.account.quickauth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in base of quick authorization through another installed app (sign-in is not rebuilt
 * here): that app is never installed, so no authorization is started and no result comes back.
 */
public class ActivityAuthBase {
    protected Context context;

    public ActivityAuthBase() {
    }

    public ActivityAuthBase(Activity activity) {
        this.context = activity;
    }

    protected void putAuthExtras(Intent intent, int requestCode) {
    }

    /**
     * Launches nothing, so no result arrives for the request code.
     */
    protected void startAuthActivity(int requestCode) {
    }

    protected boolean isWbAppInstalled() {
        // Installed means WeiboAppManager returns app info; null info is read as not installed.
        return WeiboAppManager.getInstance(context).getWeiboAppInfo() != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
