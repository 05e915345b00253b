/*
 * Stand-in for the device-name call of the native device-id SDK com.sina.deviceidjnisdk (not
 * served by any registry): the device's maker and model.
 */
package com.sina.deviceidjnisdk;

import android.os.Build;

public class a_2 {
    public static String a() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
