/*
 * Draws a full ring in the background colour, then an arc over it in the progress colour sized by
 * progress over max. setProgress and setMax change that ratio and ask for a redraw, while the
 * colours and the starting stroke width come from resources.
 */
package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.plantech3.siji_teacher.R;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class RoundProgressBar extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mRoundColor;
    private int mProgressColor;
    private float mRoundWidth;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoundColor = getResources().getColor(R.color.weight_round_color);
        mProgressColor = getResources().getColor(R.color.weight_progress_color);
        mRoundWidth = getResources().getDimension(R.dimen.weight_round_width);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        invalidate();
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so mMax stays positive and onDraw's division by it
        // never sees zero.
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    /**
     * Kept between 0 and max.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        // postInvalidate lets progress be set from a background thread as well as the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the largest centred square and is inset by half the stroke so the stroke
        // stays inside the view; e.g. a 200x100 view with width 10 gives size 100 and an oval from
        // (55, 5) to (145, 95).
        float half = mRoundWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - mRoundWidth, top + size - mRoundWidth);
        mPaint.setStrokeWidth(mRoundWidth);

        mPaint.setColor(mRoundColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        mPaint.setColor(mProgressColor);
        // -90 degrees is twelve o'clock; e.g. progress 25 of max 100 sweeps 90 degrees clockwise
        // to three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
