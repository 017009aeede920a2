package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.plantech3.siji_teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie or ring chart: one slice per value, sized by its share of the total, in the colour of the
 * same index.
 */
public class CircleView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private List<Integer> mColors = new ArrayList<>();
    private List<Float> mValues = new ArrayList<>();
    private boolean mSolid;
    private boolean mShowRate;
    private float mRingWidth;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Also used as the stroke width. In ring mode the oval is inset by half of it so the
        // stroke stays inside the view.
        mRingWidth = getResources().getDimension(R.dimen.weight_circle_ring_width);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.weight_circle_text_size));
    }

    /**
     * @param colorResIds colour resource ids (R.color.*), paired with values by index
     * @param values      the slice values; each slice takes its share of their total
     * @param isSolid     true draws a filled pie, false a ring
     * @param showRate    true writes each slice's percentage on it
     */
    public void setShow(List<Integer> colorResIds, List<Float> values, boolean isSolid, boolean showRate) {
        mColors.clear();
        // Colours are resolved here, once, from the resource ids.
        for (Integer resId : colorResIds) {
            mColors.add(getResources().getColor(resId));
        }
        // Copied, so later changes to the caller's list show only after setShow is called again.
        mValues = new ArrayList<>(values);
        mSolid = isSolid;
        mShowRate = showRate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (Float value : mValues) {
            total += value;
        }
        // Nothing is drawn for an empty list or a zero total, which also keeps the division below
        // from dividing by zero.
        if (total <= 0) {
            return;
        }
        // A square centred in the view: a 300×200 view gives size 200 with left at 50.
        float size = Math.min(getWidth(), getHeight());
        float inset = mSolid ? 0 : mRingWidth / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // Example: with a ring width of 20, the oval is inset 10 on each side.
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        mPaint.setStyle(mSolid ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);

        float cx = mOval.centerX();
        float cy = mOval.centerY();
        // Labels sit half way out on a pie, on the ring itself otherwise.
        float labelRadius = mSolid ? mOval.width() / 4 : mOval.width() / 2;
        // -90 degrees is twelve o'clock, and slices go clockwise from there.
        float start = -90;
        for (int i = 0; i < mValues.size(); i++) {
            // Example: values 1 and 3 give sweeps of 90 and 270.
            float sweep = 360f * mValues.get(i) / total;
            // Values without a matching colour are drawn grey.
            mPaint.setColor(i < mColors.size() ? mColors.get(i) : Color.GRAY);
            // With mSolid each slice is a wedge to the centre. Otherwise it is an open arc.
            canvas.drawArc(mOval, start, sweep, mSolid, mPaint);
            if (mShowRate && sweep > 0) {
                double angle = Math.toRadians(start + sweep / 2);
                float x = cx + (float) (labelRadius * Math.cos(angle));
                // Subtracting half of ascent plus descent centres the text vertically on the
                // point.
                float y = cy + (float) (labelRadius * Math.sin(angle)) - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
                // Each share is rounded on its own, so the labels may not add to 100: three equal
                // slices show 33% each.
                canvas.drawText(Math.round(100 * mValues.get(i) / total) + "%", x, y, mTextPaint);
            }
            start += sweep;
        }
    }
}
