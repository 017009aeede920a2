/*
 * Turns millisecond timestamps into text with a caller-given SimpleDateFormat pattern in the China
 * locale, and labels a photo path with the day its file was last modified.
 */
package com.example.plantech3.siji_teacher.teacher.multi_image_selector.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换工具类
 */

public class TimeUtils {

    public static String timeFormat(long mills, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(mills));
    }

    public static String formatPhotoDate(long mills) {
        return timeFormat(mills, "yyyy-MM-dd");
    }

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return formatPhotoDate(file.lastModified());
        }
        // A path with no existing file gets this fixed label and is never passed to lastModified.
        return "1970-01-01";
    }
}
