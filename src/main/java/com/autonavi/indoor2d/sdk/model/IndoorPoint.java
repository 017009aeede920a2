package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;

/**
 * Coordinate pair in double precision.
 */
public class IndoorPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 内部地图经纬度
	 */
	public double x;
	public double y;
}
