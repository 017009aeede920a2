// Stand-in for the AMap location SDK's AMapLocationClient: reports the device's last known location (GPS, then network).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 一次定位：startLocation 之后在主线程把系统 LocationManager 的最近位置交给监听器（先 GPS，再网络）。
 * 没有位置时错误码 13，没有定位权限时错误码 12，经纬度为 0。
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 13;

    private Context mContext;
    private AMapLocationListener mLocationListener;
    private AMapLocationClientOption mLocationOption;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mLocationListener = listener;
    }

    /**
     * The option is stored but never read, so once-mode, mock and address settings change nothing,
     * unlike the AMap SDK, where they shape each fix.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        mLocationOption = option;
    }

    public void startLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLocationListener.onLocationChanged(locate());
            }
        });
    }

    private AMapLocation locate() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                return new AMapLocation(ERROR_NO_LOCATION);
            }
            return new AMapLocation(location);
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION);
        }
    }
}
