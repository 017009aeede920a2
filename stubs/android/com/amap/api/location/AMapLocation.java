// Stand-in for the AMap location SDK's AMapLocation: a framework Location plus an error code and address fields.
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果。错误码 0 为成功；没有网络逆地理编码，所以地址各字段为空串。
 */
public class AMapLocation extends Location {
    private int mErrorCode;

    AMapLocation(Location location) {
        super(location);
        mErrorCode = 0;
    }

    AMapLocation(int errorCode) {
        super("lbs");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Empty even after setNeedAddress(true), unlike the AMap SDK, which fills the address fields
     * by reverse geocoding.
     */
    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getAoiName() {
        return "";
    }
}
