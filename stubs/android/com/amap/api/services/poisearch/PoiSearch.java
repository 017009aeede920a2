// Stand-in for the AMap search SDK's PoiSearch: searches a small built-in list of places (Amap's servers are out of reach).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 在内置地点中按关键字（名称包含，空串匹配全部）查找；设了范围时只留范围内的，并按离中心的距离排序。
 * 结果在主线程交给监听器，返回码 1000 为成功。
 */
public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    // 内置地点（北京海淀）
    private static final List<PoiItem> PLACES = Arrays.asList(
            new PoiItem("北京大学", new LatLonPoint(39.992900, 116.306100)),
            new PoiItem("北京大学图书馆", new LatLonPoint(39.992400, 116.304600)),
            new PoiItem("北京大学百周年纪念讲堂", new LatLonPoint(39.990700, 116.308700)),
            new PoiItem("清华大学", new LatLonPoint(40.000000, 116.326400)),
            new PoiItem("中国人民大学", new LatLonPoint(39.970000, 116.317700)),
            new PoiItem("中关村地铁站", new LatLonPoint(39.984000, 116.316900)),
            new PoiItem("海淀黄庄地铁站", new LatLonPoint(39.975900, 116.317600)),
            new PoiItem("五道口地铁站", new LatLonPoint(39.992500, 116.337700)),
            new PoiItem("圆明园", new LatLonPoint(40.008100, 116.298500)));

    /**
     * onPoiItemSearched is never called, because this class has no single-item lookup.
     */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private String mQueryString;

        /**
         * @param query 关键字
         * @param ctgr  类别（内置地点不分类，不起作用）
         * @param city  城市（不起作用）
         */
        public Query(String query, String ctgr, String city) {
            mQueryString = query;
        }
    }

    public static class SearchBound {
        private LatLonPoint mCenter;
        private int mRadius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRadius = radiusInMeters;
        }
    }

    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The code is always 1000, even when nothing matched, and every match arrives in
                // one result, unlike the AMap SDK, which pages results and reports failures with
                // other codes.
                mListener.onPoiSearched(new PoiResult(search()), CODE_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (PoiItem item : PLACES) {
            if (!item.getTitle().contains(mQuery.mQueryString)) {
                continue;
            }
            // A place exactly at the radius is kept, because only a strictly greater great-circle
            // distance is dropped.
            if (mBound != null && distance(item) > mBound.mRadius) {
                continue;
            }
            pois.add(item);
        }
        if (mBound != null) {
            Collections.sort(pois, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(distance(a), distance(b));
                }
            });
        }
        return pois;
    }

    private float distance(PoiItem item) {
        LatLonPoint center = mBound.mCenter;
        LatLonPoint point = item.getLatLonPoint();
        return AMapUtils.calculateLineDistance(new LatLng(center.getLatitude(), center.getLongitude()),
                new LatLng(point.getLatitude(), point.getLongitude()));
    }
}
