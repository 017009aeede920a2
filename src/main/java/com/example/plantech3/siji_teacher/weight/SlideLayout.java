package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row with a slide-out menu. Like SwipeListLayout it holds two children: the first is the menu (a
 * delete button), laid at the right edge; the second is the row content, drawn over it. Dragging
 * the content left opens the menu; closeMenu() or a tap on the content closes it. The listener
 * hears when a drag starts (onMove), so the adapter can close another open row.
 */
public class SlideLayout extends FrameLayout {

    public interface OnStateChangeListener {
        void onOpen(SlideLayout layout);

        void onMove(SlideLayout layout);

        void onClose(SlideLayout layout);
    }

    private static final int ANIMATION_DURATION = 200;

    private View mMenuView;
    private View mContentView;
    private boolean mOpen;
    private OnStateChangeListener mListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenuView = getChildAt(0);
        mContentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMenuView != null) {
            int width = mMenuView.getMeasuredWidth();
            int r = right - left - getPaddingRight();
            mMenuView.layout(r - width, mMenuView.getTop(), r, mMenuView.getBottom());
        }
        if (mContentView != null) {
            mContentView.setTranslationX(mOpen ? -menuWidth() : 0);
        }
    }

    private int menuWidth() {
        return mMenuView == null ? 0 : mMenuView.getWidth();
    }

    public void closeMenu() {
        slideTo(false);
    }

    private void slideTo(boolean open) {
        if (mContentView == null) {
            return;
        }
        mContentView.animate().cancel();
        mContentView.animate().translationX(open ? -menuWidth() : 0).setDuration(ANIMATION_DURATION).start();
        if (mOpen != open) {
            mOpen = open;
            if (mListener != null) {
                if (open) {
                    mListener.onOpen(this);
                } else {
                    mListener.onClose(this);
                }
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
                mStartTranslation = mContentView == null ? 0 : mContentView.getTranslationX();
                // A tap on the content of an open row closes it instead of clicking it.
                if (mOpen && mContentView != null
                        && ev.getX() < getWidth() + mContentView.getTranslationX()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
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
        if (mContentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = mContentView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging) {
                    float t = Math.max(-menuWidth(), Math.min(0, mStartTranslation + dx));
                    mContentView.setTranslationX(t);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Past half of the menu opens, otherwise it closes.
                    slideTo(-mContentView.getTranslationX() > menuWidth() / 2f);
                } else if (mOpen) {
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        mDragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mListener != null) {
            mListener.onMove(this);
        }
    }
}
