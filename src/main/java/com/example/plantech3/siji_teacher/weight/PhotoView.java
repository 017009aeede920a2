package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView that, once enable() is called, zooms with two fingers (up to 3x) and, while zoomed,
 * moves with one finger. A plain tap still clicks.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private boolean mEnabled;
    private ScaleGestureDetector mScaleDetector;
    private int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    /** True once this gesture has zoomed or moved, so it is not taken as a click. */
    private boolean mMoved;
    /** True after a finger lifts, until the next move has re-read the remaining finger's position. */
    private boolean mPointerLifted;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A zoom from the unzoomed picture centres on the fingers.
                if (getScaleX() == 1f) {
                    setPivotX(detector.getFocusX());
                    setPivotY(detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..3, e.g. 2.5 times a factor of 1.5 gives 3.75, kept at 3.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Back at 1x the offset is dropped, so the picture returns to its place.
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                mMoved = true;
                return true;
            }
        });
    }

    /**
     * Turns zooming on.
     */
    public void enable() {
        // mEnabled is never set back to false here; once on, every touch goes through the zoom
        // handling.
        mEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        // The detector is fed every event first, so it sees the finger downs and ups that the
        // switch also handles.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mPointerLifted = false;
                // Raw screen coordinates, since getX would shift as this view is itself translated
                // and scaled.
                mDownX = mLastX = event.getRawX();
                mDownY = mLastY = event.getRawY();
                // While zoomed the pager must not take the drag as a page swipe.
                getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // With a second finger down the parent must not steal the pinch.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mPointerLifted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // getRawX follows pointer 0, which after a lift may be the other finger; the first
                // move then only re-reads the position, so the picture does not jump by the
                // distance between the fingers.
                if (getScaleX() > 1f && event.getPointerCount() == 1 && !mPointerLifted) {
                    if (Math.abs(event.getRawX() - mDownX) > mTouchSlop
                            || Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
                        // Passing the touch slop marks the gesture as a move, so lifting will not
                        // click.
                        mMoved = true;
                    }
                    setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                    setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                }
                mPointerLifted = false;
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mMoved) {
                    // A zoom or a move is not a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The ImageView gets a cancel in place of the up, so it drops its pressed
                    // state without firing a click.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        // All other events still reach ImageView for press and click; true keeps the whole gesture
        // with this view.
        super.onTouchEvent(event);
        return true;
    }
}
