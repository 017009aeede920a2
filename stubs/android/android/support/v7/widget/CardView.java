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

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        if (getElevation() == 0) {
            setElevation(2 * context.getResources().getDisplayMetrics().density);
        }
    }

    public void setCardBackgroundColor(int color) {
        // This sets a flat, square background colour; real CardView recolours its rounded-corner
        // drawable instead.
        setBackgroundColor(color);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }

    /** 只在留阴影边距（useCompatPadding）时才有作用，这里不留，所以什么也不做 */
    public void setMaxCardElevation(float maxElevation) {
    }
}
