/*
 * Static helpers: converting dip to pixels and signing requests with MD5.
 */
package com.autonavi.indoor2d.sdk.util;

import android.content.Context;

/**
 * 室内地图工具
 */
public class IndoorUtility {

	/**
	 * dip 转为像素
	 */
	public static int dipTopx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dip at density 1.5 gives
		// 16.5 + 0.5 = 17.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 请求的签名：对 key 加参数做 MD5
	 */
	public static String getSignString(String str) {
		return MD5.getMD5(str);
	}
}
