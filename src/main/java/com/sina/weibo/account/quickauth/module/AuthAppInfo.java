/*
 * Holds the package name and version code given at construction; with no setters both stay fixed
 * and are read back through the two getters.
 */
package com.sina.weibo.account.quickauth.module;

/**
 * The installed app that quick sign-in goes through.
 */
public class AuthAppInfo {
    private String packageName;
    private int versionCode;

    public AuthAppInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
