/*
 * Draws a map scale bar with a metre label. The bar is kept between 100 and 200 pixels long.
 * validateIndoorScale copies the renderer's metres-per-pixel value from the bound map view and
 * requests a redraw. onDraw then picks a bar length in metres that fits that pixel range.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.indoor2d.sdk.util.IndoorUtility;

public class IndoorScaleWidget extends View {

    private IndoorMapView mIndoorMapView = null;

    private Context mContext = null;

    private Paint mPaint = null;

    private String mStrScale = "0米";

    // 距离根据实际值进行缩小成bitmap的宽
    private float mCurrentScaleWidth = 10;
    // 比例尺当前表示的实际米数
    private float mCurrentScaleValue = 10;
    // 实际距离一个像素通过缩放转成多少米
    private float mScaleValue = 0;


    public IndoorScaleWidget(Context context, AttributeSet attr) {
        super(context, attr);

        mContext = context;

        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xFF000000);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(IndoorUtility.dipTopx(mContext, 10));
            mPaint.setStrokeWidth(2);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIndoorMapView(IndoorMapView mapView) {
        mIndoorMapView = mapView;
    }

    public void validateIndoorScale() {
        if (null != mIndoorMapView && null != mIndoorMapView.getIndoorRenderer()) {
            // This value is metres per pixel; onDraw does nothing while it is still 0.
            mScaleValue = mIndoorMapView.getIndoorRenderer().mCurrentScale;
            postInvalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mScaleValue == 0) {
            return;
        }

        // diff is the bar length in pixels. mCurrentScaleValue is a field, so each draw starts
        // from the length the previous draw settled on.
        float diff = mCurrentScaleValue / mScaleValue;

        // 小于100放大一倍
        while (diff < 100) {
            // The first loop doubles the length until it reaches at least 100 px, and the second
            // halves it until it is at most 200 px. Both loops cannot run in the same draw.
            // Example: with 0.5 m per pixel and a start of 10 m, the length goes 20, 40, 80, 160
            // px, ending at 80 m over 160 px.
            mCurrentScaleValue *= 2;
            diff = mCurrentScaleValue / mScaleValue;
        }

        // 大于200缩小一半
        while (diff > 200) {
            mCurrentScaleValue *= 0.5;
            diff = mCurrentScaleValue / mScaleValue;
        }

        // 处理可能是小数的情况
        int valueSmall = (int) (mCurrentScaleValue * 10);
        // The cast here binds before the multiply, while the line above multiplies first. With
        // 12.5 this gives 125 against 120, so the label is "12.50米". With 80 it gives 800 against
        // 800, so the label is "80米".
        int valueBig = (int) mCurrentScaleValue * 10;
        if (valueSmall - valueBig != 0) {
            mStrScale = String.format("%.2f米", mCurrentScaleValue);
        } else {
            mStrScale = String.format("%d米", (int) mCurrentScaleValue);
        }

        // 根据像素值 换算出实际米数scale要缩放长度
        mCurrentScaleWidth = mCurrentScaleValue / mScaleValue;

        if ((mCurrentScaleValue != 0) && (mStrScale.length() >= 1)) {
            // Holds three segments as x,y pairs in dp: a left tick at x=10 from y=10 to 13, a bar
            // at y=12.5 from x=10 to 10 plus the width, and a right tick at the bar's end.
            float lines[] = new float[] {
                    IndoorUtility.dipTopx(mContext, 10),
                    IndoorUtility.dipTopx(mContext, 10),
                    IndoorUtility.dipTopx(mContext, 10),
                    IndoorUtility.dipTopx(mContext, 13),
                    IndoorUtility.dipTopx(mContext, 10),
                    IndoorUtility.dipTopx(mContext, 12.5F),
                    IndoorUtility.dipTopx(mContext, 10) + mCurrentScaleWidth,
                    IndoorUtility.dipTopx(mContext, 12.5F),
                    IndoorUtility.dipTopx(mContext, 10) + mCurrentScaleWidth,
                    IndoorUtility.dipTopx(mContext, 10),
                    IndoorUtility.dipTopx(mContext, 10) + mCurrentScaleWidth,
                    IndoorUtility.dipTopx(mContext, 13)
            };

            canvas.save();
            // The label baseline sits at 10 dp, on the same level as the tops of the ticks.
            canvas.drawText(mStrScale, IndoorUtility.dipTopx(mContext, 20), IndoorUtility.dipTopx(mContext, 10), mPaint);
            canvas.drawLines(lines, mPaint);
            canvas.restore();
        }
    }
}
