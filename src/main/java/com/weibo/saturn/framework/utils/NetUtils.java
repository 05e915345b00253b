/*
 * Reports the current network as a lower-case string.
 */
package com.weibo.saturn.framework.utils;

import android.content.Context;

import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.framework.common.log.NetWorkHelper;

/**
 * The kind of network the device is on.
 */
public class NetUtils {

    /**
     * "wifi", "mobile" or "nothing".
     */
    public static String getNetworkType(Context context) {
        // Wifi is checked first, so a device on wifi reports "wifi"; lower-casing the enum names
        // WIFI, MOBILE and NOTHING gives the returned strings.
        NetWorkHelper.NetworkState state = NetworkUtil.isWifi(context) ? NetWorkHelper.NetworkState.WIFI
                : NetworkUtil.isNetworkAvailable(context) ? NetWorkHelper.NetworkState.MOBILE
                : NetWorkHelper.NetworkState.NOTHING;
        return state.name().toLowerCase();
    }
}
