/*
 * Stand-in for the native library com.sina.weibo.wcfc.sobusiness.UtilitySo (a .so that no registry
 * serves). Identifiers and secrets are MD5-based here; stored encrypted values are handed back as
 * they are, since only the native library can decrypt them.
 */
package com.sina.weibo.wcfc.sobusiness;

import android.content.Context;

import com.sina.weibo.util.Md5Util;

public class UtilitySo {
    private static UtilitySo instance;
    private String from = "";

    public static synchronized UtilitySo getInstance() {
        if (instance == null) {
            instance = new UtilitySo();
        }
        return instance;
    }

    public void init(String from) {
        this.from = from == null ? "" : from;
    }

    public String getIValue(Context context, String key) {
        return Md5Util.md5Hex(key).substring(0, 10);
    }

    public String newCalculateS(Context context, String s) {
        return Md5Util.md5Hex(s + "/" + from).substring(0, 8);
    }

    public String getDecryptionString(Context context, String item) {
        return item;
    }
}
