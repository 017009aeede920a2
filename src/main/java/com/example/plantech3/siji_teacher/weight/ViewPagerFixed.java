package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: a pinch that starts or ends inside a page can hand the pager a
 * pointer it no longer knows, which throws IllegalArgumentException; that event is dropped.
 */
public class ViewPagerFixed extends ViewPager {

    /**
     * Built from code, as when the pager is created with new rather than inflated from a layout.
     */
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Reached only when the pager threw, and the dropped event counts as not handled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // When the check throws, the pager does not intercept, so the page under the finger keeps
        // the gesture.
        return false;
    }
}
