/*
 * Writes debug, error, info and verbose messages to Logcat, all under the one tag LogUtils, so a
 * single filter shows every call.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
