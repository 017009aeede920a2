/*
 * Callbacks for an overlay on the indoor map: render start, drawing, taps, floor switches.
 */
package com.autonavi.indoor2d.sdk.view;

import android.graphics.Canvas;

public interface IndoorOverLayerImp {

    /**
     * 渲染任务开始时调用
     */
    void renderReady();

    void drawOverLayer(Canvas canvas);

    boolean onSingleTap(float x, float y);

    void switchFloorEnd(int switchFlag);
}
