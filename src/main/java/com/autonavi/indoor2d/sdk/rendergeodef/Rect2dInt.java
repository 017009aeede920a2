/*
 * Axis-aligned rectangle with int coordinates, with the same inclusive tests as the float version
 * and a center that rounds toward zero.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Rect2dInt {
	
	public int xmin;
	public int ymin;
	public int xmax;
	public int ymax;
	
	public Rect2dInt() {
		xmin = 0;
		ymin = 0;
		xmax = 0;
		ymax = 0;	
	}
	
	public Rect2dInt(int minx,int miny,int maxx,int maxy) {
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
	}
	
	//设置数据
	public void setData(int minx,int miny,int maxx,int maxy)
	{
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
	}
	
	//和目标矩形是否相同
	public boolean isEqual(Rect2dInt rc)
	{
		return xmin == rc.xmin && ymin == rc.ymin && xmax == rc.xmax && ymax == rc.ymax;
	}
	
	//和目标矩形是否不同
	public boolean isNotEqual(Rect2dInt rc)
	{
		return !isEqual(rc);
	}
	
	public int width()
	{
		// Uses plain int subtraction, so a span wider than Integer.MAX_VALUE wraps to a negative
		// value.
		return xmax - xmin;
	}
	
	public int height()
	{
		return ymax - ymin;
	}
	
	//矩形相交,包括边界
	public boolean isIntersect(Rect2dInt rc)
	{
		if(xmin > rc.xmax)return false;
		if(xmax < rc.xmin)return false;
		if(ymin > rc.ymax)return false;
		if(ymax < rc.ymin)return false;
		
		return true;
	}
	//判断矩形是否包含点，包括边界
	public boolean isContainPoint(Point2dInt pt)
	{
		return pt.x >= xmin && pt.x <= xmax && pt.y >= ymin && pt.y <= ymax;
	}
	//判断矩形是否完全包含目标矩形，完全相交或者包含，统一看做为包含
	public boolean isFullyContainRect(Rect2dInt rc)
	{
		return xmin <= rc.xmin && xmax >= rc.xmax && ymin <= rc.ymin && ymax >= rc.ymax;
	}
	
	/**
	 * @param minx 矩形区域框左下角X坐标
	 * @param miny 矩形区域框左下角Y坐标
	 * @param width 矩形区域框宽度
	 * @param height 矩形区域框高度
	 */
	public void reShape(int minx,int miny,int width, int height){
		
		// xmax is minx + width, so a width of 0 gives a rectangle with no extent that still
		// contains its edge points.
		this.xmin = minx;
		this.ymin = miny;
		this.xmax =minx + width;
		this.ymax =miny + height;
		
	}

	//获取矩形中心点
	Point2dInt getCenter(){
		
		Point2dInt pt = new Point2dInt();
		// The half-width is a double, and the cast truncates toward zero: xmin 0 and xmax 5 give
		// 2.5, which becomes 2, while xmin -5 and xmax 0 give -2.5, which becomes -2.
		pt.x = (int) (xmin+width()*0.5);
		pt.y = (int) (ymin+height()*0.5);
		return pt;
	}
}
