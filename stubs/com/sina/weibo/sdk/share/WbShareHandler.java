/*
 * Stand-in for the maker's share SDK's share handler (4.x, not served by any registry here). The
 * maker's app can't be reached through its SDK here, so the message's text goes to that app as a
 * plain text share (ACTION_SEND), or to the system's chooser when the app is not installed.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    static final String APP_PACKAGE = "com.sina.weibo";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** True once the SDK was installed with the app's AuthInfo. */
    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message.textObject == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        if (send.setPackage(APP_PACKAGE).resolveActivity(activity.getPackageManager()) == null) {
            if (clientOnly) {
                return;
            }
            // The chooser opens here; without the app the SDK shares through its web page.
            send.setPackage(null);
            send = Intent.createChooser(send, null);
        }
        activity.startActivity(send);
    }
}
