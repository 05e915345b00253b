/*
 * A short-lived entry activity. It cancels the notification whose id arrives in the noticeId
 * extra, passes any data URI together with the intent's extras to the Router, and then finishes.
 */
package com.weibo.saturn.system;

import android.os.Bundle;
import android.util.Log;

import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.push.PushNotificationHelper;

public class DispatchActivity extends BaseLayoutActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("", "dispatch 启动" + getIntent().getData());

        // Falls back to 0 when the extra is absent, and id 0 is then cancelled.
        int id = getIntent().getIntExtra("noticeId", 0);

        PushNotificationHelper.getInstance().cancelNotification(id);

        if(getIntent().getData() != null) {
         try {
            Log.v("", "scheme 打开 "  + getIntent().getData().toString());
            // An exception thrown while routing is caught and ignored, and the activity still
            // finishes.
            Router.getInstance().from(getIntent().getData().toString())
                .setExtras(getIntent().getExtras())
                .navigate(this);
        } catch (Exception ignored) {
        }
        }
        // Finishes whether or not routing ran, so this activity does not stay on screen.
        finish();
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }
}
