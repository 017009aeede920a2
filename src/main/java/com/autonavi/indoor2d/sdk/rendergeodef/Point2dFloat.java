/*
 * Mutable point with float coordinates that can also measure direction angles from itself.
 * getVectorAngle turns the direction to another point into an angle in [0, 2π). Both generatePoint
 * variants turn that angle by plus and minus deltaSita and step lineWidth out from this point,
 * which gives the two edge points of a stroked line.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

/**
 * Point2D定义
 *
 */
public class Point2dFloat {

	public float x;
	public float y;
	
	public Point2dFloat() {
		x = 0;
		y = 0;
	}
	
	public Point2dFloat(float x,float y) {
		this.x = x;
		this.y = y;
	}
	
	//设置数据
	public void setData(float x,float y)
	{
		this.x = x;
		this.y = y;
	}
	
	//和目标点是否相同
	public boolean isEqual(Point2dFloat pt)
	{
		return x == pt.x && y == pt.y;
	}
	
	//和目标点是否不同
	public boolean isNotEqual(Point2dFloat pt)
	{
		return !isEqual(pt);
	}
	
	
	public double getVectorAngle( final Point2dFloat endPoint){
		float xOffset = endPoint.x - x;
		float yOffset = endPoint.y - y;
		double angle = Math.atan2(yOffset, xOffset);
		// atan2 returns a value in (-π, π], so adding 2π moves negative results into [0, 2π); for
		// example, an endPoint straight below gives -π/2, which becomes 3π/2.
		if (angle < 0){
			angle += 2*Math.PI;
		}
		return angle;
	}
	
	
	/**
	 * Both directions are measured from this point, not from startPoint; the result is the
	 * counter-clockwise turn from the startPoint direction to the endPoint direction, kept in [0,
	 * 2π).
	 */
	public double getVectorAngle(final Point2dFloat endPoint, final Point2dFloat startPoint){
		double angle = getVectorAngle(endPoint) - getVectorAngle(startPoint);
		if (angle < 0){
			angle += 2*Math.PI;
		}
		return angle;
	}
	
	
	/**
	 * pointsOut must hold two non-null points, which are overwritten; for example, this (0,0),
	 * endPoint (1,0), deltaSita π/2 and lineWidth 2 give about (0,2) and (0,-2).
	 */
	public void generatePoint(final Point2dFloat endPoint, Point2dFloat[] pointsOut,double deltaSita, float lineWidth ){
		if (pointsOut == null){
			return;
		}
		double vectorAngle = getVectorAngle(endPoint);
		pointsOut[0].x =  (float)(Math.cos(vectorAngle+deltaSita) *  lineWidth + this.x);
		pointsOut[0].y =  (float)(Math.sin(vectorAngle+deltaSita) *  lineWidth + this.y);
		
		pointsOut[1].x =  (float)(Math.cos(vectorAngle-deltaSita) *  lineWidth + this.x);
		pointsOut[1].y =  (float)(Math.sin(vectorAngle-deltaSita) *  lineWidth + this.y);
	}
	/**
	 * Gives the same result as generatePoint but returns it in a newly allocated array.
	 */
	public Point2dFloat[] generatePoint2(final Point2dFloat endPoint, double deltaSita, double lineWidth ){
		
		// 经过端点的直线有一系列点,不能计算直线斜率,只能计算直线向量,以直线向量做参考计算垂垂直直线的坐标点
		double vectorAngle = getVectorAngle(endPoint);
		Point2dFloat[] pointsOut = {new Point2dFloat(), new Point2dFloat()};
		pointsOut[0].x =  (float)(Math.cos(vectorAngle+deltaSita) *  lineWidth + this.x);
		pointsOut[0].y =  (float)(Math.sin(vectorAngle+deltaSita) *  lineWidth + this.y);
		
		pointsOut[1].x =  (float)(Math.cos(vectorAngle-deltaSita) *  lineWidth + this.x);
		pointsOut[1].y =  (float)(Math.sin(vectorAngle-deltaSita) *  lineWidth + this.y);
		
		return pointsOut;
	}
	
}
