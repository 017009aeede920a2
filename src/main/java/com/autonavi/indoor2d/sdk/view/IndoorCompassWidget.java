/*
 * Shows a compass image that turns with the indoor map. setIndoorCompassResource must be called
 * first to bind the map view and set a nonzero image id. After that, each validateIndoorCompass
 * call copies the renderer's current rotation angle and requests a redraw. onDraw then rotates the
 * canvas by that angle around the view centre worked out in onMeasure.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IndoorCompassWidget extends ImageView {

    private int mCompassBitmapId = 0;

    private IndoorMapView mIndoorMapView = null;

    private float mCurRotationAngle = 0.0f;

    private int mCenterX = 0;
    private int mCenterY = 0;

    public IndoorCompassWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pivot is half the measured size, so a 48 by 48 px view turns around (24, 24).
        mCenterX = getMeasuredWidth() >> 1;
        mCenterY = getMeasuredHeight() >> 1;

    }

    public void setIndoorCompassResource(int compassId, IndoorMapView mapView) {
        mIndoorMapView = mapView;
        mCompassBitmapId = compassId;
        setImageResource(compassId);
    }

    public void validateIndoorCompass() {
        if (null != mIndoorMapView && null != mIndoorMapView.getIndoorRenderer()) {
            mCurRotationAngle = mIndoorMapView.getIndoorRenderer().mCurrentRotateAngle;
            // postInvalidate schedules the redraw, so this may be called from a thread other than
            // the UI thread.
            postInvalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        // Until a resource is set the id stays 0 and nothing is drawn, not even the base image.
        if (mCompassBitmapId == 0) {
            return;
        }

        canvas.save();
        canvas.rotate(mCurRotationAngle, mCenterX, mCenterY);
        super.onDraw(canvas);
        canvas.restore();
    }
}
