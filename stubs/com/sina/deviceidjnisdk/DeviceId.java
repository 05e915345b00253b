/*
 * Stand-in for the native device-id SDK com.sina.deviceidjnisdk (not served by any registry):
 * a 32-character id made from this device's ANDROID_ID and the app's package.
 */
package com.sina.deviceidjnisdk;

import android.content.Context;
import android.provider.Settings;

import com.sina.weibo.util.Md5Util;

public class DeviceId {
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Md5Util.md5Hex(androidId + "/" + context.getPackageName());
    }
}
