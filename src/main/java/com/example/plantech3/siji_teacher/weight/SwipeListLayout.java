/*
 * Keeps the row's state in mStatus and the content's translationX; setStatus is the only place
 * mStatus changes, and it reports the change to SwipeLayoutManager, which closes any other open
 * row, and then to the listener. onInterceptTouchEvent takes over a gesture once a mostly
 * horizontal move passes the touch slop, or when a down lands on an open row's content.
 * onTouchEvent then moves the content with the finger, kept between minus the menu width and zero,
 * and on release settles open or closed. The two children are read in onFinishInflate, so until
 * then most methods do nothing.
 */
package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-to-reveal row. It holds two children: the first is the hidden menu (its buttons), laid at
 * the right edge; the second is the row content, drawn over it. Dragging the content to the left
 * opens the row and shows the menu; dragging it back, or tapping the content, closes it.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private static final int ANIMATION_DURATION = 200;

    private View mHiddenView;
    private View mItemView;
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Content offset at the down event, so a drag on an open row continues from its open position
     * instead of from zero.
     */
    private float mStartTranslation;
    /**
     * Set by startDrag once horizontal movement passes the slop, cleared on up or cancel.
     */
    private boolean mDragging;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 0 is the menu, index 1 the content.
        mHiddenView = getChildAt(0);
        mItemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHiddenView != null) {
            // The menu keeps its own width and sits against the right edge.
            int width = mHiddenView.getMeasuredWidth();
            // r is the inner right edge; the menu keeps the vertical placement FrameLayout gave
            // it.
            int r = right - left - getPaddingRight();
            mHiddenView.layout(r - width, mHiddenView.getTop(), r, mHiddenView.getBottom());
        }
        if (mItemView != null) {
            // Reapplied after every layout so an open row stays open through a relayout.
            mItemView.setTranslationX(mStatus == Status.Open ? -menuWidth() : 0);
        }
    }

    private int menuWidth() {
        // Uses the laid-out width, so before the first layout this is 0 and opening moves nothing.
        return mHiddenView == null ? 0 : mHiddenView.getWidth();
    }

    /**
     * Opens or closes the row; smooth slides the content, otherwise it jumps.
     */
    public void setStatus(Status status, boolean smooth) {
        if (mItemView == null) {
            return;
        }
        // E.g. with a 160 px menu, Open slides the content to -160 and Close back to 0.
        float target = status == Status.Open ? -menuWidth() : 0;
        // The start callbacks fire on every call, even when the status does not change.
        if (status == Status.Open) {
            if (mListener != null) {
                mListener.onStartOpenAnimation();
            }
        } else if (mListener != null) {
            mListener.onStartCloseAnimation();
        }
        // Stops a slide still running so the new target is not overridden by it.
        mItemView.animate().cancel();
        if (smooth) {
            mItemView.animate().translationX(target).setDuration(ANIMATION_DURATION).start();
        } else {
            mItemView.setTranslationX(target);
        }
        // The manager and the listener hear only real changes; repeating a status animates again
        // but reports nothing.
        if (mStatus != status) {
            mStatus = status;
            if (status == Status.Open) {
                SwipeLayoutManager.getInstance().setCurrentLayout(this);
            } else {
                SwipeLayoutManager.getInstance().clearCurrentLayout(this);
            }
            if (mListener != null) {
                mListener.onStatusChanged(status);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mStartTranslation = mItemView == null ? 0 : mItemView.getTranslationX();
                // A tap on the content of an open row closes it instead of clicking it.
                if (mStatus == Status.Open && mItemView != null
                        && ev.getX() < getWidth() + mItemView.getTranslationX()) {
                    // Returning true keeps the content's own click from firing, and onTouchEvent
                    // closes the row on release; e.g. width 400, offset -160 catches taps left of
                    // x 240, while taps on the menu reach its buttons.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Only a mostly horizontal move is claimed; vertical moves stay with the parent
                // list for scrolling.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mItemView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = mItemView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The drag can also start here when this layout already has the gesture, as after
                // intercepting a down on an open row.
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging) {
                    // E.g. open with a 160 px menu (start -160), a 60 px move right gives -100;
                    // moving further right stops at 0, further left at -160.
                    float t = Math.max(-menuWidth(), Math.min(0, mStartTranslation + dx));
                    mItemView.setTranslationX(t);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Past half of the menu opens, otherwise it closes.
                    boolean open = -mItemView.getTranslationX() > menuWidth() / 2f;
                    setStatus(open ? Status.Open : Status.Close, true);
                } else if (mStatus == Status.Open) {
                    // A tap without a drag on an open row closes it.
                    setStatus(Status.Close, true);
                }
                return true;
            default:
                // Taking every other action too keeps the rest of the gesture coming to this
                // layout.
                return true;
        }
    }

    private void startDrag() {
        mDragging = true;
        // Stops the parent list from stealing the drag; released again on up or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
        onStartDrag();
    }

    /**
     * A drag has just started (SlideLayout reports it to its listener).
     */
    protected void onStartDrag() {
    }
}
