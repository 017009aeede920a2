/*
 * Builds a horizontal row of five star images once, in the constructor, and on each setStar call
 * repaints every star, choosing a filled, half or empty drawable for each from the score.
 */
package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;

/**
 * Row of five stars showing a score such as 3.5; display only.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private ImageView[] mStars = new ImageView[STAR_COUNT];

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int margin = getResources().getDimensionPixelSize(R.dimen.weight_star_margin);
        // Every star gets the same right margin, the last one included.
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = margin;
            addView(star, params);
            mStars[i] = star;
        }
        // A new bar starts with all five stars empty.
        setStar(0);
    }

    /**
     * Whole stars are filled, a remaining fraction shows a half star, the rest are empty.
     */
    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Example: setStar(3.5) fills stars 0 to 2 (3.5 >= 1, 2, 3), shows a half at star 3
            // (3.5 > 3 but < 4) and leaves star 4 empty; 3.1 and 3.9 both give that half star,
            // scores of 5 or more fill all, 0 or less leave all empty.
            if (star >= i + 1) {
                mStars[i].setImageResource(R.drawable.weight_star_fill);
            } else if (star > i) {
                mStars[i].setImageResource(R.drawable.weight_star_half);
            } else {
                mStars[i].setImageResource(R.drawable.weight_star_empty);
            }
        }
    }
}
