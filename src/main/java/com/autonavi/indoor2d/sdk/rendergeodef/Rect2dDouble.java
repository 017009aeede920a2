/*
 * Axis-aligned rectangle with double coordinates, given by its min and max corners. Its
 * intersection and containment tests all include the boundary. Nothing here reorders the corners,
 * so callers must keep xmin <= xmax and ymin <= ymax; an inverted rectangle contains no point.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Rect2dDouble {
	
	public double xmin;
	public double ymin;
	public double xmax;
	public double ymax;
	
	public Rect2dDouble() {
		xmin = 0;
		ymin = 0;
		xmax = 0;
		ymax = 0;	
	}
	
	public Rect2dDouble(double minx,double miny,double maxx,double maxy) {
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
	}
	
	//设置数据
	public void setData(double minx,double miny,double maxx,double maxy)
	{
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
	}
	
	//和目标矩形是否相同
	public boolean isEqual(Rect2dDouble rc)
	{
		return xmin == rc.xmin && ymin == rc.ymin && xmax == rc.xmax && ymax == rc.ymax;
	}
	
	//和目标矩形是否不同
	public boolean isNotEqual(Rect2dDouble rc)
	{
		return !isEqual(rc);
	}
	
	private double width()
	{
		return xmax - xmin;
	}
	
	private double height()
	{
		return ymax - ymin;
	}
	
	public boolean isIntersect(Rect2dDouble rc)
	{
		// Rectangles that only touch along an edge or at a corner count as intersecting.
		if(xmin > rc.xmax)return false;
		if(xmax < rc.xmin)return false;
		if(ymin > rc.ymax)return false;
		if(ymax < rc.ymin)return false;
		
		return true;
	}
	//判断矩形是否包含点，包括边界
	public boolean isContainPoint(Point2dDouble pt)
	{
		return pt.x >= xmin && pt.x <= xmax && pt.y >= ymin && pt.y <= ymax;
	}
	//判断矩形是否完全包含目标矩形，完全相交或者包含，统一看做为包含
	public boolean isFullyContainRect(Rect2dDouble rc)
	{
		// A rectangle equal to this one counts as fully contained.
		return xmin <= rc.xmin && xmax >= rc.xmax && ymin <= rc.ymin && ymax >= rc.ymax;
	}
	/**
	 * @param minx 矩形区域框左下角X坐标
	 * @param miny 矩形区域框左下角Y坐标
	 * @param width 矩形区域框宽度
	 * @param height 矩形区域框高度
	 */
	public void reShape(double minx,double miny,double width, double height){
		
		// The last two arguments here are sizes, unlike setData, where they are the max corner.
		this.xmin = minx;
		this.ymin = miny;
		this.xmax =minx + width;
		this.ymax =miny + height;
		
	}
	/**
	 * Package-private; uses the private width and height to return a new point at the center.
	 */
	Point2dDouble getCenter(){
		
		Point2dDouble pt = new Point2dDouble();
		pt.x = xmin+width()*0.5;
		pt.y = ymin+height()*0.5;
		return pt;
	}

}
