// Stand-in for the AMap location SDK's AMapLocationClientOption: the options a caller sets before starting a fix.
package com.amap.api.location;

/**
 * Each setter only stores its value, and AMapLocationClient never reads the option, so no setting
 * here changes a result.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        // 高精度：先 GPS，再网络
        Hight_Accuracy
    }

    private boolean mOnceLocation;
    private boolean mOnceLocationLatest;
    private boolean mNeedAddress;
    private boolean mMockEnable;
    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        mOnceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        mLocationMode = locationMode;
        return this;
    }
}
