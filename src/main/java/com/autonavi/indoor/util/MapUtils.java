/*
 * Copies an array into a new one of the given length, cut short or padded with zeros.
 */
package com.autonavi.indoor.util;

/**
 * 数据工具
 */
public class MapUtils {

	/**
	 * 取数组前 newLength 个字节（不足时补 0）
	 */
	public static byte[] copyOf(byte[] original, int newLength) {
		byte[] copy = new byte[newLength];
		System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
		return copy;
	}
}
