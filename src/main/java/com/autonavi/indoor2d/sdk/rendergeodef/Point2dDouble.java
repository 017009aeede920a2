/*
 * Mutable point with double coordinates whose equality test uses exact ==, so a NaN coordinate
 * makes a point unequal even to itself.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

/**
 * Point2D定义
 *
 */
public class Point2dDouble {

	public double x;
	public double y;
	
	public Point2dDouble() {
		x = 0;
		y = 0;
	}
	
	public Point2dDouble(double x,double y) {
		this.x = x;
		this.y = y;
	}
	
	//设置数据
	public void setData(double x,double y)
	{
		this.x = x;
		this.y = y;
	}
	
	//和目标点是否相同
	public boolean isEqual(Point2dDouble pt)
	{
		return x == pt.x && y == pt.y;
	}
	
	//和目标点是否不同
	public boolean isNotEqual(Point2dDouble pt)
	{
		return !isEqual(pt);
	}
	
}
