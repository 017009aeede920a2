package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;

/**
 * Row of five stars the user taps to give a score from 1 to 5; the score is reported through
 * OnRatingListener. setClickable(false) makes it display only.
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener {
        /**
         * @param bindObject  the RatingBarView that was rated
         * @param ratingScore the number of stars picked, 1 to 5
         */
        void onRating(Object bindObject, int ratingScore);
    }

    private static final int STAR_COUNT = 5;

    private ImageView[] mStars = new ImageView[STAR_COUNT];
    private boolean mClickable = true;
    private OnRatingListener mOnRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int margin = getResources().getDimensionPixelSize(R.dimen.weight_star_margin);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = margin;
            // Captured per star, so the first star reports 1 and the last 5.
            final int score = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The taps land on the child ImageViews, which take clicks whatever the
                    // container's clickable state is, so this flag is what stops them.
                    if (!mClickable) {
                        return;
                    }
                    // The stars are redrawn before the listener hears the score; the listener gets
                    // this view as bindObject.
                    setStar(score, false);
                    if (mOnRatingListener != null) {
                        mOnRatingListener.onRating(RatingBarView.this, score);
                    }
                }
            });
            addView(star, params);
            mStars[i] = star;
        }
        // Starts with no star filled.
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }

    /**
     * Shows count filled stars; no animation is played, whatever animate says.
     */
    public void setStar(int count, boolean animate) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // count 3 fills the first three; 0 or less empties all, 5 or more fills all.
            mStars[i].setImageResource(i < count ? R.drawable.weight_star_fill : R.drawable.weight_star_empty);
        }
    }

    /**
     * false stops the stars from taking taps.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mClickable = clickable;
    }
}
