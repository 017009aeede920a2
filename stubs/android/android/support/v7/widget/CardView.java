package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 替代 cardview-v7 的 CardView：一个 FrameLayout，卡片阴影用 View 的 elevation（XML 里写 android:elevation），
 * 默认白色背景、2dp 阴影
 */
public class CardView extends FrameLayout {

    private float mMaxCardElevation;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        if (getElevation() == 0) {
            setElevation(2 * context.getResources().getDisplayMetrics().density);
        }
        mMaxCardElevation = getElevation();
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
        mMaxCardElevation = Math.max(mMaxCardElevation, elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }

    public void setMaxCardElevation(float maxElevation) {
        mMaxCardElevation = maxElevation;
    }
}
