/*
 * Checks whether a string is an 11-digit mainland mobile number by matching the whole string
 * against a regex.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

/**
 * 常用校验
 */
public class ConstUtils {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // A null argument throws NullPointerException.
        return mobile.matches("1[3-9]\\d{9}");
    }
}
