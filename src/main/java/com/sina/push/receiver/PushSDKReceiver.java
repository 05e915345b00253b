package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles connectivity-change and boot-completed broadcasts; any other action only gets the task
 * queued on line 13 and the bootable check.
 */
public class PushSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The task is queued before the null check, so it is submitted for every broadcast, even
        // one with no action.
        com.sina.push.a.a_2.a().a(new f(this, context, action));
        if (action != null) {
            if (action
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                com.sina.push.g.a_2.d("CONNECTIVITY_ACTION"
                        + com.sina.push.c.a.d.b(context));
                com.sina.push.c.a.d.a(context);
            }

            // Nothing is sent unless this flag is set, so a disabled client ignores network
            // changes and boot.
            boolean isBootable = com.sina.push.g.b.a(context).b();
            com.sina.push.g.a_2.b("isBootable:" + isBootable);

            if (isBootable) {
                if (action
                        .equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    com.sina.push.g.a_2.d("NetWork Changed.");
                    com.sina.push.g.a_2.b("debug NetWork Changed");
                    // Network changes send 505 with 0, and boot sends 504 with 2.
                    com.sina.push.b.b.a(context, 505, 0);
                } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    com.sina.push.g.a_2.b("Boot Completed.");
                    com.sina.push.b.b.a(context, 504, 2);
                }
            }
        }

    }

}
