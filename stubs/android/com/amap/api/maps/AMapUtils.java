// Stand-in for the AMap map SDK's AMapUtils: the great-circle distance between two points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    // 地球平均半径（米）
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * 两点间的球面距离（米），haversine 公式。
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double dLat = Math.toRadians(end.latitude - start.latitude);
        double dLng = Math.toRadians(end.longitude - start.longitude);
        // cos(纬度) 写成 sin(90° - 纬度)：极点处正好为 0，两个极点上的点距离为 0
        double cosLat1 = Math.sin(Math.toRadians(90 - start.latitude));
        double cosLat2 = Math.sin(Math.toRadians(90 - end.latitude));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + cosLat1 * cosLat2 * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, a))));
    }
}
