/*
 * Lets other parts of the app finish an activity through a local broadcast. register subscribes
 * the receiver to the clear_stack action and unregister removes it, so the two calls should follow
 * the activity's lifecycle. While registered, each local broadcast of that action finishes the
 * activity.
 */
package com.sina.weibo.account.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 通过广播clean掉activity栈
 */
public class ActivityStackCloser {

    private Activity activity;

    public ActivityStackCloser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the activity with RESULT_OK when a local clear_stack broadcast (a sign-in is
     * complete) arrives, unless it is already finishing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 清除activity栈
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    };

    /**
     * Goes through LocalBroadcastManager, so only broadcasts sent within this app's process reach
     * the receiver.
     */
    public void register() {
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter("com.sina.weibo.action.clear_stack");
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        if (activity != null && receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }
}
