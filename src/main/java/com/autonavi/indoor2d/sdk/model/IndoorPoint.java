/*
 * Holds one route point's x and y as doubles, listed by RoutePathFloor.
 */
package com.autonavi.indoor2d.sdk.model;

public class IndoorPoint{
	
	/**
	 * 内部地图经纬度
	 */
	public double x;
	public double y;
}
