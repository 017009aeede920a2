package com.autonavi.indoor2d.sdk.view;

import android.view.MotionEvent;

/**
 * Callbacks from the indoor map view; loadingStart and loadingEnd bracket one load, and
 * onSingleClickTap can also fire on drag or double tap.
 */
public interface IndoorCallBack {

    /**
     * 加载的开始与结束事件
     */
    void loadingStart();
    void loadingEnd(boolean success);

    /**
     * 切换楼层结束回调
     * @param switchFlag 切换楼层之后楼层的变化 flag 正数，向上递增，负数向下递增
     */
    void switchFloorEnd(int switchFlag);

    /**
     * 监听mapView最大缩放以及最小缩放
     * @param isMaxScale 是否处于最大缩放级别
     * @param isMinScale 是否处于最小缩放级别
     */
    void onChangedZoomState(boolean isMaxScale, boolean isMinScale);

    /***
     * 手势释放回调事件
     */
    void onActionUpEvent(MotionEvent msg);

    /***
     * mapView 单击事件，拖动以及双击事件都有可能触发
     */
    void onSingleClickTap(MotionEvent e);

    /**
     * 错误回调事件
     * @param retErrorTipCode 错误code
     */
    void onRetErrorTips(int retErrorTipCode);


}
