/*
 * Declares a storage contract for saving and loading objects by key and file name under a
 * STRATEGY, with user-scoped variants that also take a PassbookProvider, plus SharedPreferences
 * lookups and a cache clear.
 */
package com.weibo.saturn.framework.common.storage;

import android.content.SharedPreferences;

import com.weibo.saturn.framework.account.PassbookProvider;

import java.io.IOException;

public interface StorageManager {
    void saveUserObject(Object object, PassbookProvider passbookProvider, String key, String fileName, STRATEGY strategy) throws IOException;

    <T> T loadUserObject(PassbookProvider passbookProvider, String key, String fileName, STRATEGY strategy, ClassLoader classLoader) throws IOException, ClassNotFoundException;

    <T> T loadObject(String key, String fileName, STRATEGY strategy, ClassLoader classLoader) throws IOException, ClassNotFoundException;

    void clearCache();

    SharedPreferences getUserPreferences(String key, PassbookProvider passbookProvider);

    SharedPreferences getPreferences(String key);

    /**
     * Each constant carries a fixed int, 0 to 3 in declaration order, which getValue returns.
     */
    public enum STRATEGY {
        TEMP(0),
        EXPIRED(1),
        LIMIT(2),
        KEEP(3);
        private int value;

        STRATEGY(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

}
