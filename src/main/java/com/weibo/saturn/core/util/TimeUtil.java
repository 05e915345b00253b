package com.weibo.saturn.core.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long ms) {
        // Negative input clamps to zero and partial seconds are dropped. Example: 3725000 ms gives
        // "1:02:05", and 65000 gives "01:05".
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
