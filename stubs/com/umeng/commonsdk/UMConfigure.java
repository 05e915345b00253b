/*
 * Stand-in for the Umeng common SDK (not served by any registry here): its init call, writing
 * the set-up to the log.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("umeng", "init channel=" + channel + " deviceType=" + deviceType);
    }
}
