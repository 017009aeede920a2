/*
 * Formats a Date as text in the default locale and time zone, either date with hours and minutes
 * or hours and minutes alone; each call builds its own SimpleDateFormat, so no formatter is
 * shared.
 */
package com.alsazo.androidpoptimeandoptionlibrary.activity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间选择结果的格式化
 */
public class TestPickViewMainActivity {

    /**
     * 年月日时分，如2018-05-07 14:30
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 时分，如14:30
     */
    public static String getTimeHour(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
}
