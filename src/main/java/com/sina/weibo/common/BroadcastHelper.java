package com.sina.weibo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.weibo.saturn.framework.utils.BroadcastActions;

/**
 * The pages' receiver of the app's own account broadcasts.
 */
public class BroadcastHelper {

    /**
     * Receives the app's own account broadcasts (finish, recreate, finish the account pages);
     * each page checks the action itself.
     */
    public abstract static class AccountBroadcastReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.ACTION_FINISH);
            filter.addAction(BroadcastActions.ACTION_RECREATE);
            filter.addAction(BroadcastActions.ACTION_FINISH_ACCOUNT);
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // these actions to it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        /**
         * Must follow a register call on the same context; unregistering a receiver that is not
         * registered throws IllegalArgumentException.
         */
        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }
    }
}
