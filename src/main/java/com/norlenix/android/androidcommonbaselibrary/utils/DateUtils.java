/*
 * Formats millisecond timestamps into fixed date patterns under the Chinese locale, each public
 * method supplying one pattern to the shared format helper. change turns a count of seconds into
 * an hours, minutes and seconds string.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化：参数为毫秒时间戳（change为秒数）
 */
public class DateUtils {

    private static String format(String pattern, long ms) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe, and
        // the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * 2019年05月07日
     */
    public static String msDate(long ms) {
        return format("yyyy年MM月dd日", ms);
    }

    /**
     * 2019-05-07
     */
    public static String ms1Date(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    /**
     * 2019-05-07 14:30
     */
    public static String ms2Date(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    /**
     * 2019年05月07日 14:30
     */
    public static String ms2Date2(long ms) {
        return format("yyyy年MM月dd日 HH:mm", ms);
    }

    /**
     * 14:30
     */
    public static String ms3Date(long ms) {
        return format("HH:mm", ms);
    }

    /**
     * 14:30
     */
    public static String ms4Date(long ms) {
        return format("HH:mm", ms);
    }

    /**
     * 2019年5月（与月份切换时显示的一致）
     */
    public static String ms5Date(long ms) {
        return format("yyyy年M月", ms);
    }

    /**
     * 2019-05-07 14:30
     */
    public static String ms6Date(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    /**
     * 05月07日 14:30
     */
    public static String ms8Date(long ms) {
        return format("MM月dd日 HH:mm", ms);
    }

    /**
     * 秒数转时长 01:02:03
     */
    public static String change(int second) {
        // Example: 3723 seconds gives 3723 / 3600 = 1 hour, 3723 % 3600 = 123, and 123 / 60 = 2
        // minutes, with 3723 % 60 = 3 seconds, so 01:02:03. Hours do not wrap at 24, so 90000
        // gives 25:00:00.
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, sec);
    }
}
