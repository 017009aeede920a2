package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row with a slide-out menu: the SwipeListLayout row (the first child is the menu, a delete
 * button; the second the row content), with the listener its adapter uses. The listener hears
 * when a drag starts (onMove), so the adapter can close another open row.
 */
public class SlideLayout extends SwipeListLayout {

    public interface OnStateChangeListener {
        void onOpen(SlideLayout layout);

        void onMove(SlideLayout layout);

        void onClose(SlideLayout layout);
    }

    private OnStateChangeListener mListener;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
        // Replaces any swipe status listener set earlier; open and close reach mListener through
        // it.
        setOnSwipeStatusListener(new OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(Status status) {
                // setStatus reports only real changes, so onOpen and onClose are not repeated for
                // the same state.
                if (status == Status.Open) {
                    mListener.onOpen(SlideLayout.this);
                } else {
                    mListener.onClose(SlideLayout.this);
                }
            }

            @Override
            public void onStartCloseAnimation() {
            }

            @Override
            public void onStartOpenAnimation() {
            }
        });
    }

    public void closeMenu() {
        // Animated; onClose reaches the listener only if the row was open.
        setStatus(Status.Close, true);
    }

    @Override
    protected void onStartDrag() {
        if (mListener != null) {
            // Called once at the start of each drag, before the row opens or closes.
            mListener.onMove(this);
        }
    }
}
