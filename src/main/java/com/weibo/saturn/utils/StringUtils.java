/*
 * Small string helpers: an emptiness test, minimal HTML escaping, and a GBK byte count of trimmed
 * text.
 */
package com.weibo.saturn.utils;

import java.nio.charset.Charset;

public class StringUtils {
    /**
     * Only null or zero length counts; "  " is not blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Escapes only double quotes and angle brackets; ampersands and single quotes pass through
     * unchanged.
     */
    public static String escapeHtml(String message) {
        if (message == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.length(); i++) {
            char ch = message.charAt(i);
            switch (ch) {
                case '"':
                    sb.append("&quot;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }

    public static int getGbkByteLength(String str) {
        if (isBlank(str) || str.trim().length() == 0) {
            return 0;
        }

        // Trims first, then counts GBK bytes: "ab中" gives 1 + 1 + 2 = 4.
        return str.trim().getBytes(Charset.forName("GBK")).length;
    }
}
