/*
 * Produces the lowercase 32-character hex MD5 of a string's bytes in the platform default charset.
 */
package com.sina.push.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * Returns null when hashing fails, including for a null source, since every exception is
     * swallowed.
     */
    public static String md5Hex(String source) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };
        String retVal = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(source.getBytes());
            byte[] bytes = messagedigest.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = bytes[i];
                // High nibble first; the 0xf mask discards sign bits from a negative byte, so 0xAB
                // gives 'a' then 'b'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            retVal = new String(str);
        } catch (Exception e) {
        }
        return retVal;
    }
}
