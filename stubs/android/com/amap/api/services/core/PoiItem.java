// Stand-in for the AMap search SDK's PoiItem: one place found by the place search.
package com.amap.api.services.core;

public class PoiItem {
    private String mTitle;
    private LatLonPoint mLatLonPoint;

    public PoiItem(String title, LatLonPoint latLonPoint) {
        mTitle = title;
        mLatLonPoint = latLonPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }
}
