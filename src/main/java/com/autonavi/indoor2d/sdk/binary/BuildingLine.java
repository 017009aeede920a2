/*
 * Groups a line's two ids, type byte, point count and single GeoPoint, all private.
 */
package com.autonavi.indoor2d.sdk.binary;

public class BuildingLine {
	private String mPId = null;
	private String mCpId = null;
	private byte mLineType;
	private int mGeoPointsNum;
	private GeoPoint mLineGeo;
	
	public BuildingLine() {
		
	}
}
