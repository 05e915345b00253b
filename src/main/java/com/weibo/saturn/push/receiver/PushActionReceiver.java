package com.weibo.saturn.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.push.response.PushDataPacket;
import com.sina.push.service.packet.a_2;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.push.PushNotificationHelper;

public class PushActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("action", -1);
        switch (code) {
            case 10001:
                PushDataPacket packet = intent.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
                PushNotificationHelper.getInstance().onPushReceived(packet.g());
                break;
            case 10003:
                Bundle bundle = intent.getBundleExtra("KEY_MSG_GDID");
                Logger.logPushInfo((a_2) new a_2().a(bundle));
                break;

            default:
                break;
        }

    }
}
