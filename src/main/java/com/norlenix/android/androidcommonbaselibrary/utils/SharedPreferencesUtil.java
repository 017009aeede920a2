/*
 * Gives one lazily created, process-wide handle on the common_base_data preferences file, used to
 * read string values and remove keys.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "common_base_data";
    private static SharedPreferencesUtil sSharedPreferencesUtil;
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        // The application context is kept instead of the one passed in, so holding the singleton
        // never keeps an activity alive.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (sSharedPreferencesUtil == null) {
            // Only the first caller's context is used; the argument of every later call is
            // ignored.
            sSharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return sSharedPreferencesUtil;
    }

    /**
     * 读取数据，没有时返回""
     */
    public String getData(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void removeData(String key) {
        // apply removes the key from memory at once and writes the change to disk in the
        // background.
        mSharedPreferences.edit().remove(key).apply();
    }
}
