package com.example.plantech3.siji_teacher.weight.recycleviewCardView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns a horizontal RecyclerView of cards into a gallery: when a drag ends the card nearest the
 * middle is scrolled to the middle, cards away from the middle are drawn smaller, and the listener
 * hears the index of the card in the middle whenever it changes.
 */
public class ScalableCardHelper {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /** A card one card-width away from the middle is drawn this much smaller. */
    private static final float SCALE_SHRINK = 0.1f;

    private OnPageChangeListener mListener;
    private RecyclerView mRecyclerView;
    private int mCurrentPosition;

    public ScalableCardHelper(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Starts at 0, so the listener is not told about the first card until another card reaches
        // the middle.
        mCurrentPosition = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snaps only once scrolling has fully stopped, after any fling.
                    snapToCenter();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateCards();
            }
        });
        // New data or a resize moves cards without a scroll, so the scales are refreshed here too.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateCards();
            }
        });
    }

    /**
     * Distance from a card's centre to the middle of the visible part, in pixels.
     */
    private int distanceToCenter(View card) {
        // Example: a card from 100 to 300 in a 600-wide list has its centre at 200 and a distance
        // of -100, so it lies left of the middle.
        int cardCenter = (card.getLeft() + card.getRight()) / 2 - mRecyclerView.getScrollX();
        return cardCenter - mRecyclerView.getWidth() / 2;
    }

    /**
     * Index of the card nearest the middle; the cards are the RecyclerView's children in adapter
     * order.
     */
    private int centerPosition() {
        // Stays -1 when there are no children, and both callers check for that.
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            int distance = Math.abs(distanceToCenter(mRecyclerView.getChildAt(i)));
            // Strictly less, so on a tie the leftmost child wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private void snapToCenter() {
        int position = centerPosition();
        if (position >= 0) {
            View card = mRecyclerView.getChildAt(position);
            // Moves the content by the card's distance, so its centre lands on the middle. The
            // scroll also fires onScrolled, which rescales the cards.
            mRecyclerView.scrollBy(distanceToCenter(card), 0);
        }
    }

    private void updateCards() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View card = mRecyclerView.getChildAt(i);
            // At least 1, so a card not yet laid out (width 0) cannot divide by zero.
            int width = Math.max(1, card.getWidth());
            // Example: width 200, 100 px off the middle gives away 0.5 and scale 0.95. From one
            // card-width on, the scale stays at 0.9.
            float away = Math.min(1f, Math.abs(distanceToCenter(card)) / (float) width);
            float scale = 1 - SCALE_SHRINK * away;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
        int position = centerPosition();
        if (position >= 0 && position != mCurrentPosition) {
            mCurrentPosition = position;
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }
    }
}
