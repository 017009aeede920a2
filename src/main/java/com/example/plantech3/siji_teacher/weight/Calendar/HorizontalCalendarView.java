/*
 * A horizontal LinearLayout that holds a HorizontalCalendar's day cells and turns sideways swipes
 * into page turns. onInterceptTouchEvent takes a gesture away from the cells once it moves mostly
 * sideways. onTouchEvent then calls scrollPage on the linked calendar when the finger lifts far
 * enough from where it went down.
 */
package com.example.plantech3.siji_teacher.weight.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The row a HorizontalCalendar shows its days in (put it in the layout under the id given to
 * HorizontalCalendar.Builder). A sideways swipe pages to the next or previous days.
 */
public class HorizontalCalendarView extends LinearLayout {

    /**
     * Set by the HorizontalCalendar constructor; until then, swipes are ignored.
     */
    private HorizontalCalendar mCalendar;
    /**
     * The device-scaled distance a finger must move before a motion counts as a swipe rather than
     * a tap.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setCalendar(HorizontalCalendar calendar) {
        mCalendar = calendar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here as well, because once the gesture is
                // intercepted onTouchEvent never sees this ACTION_DOWN and relies on these values.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Claims the gesture only when the horizontal move exceeds both the slop and the
                // vertical move. Asking the parent not to intercept keeps a scrolling ancestor
                // from taking the gesture, and the touched cell then gets a cancel instead of a
                // click.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Consuming the down keeps the rest of the gesture coming here when it starts on
                // no clickable cell.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // Example: a down at x 300 and an up at x 200, with a slop of 24 pixels, give dx
                // -100, so scrollPage(1) runs. Only the horizontal distance is checked here.
                if (mCalendar != null && Math.abs(dx) > mTouchSlop) {
                    // A swipe to the left shows later days.
                    mCalendar.scrollPage(dx < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }
}
