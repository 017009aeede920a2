/*
 * Plain holder pairing a longitude with a latitude, both set by the constructor.
 */
package com.autonavi.indoor2d.sdk.model;

public class IndoorLonlat {

	public double mLongitude;
	public double mLatitude;

	public IndoorLonlat(double lon, double lat) {
		this.mLongitude = lon;
		this.mLatitude = lat;
	}

}
