/*
 * Mutable integer x/y point that starts at the origin (0, 0).
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

/**
 * Point2D定义（整数坐标）
 *
 */
public class Point2dInt {

	public int x;
	public int y;

	public Point2dInt() {
		x = 0;
		y = 0;
	}
}
