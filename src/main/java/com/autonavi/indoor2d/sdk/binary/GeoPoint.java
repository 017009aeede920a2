/*
 * A latitude and longitude pair in degrees, set once in the constructor and never changed after.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 经纬度坐标（度）
 *
 */
public class GeoPoint {
	/** 纬度 */
	private double mLat;

	/** 经度 */
	private double mLng;

	public GeoPoint(double lat, double lng) {
		super();
		mLat = lat;
		mLng = lng;
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}
}
