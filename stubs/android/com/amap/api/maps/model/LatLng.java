// Stand-in for the AMap map SDK's LatLng (com.amap.api.maps.model): a point given as (latitude, longitude) in degrees.
package com.amap.api.maps.model;

/**
 * 纬度限制在 [-90, 90]，经度换算到 [-180, 180)，与地图 SDK 的 LatLng 一样。
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        if (longitude >= -180 && longitude < 180) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
        }
    }
}
