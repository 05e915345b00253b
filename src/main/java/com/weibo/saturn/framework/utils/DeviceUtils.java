/*
 * Collects device and app facts and caches the costly ones in static fields: display metrics, the
 * telephony device id and the Wi-Fi MAC address. getUniqueId builds on these. It tries the device
 * id, then the MAC address, then a fixed string of zeros, and passes the chosen value through the
 * SecretSource app service. getUserAgent joins build fields with the app version name into one
 * underscore-separated string.
 */
package com.weibo.saturn.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.crypto.SecretSource;
import com.weibo.saturn.framework.common.log.NetWorkHelper;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DeviceUtils {

    public static int screenWidth;
    public static int maxCacheSize = 100;
    public static int screenHeight;
    public static int networkType;

    private static float cachedDensity = -1;
    private static DisplayMetrics displayMetrics;

    private static String cachedDeviceId;
    private static String cachedMacAddress = "";
    private static boolean macLoaded;
    private static int cachedNetworkIndex = -1;

    /**
     * Maps each network state to a display label; filled once by the static block below.
     */
    private static HashMap<NetWorkHelper.NetworkState, String> networkStateNames = new HashMap<NetWorkHelper.NetworkState, String>();
    private static String[] unusedNames;

    static {

        networkStateNames.put(NetWorkHelper.NetworkState.WIFI, "WIFI");
        networkStateNames.put(NetWorkHelper.NetworkState.MOBILE, "MOBILE");
        networkStateNames.put(NetWorkHelper.NetworkState.NOTHING, "NOTHING");
    }

    private static final Pattern ipv4Pattern = Pattern
            .compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    private static final Object networkLock = new Object();
    private static final Object deviceIdLock = new Object();
    private static final Object macLock = new Object();



    public static DisplayMetrics getDisplayMetrics() {
        // Fetched lazily on first use without a lock, so concurrent first calls may each fetch it.
        if (displayMetrics == null) {

            displayMetrics = AppUtils.getAppContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static String getDeviceId(Context context) {
        // Read without the lock. Only a non-empty id is ever cached, so an empty result is fetched
        // again on the next call.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        synchronized (deviceIdLock) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
                return "";
            }
            if (!TextUtils.isEmpty(deviceId)) {
                cachedDeviceId = deviceId;
            }
            // Still null only if the platform gave no id and no other thread cached one while this
            // thread waited for the lock.
            if (cachedDeviceId == null) {
                return "";
            }
            return cachedDeviceId;
        }
    }

    public static String getMacAddress(Context context) {
        // Unlike the device id, the MAC result is loaded once, even when it is empty. Threads that
        // pass this check together may each load it.
        if (!macLoaded) {
            synchronized (macLock) {
                loadMacAddress(context);
            }
        }
        return cachedMacAddress == null ? "" : cachedMacAddress;
    }

    /**
     * Public, so calling it directly reloads the address and marks it loaded.
     */
    public static void loadMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            cachedMacAddress = "";
        } else {
            cachedMacAddress = wifiInfo.getMacAddress();
            cachedMacAddress = cachedMacAddress == null ? "" : cachedMacAddress;
        }
        macLoaded = true;
    }


    public static String getDeviceModel() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    public static void saveKeyboardHeight(Context context, int height) {
        // Stored through PreferenceHelper under "keyboard_height", not in the ComposerPrefs file.
        PreferenceHelper.getInstance(context).putInt("keyboard_height", height);
    }

    /**
     * 将和设备相关的值加入一起，用来做唯一性判定
     */
    public static String getUniqueId(Context context) {
        String uniqueId = null;
        uniqueId = getDeviceId(context);
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getMacAddress(context);
        }

        // With neither the device id nor the MAC address available, a fixed fifteen-character
        // string of zeros is used instead.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = "000000000000000";
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            // The SecretSource service is looked up from the application core on every call, and
            // its result replaces the raw value.
            uniqueId = ApolloApplication.getSysCore().getAppService(SecretSource.class).lookupValue(uniqueId);
        }
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = "";
        }
        return uniqueId;
    }

    public static String getUserAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        // Format: MANUFACTURER-MODEL__vlog__version__android__android + OS release.
        sb.append(android.os.Build.MANUFACTURER)
                .append("-").append(android.os.Build.MODEL).append("__")
                .append("vlog").append("__");

        try {
            // Whitespace runs become underscores, so "1.2 beta" gives "1.2_beta". A null version
            // name throws here and is caught, giving "unknown".
            sb.append(
                    DeviceUtils.getAppVersionName(context).replaceAll("\\s+",
                            "_")).append("__");
        } catch (Exception e) {
            sb.append("unknown").append("__");
        }

        sb.append("android").append("__android")
                .append(android.os.Build.VERSION.RELEASE);

        return sb.toString();
    }

    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package manager cannot find the app's own package.
        PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        if (pinfo == null) return null;
        return pinfo.versionName;
    }
}
