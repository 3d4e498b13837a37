/*
 * Parses and formats dates with SimpleDateFormat patterns, turns a millisecond span into Chinese
 * day, hour, minute and second text, and reads single calendar fields. The field getters parse
 * through getTimestamp in the default time zone.
 */
package tv.focal.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtil {

    public static long getTimestamp(String date, String pattern) {
        long timestamp = 0;
        try {
            // Any parse failure, including a null date or a bad pattern, leaves the result at 0,
            // the epoch.
            timestamp = new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (Throwable caught) {
            // pass
        }

        return timestamp;
    }

    public static String getDateStr(long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timestamp));
    }

    /**
     * Each unit is the remainder below the next larger unit, and zero units are left out. For
     * example, 90061000 ms gives 1天1小时1分钟1秒. A zero seconds part is written as 1秒, so 60000 gives
     * 1分钟1秒 and 0 gives 1秒.
     */
    public static String periodToString(long period) {
        long day = period / (86400000L);
        long hour = (period % (86400000L)) / (3600000L);
        long minute = (period % (3600000L)) / (60000L);
        long second = (period % (60000L)) / 1000L;
        String result = "";

        result += day > 0 ? day + "天" : "";
        result += hour > 0 ? hour + "小时" : "";
        result += minute > 0 ? minute + "分钟" : "";
        result += second > 0 ? second + "秒" : "1秒";

        return result;
    }

    public static int getYear(String date, String pattern) {
        long timestamp = getTimestamp(date, pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(String date, String pattern) {
        long timestamp = getTimestamp(date, pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Calendar.MONTH counts from 0, so 1 is added to give January as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDay(String date, String pattern) {
        long timestamp = getTimestamp(date, pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Subtracts only the two year fields, not a full elapsed span. The month and day variants
     * below work the same way, so days 31 and 1 of adjacent months give 30.
     */
    public static int getYearDifference(String lhs, String rhs, String pattern) {
        return DateUtil.getYear(lhs, pattern) - DateUtil.getYear(rhs, pattern);
    }

    public static int getMonthDifference(String lhs, String rhs, String pattern) {
        return DateUtil.getMonth(lhs, pattern) - DateUtil.getMonth(rhs, pattern);
    }

    public static int getDayDifference(String lhs, String rhs, String pattern) {
        return DateUtil.getDay(lhs, pattern) - DateUtil.getDay(rhs, pattern);
    }

}
