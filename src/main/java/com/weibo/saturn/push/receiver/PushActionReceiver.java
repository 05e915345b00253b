/*
 * Broadcast receiver that dispatches on the int "action" extra. Code 10001 passes the push
 * packet's source JSON to PushNotificationHelper for display, and 10003 logs the gdid from a
 * bundled AppInfoMessage. Any other code, or a missing extra (read as -1), is ignored.
 */
package com.weibo.saturn.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.push.response.PushDataPacket;
import com.sina.push.service.packet.AppInfoMessage;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.push.PushNotificationHelper;

public class PushActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("action", -1);
        switch (code) {
            case 10001:
                // Case 10001 expects a PushDataPacket under "KEY_MSG_MPS_PUSH_DATA". If its source
                // JSON is empty, onPushReceived drops it.
                PushDataPacket packet = intent.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
                PushNotificationHelper.getInstance().onPushReceived(packet.getSrcJson());
                break;
            case 10003:
                Bundle bundle = intent.getBundleExtra("KEY_MSG_GDID");
                Logger.log("push", "gdid " + ((AppInfoMessage) new AppInfoMessage().fromBundle(bundle)).getGdid());
                break;

            default:
                break;
        }

    }
}
