package com.weibo.saturn.framework.utils;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds request URLs.
 */
public class UrlUtils {

    /**
     * The URL with the bundle's entries added as encoded query params; null values are skipped.
     */
    public static String appendParams(String url, Bundle params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // An existing '?' means the params are joined with '&': "a?x=1" plus {y: "b c"} gives
        // "a?x=1&y=b%20c".
        char separator = url.contains("?") ? '&' : '?';
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                // Values become text with String.valueOf, so an int 5 is sent as "5".
                sb.append(separator).append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
                // The separator turns into '&' only once a pair is written, so skipped null values
                // leave no stray '?'.
                separator = '&';
            }
        }
        return sb.toString();
    }
}
