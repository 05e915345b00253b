/*
 * Implements SecretSource by handing the application context from the supplied ApolloContext to
 * the native UtilitySo helper for lookups, secret calculation and decryption, while sign hashes
 * locally.
 */
package com.weibo.saturn.framework.common.crypto;

import android.text.TextUtils;

import com.sina.weibo.util.Md5Util;
import com.sina.weibo.wcfc.sobusiness.UtilitySo;
import com.weibo.saturn.core.base.ApolloContext;

public class NativeSecretSource implements SecretSource {

    private ApolloContext apolloCore;

    /**
     * These are static, so one cached key/value pair is shared by every instance and guarded by
     * lock.
     */
    private static String cachedKey = null;
    private static String cachedValue = null;
    private static Object lock = new Object();

    public NativeSecretSource(ApolloContext aCore) {
        apolloCore = aCore;
    }

    @Override
    public String lookupValue(String key) {
        return UtilitySo.getInstance().getIValue(apolloCore.getApolloCore().context, key);
    }

    @Override
    public String calculateSecret(String k) {
        synchronized(lock){
            // A hit needs the same key and a non-empty stored value, so an empty result is
            // recomputed on the next call; a null k throws NullPointerException here.
            if(k.equals(cachedKey) &&
                    !TextUtils.isEmpty(cachedValue)){
                return cachedValue;
            }else{
                cachedKey = k;
                cachedValue = UtilitySo.getInstance().newCalculateS(apolloCore.getApolloCore().context, k);
                return cachedValue;
            }
        }
    }

    @Override
    public String decryptValue(String itemId) {
        return UtilitySo.getInstance().getDecryptionString(apolloCore.getApolloCore().context, itemId);
    }

    @Override
    public String sign(String s, String uri) {
        // Null or empty s becomes "", so with s null and uri "a" the hashed text is "/a/obiew".
        final String st = TextUtils.isEmpty(s) ? "" : s;
        String secretKey = st + "/" + uri + "/obiew";
        String v = Md5Util.md5Hex(secretKey);
        return v;
    }
}
