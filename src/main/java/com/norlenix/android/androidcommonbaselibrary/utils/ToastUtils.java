/*
 * Shows a message as a short-duration Toast in the given context.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    public static void show(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
