/*
 * Turns a Date into a coarse Chinese "time ago" label by subtracting it from the current clock and
 * picking the largest unit that fits.
 */
package com.example.plantech3.siji_teacher.common;

import java.util.Date;

/**
 * 时间显示工具
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Months are fixed at 30 days and years at 365 days, so the labels are approximate.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /**
     * 距现在多久：刚刚、x分钟前、x小时前、x天前、x个月前、x年前
     */
    public static String getTimeFormatText(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        // Units are checked from largest to smallest and the quotient truncates. For example, 90
        // minutes is 5,400,000 ms, which is below DAY but at least HOUR, giving "1小时前". A future
        // date gives a negative diff and falls through to "刚刚".
        if (diff >= YEAR) {
            return diff / YEAR + "年前";
        }
        if (diff >= MONTH) {
            return diff / MONTH + "个月前";
        }
        if (diff >= DAY) {
            return diff / DAY + "天前";
        }
        if (diff >= HOUR) {
            return diff / HOUR + "小时前";
        }
        if (diff >= MINUTE) {
            return diff / MINUTE + "分钟前";
        }
        return "刚刚";
    }
}
