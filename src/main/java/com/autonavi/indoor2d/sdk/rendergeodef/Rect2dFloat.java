/*
 * Axis-aligned rectangle with float coordinates, used by QuadtreeNode for node bounds and object
 * extents. QuadtreeNode splits bounds with the public width and height and routes objects with
 * isFullyContainRect. Every test includes the boundary and nothing reorders the corners, so min
 * must not exceed max.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Rect2dFloat {
	
	public float xmin;
	public float ymin;
	public float xmax;
	public float ymax;
	
	public Rect2dFloat() {
		xmin = 0;
		ymin = 0;
		xmax = 0;
		ymax = 0;	
	}
	
	public Rect2dFloat(float minx,float miny,float maxx,float maxy) {
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
	}
	
	//设置数据
	public void setData(float minx,float miny,float maxx,float maxy)
	{
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
	}
	
	//和目标矩形是否相同
	public boolean isEqual(Rect2dFloat rc)
	{
		return xmin == rc.xmin && ymin == rc.ymin && xmax == rc.xmax && ymax == rc.ymax;
	}
	
	//和目标矩形是否不同
	public boolean isNotEqual(Rect2dFloat rc)
	{
		return !isEqual(rc);
	}
	
	public float width()
	{
		return xmax - xmin;
	}
	
	public float height()
	{
		return ymax - ymin;
	}
	
	public boolean isIntersect(Rect2dFloat rc)
	{
		// Rectangles that only touch at an edge or a corner count as intersecting.
		if(xmin > rc.xmax)return false;
		if(xmax < rc.xmin)return false;
		if(ymin > rc.ymax)return false;
		if(ymax < rc.ymin)return false;
		
		return true;
	}
	//判断矩形是否包含点，包括边界
	public boolean isContainPoint(Point2dFloat pt)
	{
		return pt.x >= xmin && pt.x <= xmax && pt.y >= ymin && pt.y <= ymax;
	}
	//判断矩形是否完全包含目标矩形，完全相交或者包含，统一看做为包含
	public boolean isFullyContainRect(Rect2dFloat rc)
	{
		// Inclusive on all four sides, so a quadrant whose bound equals the object's rectangle
		// still takes the object.
		return xmin <= rc.xmin && xmax >= rc.xmax && ymin <= rc.ymin && ymax >= rc.ymax;
	}
	
	/**
	 * @param minx 矩形区域框左下角X坐标
	 * @param miny 矩形区域框左下角Y坐标
	 * @param width 矩形区域框宽度
	 * @param height 矩形区域框高度
	 */
	public void reShape(float minx,float miny,float width, float height){
		
		this.xmin = minx;
		this.ymin = miny;
		this.xmax =minx + width;
		this.ymax =miny + height;
		
	}
	/**
	 * The center is computed in double and then cast back to float.
	 */
	Point2dFloat getCenter(){
		
		Point2dFloat pt = new Point2dFloat();
		pt.x = (float) (xmin+width()*0.5);
		pt.y = (float) (ymin+height()*0.5);
		return pt;
	}

}
