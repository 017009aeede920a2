/*
 * Writes messages at Android's error log level while isPrint is true; setting it to false silences
 * every call.
 */
package com.autonavi.indoor2d.sdk.util;

import android.util.Log;

public class LogHelper
{
	public static boolean isPrint = true;
	public static void print(String tag,String msg)
	{
		if(isPrint)
			Log.e(tag,msg);
	}
}
