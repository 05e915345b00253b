/*
 * Static helpers for app state and formatting. They cover the application context set by init, a
 * soft reference to the current activity refreshed by BaseActivity, version lookups through
 * BaseApplication's static context, count and byte-size text, package checks and screen sizes.
 * init must run before getAppContext; BaseApplication.onCreate calls it.
 */
package com.weibo.saturn.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.weibo.saturn.core.base.BaseApplication;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

public final class AppUtils {

    private static Context appContext;
    /**
     * A soft reference, so tracking does not hold the activity strongly; get() can return null
     * once it has been collected.
     */
    private static SoftReference<AppCompatActivity> currentActivity;

    public static void init(Context context) {
        // Keeps the application context, so the stored value never pins an activity that was
        // passed in.
        appContext = context.getApplicationContext();
    }

    public static int getVersionCode() {
        try {
            PackageManager packageManager = BaseApplication.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (Exception e) {
            // Returns -1 on any failure, including a NullPointerException when BaseApplication's
            // context is not yet set.
            return -1;
        }
    }

    public static String getVersionName() {
        try {
            PackageManager packageManager = BaseApplication.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            return "";
        }
    }


    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    public static void setCurrentActivity(AppCompatActivity host) {
        currentActivity = new SoftReference(host);
    }

    public static AppCompatActivity getCurrentActivity() {
        if (currentActivity == null) return null;
        return currentActivity.get();
    }

    public static String formatCount(long count) {
        String formatCountStr = "";
        // Negative counts match no branch and give "". Otherwise the value is truncated, not
        // rounded: 25,678 / 10000 = 2 gives "2万", and 350,000,000 / 100,000,000 = 3 gives "3亿".
        if (count == 0) {
            formatCountStr = "";
        } else if (count > 0 && count < 10000) {
            formatCountStr = String.valueOf(count);
        } else if (count >= 1e4 && count < 1e8) {
            long c = count / 10000;
            formatCountStr = c + "万";
        } else if (1e8 <= count) {
            long c = count / 100000000;
            formatCountStr = c + "亿";
        }
        return formatCountStr;
    }

    public static String formatSize(long size) {
        // "#.00" always shows two decimals but no leading zero: 1536 bytes gives 1536/1024 = 1.5,
        // so "1.50KB"; 500 gives "500.00BT"; 0 gives ".00BT".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "BT";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }


    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            // Any exception, including NameNotFoundException, ends in false after printing the
            // stack trace.
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenMinSize(Context context) {
        // The smaller of width and height, so the value is the same in either orientation.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }
}
