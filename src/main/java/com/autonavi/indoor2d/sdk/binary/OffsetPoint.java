/*
 * Holds one shifted coordinate as integer latitude and longitude, with equality and hashing over
 * both.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 偏移后的经纬度信息
 *
 */
public class OffsetPoint {

	/** 原始坐标点的纬度经过偏移后的纬度 */
	private int mLat;
	
	/** 原始坐标点的经度经过偏移后的经度 */
	private int mLng;

	public OffsetPoint(int lat, int lng) {
		super();
		mLat = lat;
		mLng = lng;
	}


	/**
	 * Leaves both values at zero.
	 */
	public OffsetPoint() {
		
	}


	public int getLat() {
		return mLat;
	}

	public void setLat(int lat) {
		mLat = lat;
	}

	public int getLng() {
		return mLng;
	}

	public void setLng(int lng) {
		mLng = lng;
	}

	@Override
	public String toString() {
		return "OffsetPoint [mLat=" + mLat + ", mLng=" + mLng + "]";
	}

	/**
	 * Computes 31*(31+lat)+lng with int wrap; lat 1, lng 2 gives 31*32+2 = 994.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mLat;
		result = prime * result + mLng;
		return result;
	}

	/**
	 * Points are equal only when both integers match and the class is exactly OffsetPoint.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OffsetPoint other = (OffsetPoint) obj;
		if (mLat != other.mLat)
			return false;
		if (mLng != other.mLng)
			return false;
		return true;
	}
	
}
