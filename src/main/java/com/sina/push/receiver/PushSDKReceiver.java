/*
 * Reacts to system broadcasts by refreshing network channel state and, when push is enabled in
 * stored preferences, asking KeepAliveHelper to start the service with a request code specific to
 * the event.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.socket.KeepAliveHelper;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;

/**
 * Handles connectivity-change and boot-completed broadcasts; any other action only gets the
 * bootable check.
 */
public class PushSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action skips everything, including the preference read.
        if (action != null) {
            if (action
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Logger.logInfo("CONNECTIVITY_ACTION"
                        + ChannelStateHelper.getNetStatus(context));
                // Runs before the enabled check, so channel state is refreshed even while push is
                // disabled.
                ChannelStateHelper.init(context);
            }

            // Read for every non-null action, though only the two handled actions act on it.
            boolean isBootable = PreferenceUtil.getInstance(context).isPushEnabled();
            Logger.logDebug("isBootable:" + isBootable);

            if (isBootable) {
                if (action
                        .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    Logger.logInfo("NetWork Changed.");
                    Logger.logDebug("debug NetWork Changed");
                    KeepAliveHelper.postStartService(context, 505, 0);
                } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    Logger.logDebug("Boot Completed.");
                    KeepAliveHelper.postStartService(context, 504, 2);
                }
            }
        }

    }

}
