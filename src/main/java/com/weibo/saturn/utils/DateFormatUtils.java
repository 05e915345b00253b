/*
 * Parses date strings through a per-pattern cache of SimpleDateFormat objects and turns a Date
 * into a short Chinese relative label. formatWeiboTime chains the two: it parses with the Weibo
 * API pattern, then formatRelativeTime checks elapsed minutes, then calendar days, and falls back
 * to a cached "yyyy-MM-dd" formatter. The formatters and both Calendar instances are static and
 * shared by every call.
 */
package com.weibo.saturn.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateFormatUtils {
    private final static char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String WEIBO_API_DATE_FORMAT = "EEE MMM dd HH:mm:ss z yyyy";

    /**
     * Keyed by pattern string; entries are added on first use and never removed, so each pattern
     * maps to one shared formatter.
     */
    private static Map<String, SimpleDateFormat> formatCache = new HashMap<>();
    private static int last_year = 0;
    private static int last_day = 0;


    /**
     * Returns "" when the string is null, empty or unparseable, because parseDate then yields
     * null.
     */
    public static String formatWeiboTime(String time) {
        return formatRelativeTime(parseDate(time, WEIBO_API_DATE_FORMAT));
    }

    public static Date parseDate(String date, String format) {
        if (date == null || "".equals(date)) {
            return null;
        } else {
            SimpleDateFormat dateFmt = getDateFormat(format);
            try {
                // SimpleDateFormat keeps mutable parse state, so callers sharing a cached instance
                // lock on it.
                synchronized (dateFmt) {
                    return dateFmt.parse(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    private static SimpleDateFormat getDateFormat(String format) {
        SimpleDateFormat dateFmt = formatCache.get(format);
        if (dateFmt == null) {
            // The API pattern gets English names and GMT so day and month words parse whatever the
            // device locale; other patterns use the default locale and zone.
            if (WEIBO_API_DATE_FORMAT.equals(format)) {
                dateFmt = new SimpleDateFormat(format, Locale.ENGLISH);
                dateFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            } else {
                dateFmt = new SimpleDateFormat(format);
            }
            formatCache.put(format, dateFmt);
        }
        return dateFmt;
    }

    private static Calendar dateCalendar = Calendar.getInstance();
    private static Calendar nowCalendar = Calendar.getInstance();

    // 根据时间差格式化：刚刚 / x分钟前 / x小时前 / 昨天 / x天前，
    // 3天及以上同年显示“MM-dd”，否则显示“yyyy-MM-dd”
    public static String formatRelativeTime(Date strDate) {
        String dateString = "";
        Date now = new Date();
        if (strDate != null) {
            long dateTime = strDate.getTime();
            // Integer division already truncates: a gap of 90,000 ms gives minute 1 ("1 分钟前"), and
            // any negative gap falls into "刚刚".
            long distance = now.getTime() - dateTime;// 计算两个时间差(毫秒)
            int minute = (int) (Math.floor(distance / (1000 * 60)));

            int day = 0;
            if (minute < 1) {
                // 小于1分钟
                dateString = "刚刚";
            } else if (minute < 60) {
                // 小于1小时显示分钟
                dateString = minute + " 分钟前";
            } else {
                // Kept as the result for dates three or more days back; the year is stripped below
                // when it matches the current one.
                String format = "yyyy-MM-dd";
                dateString = getDateFormat(format).format(strDate);

                dateCalendar.set(strDate.getYear(), strDate.getMonth(),
                        strDate.getDate(), 0, 0, 0);
                nowCalendar.set(now.getYear(), now.getMonth(), now.getDate(), 0, 0, 0);
                long dateTimeStart = dateCalendar.getTime().getTime();
                long nowTimeStart = nowCalendar.getTime().getTime();
                distance = nowTimeStart - dateTimeStart;
                // Days are counted between the two dates' midnights, so 22:00 yesterday seen at
                // 01:00 today is 180 minutes but day 1, giving "昨天".
                day = (int) (Math.floor(distance / (1000 * 60 * 60 * 24)));

                if (day == 0) { // 显示“xxx小时前”
                    // Hours are truncated: 150 minutes gives "2小时前".
                    int hour = (int) (((now.getTime() - dateTime) / (1000 * 60 * 60)));
                    dateString = hour + "小时前";
                } else if (day == 1) { // 显示“昨天”
                    dateString = "昨天";
                } else if (day < 3) { // 显示“x天前”
                    dateString = day + "天前";
                } else if (strDate.getYear() == now.getYear()) { // 同年显示“MM-dd”
                    // Drops the five characters "yyyy-", leaving "MM-dd".
                    dateString = dateString.substring(5);
                }
            }
        }
        return dateString;
    }
}
