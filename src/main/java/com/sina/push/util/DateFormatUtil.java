/*
 * Formats dates by pattern, keeping one ThreadLocal formatter per pattern in a shared static map
 * so each thread reuses its own SimpleDateFormat for that pattern rather than building one per
 * call.
 */
package com.sina.push.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateFormatUtil {

    private static final Object LOCK = new Object();
    private static Map<String, ThreadLocal<SimpleDateFormat>> FORMATTERS = new HashMap<>();

    private static SimpleDateFormat getFormatter(String pattern) {
        ThreadLocal<SimpleDateFormat> tl = FORMATTERS.get(pattern);
        if (tl == null) {
            synchronized (LOCK) {
                // Checked again under the lock so two threads that both missed the first lookup
                // store only one ThreadLocal for the pattern.
                tl = FORMATTERS.get(pattern);
                if (tl == null) {
                    Logger.logDebug("put new sdf of pattern " + pattern
                            + " to map");
                    // 只有第一次才同步，正常使用是不需要同步的
                    tl = new PatternDateFormat(pattern);
                    FORMATTERS.put(pattern, tl);
                }
            }
        }

        // The first get on a thread builds that thread's formatter through
        // PatternDateFormat.initialValue.
        return tl.get();
    }

    public static String formatDate(Date date, String pattern) {

        String formatDate;
        try {
            SimpleDateFormat simpleDateFormat = getFormatter(pattern);
            formatDate = simpleDateFormat.format(date);
        } catch (Throwable e) {
            e.printStackTrace();
            formatDate = "";
        }
        return formatDate;

    }

}
