/*
 * Writes a throwable to the debug log with its string form as message.
 */
package com.autonavi.indoor.util;

import android.util.Log;

/**
 * 日志输出
 */
public class L {

	private static final String TAG = "indoor";

	public static void d(Throwable e) {
		Log.d(TAG, String.valueOf(e), e);
	}
}
