/*
 * Draws a loading indicator centred in the view, picking one of six drawings by mLoadingType and
 * animating it through one shared value, mAnimatedValue. While pulling, setTotalCount and
 * setCurrentCount trace a growing fraction of a diamond outline. setLoadingShow chains three 300
 * ms animators through their end listeners: the diamond turns 135 degrees, the square's sides
 * shrink, then the short sides keep spinning. stopLoading draws the pieces into the centre and
 * then draws a tick. Each animator writes mAnimatedValue and calls invalidate, and onDraw reads
 * that value under the current mode, so each entry point first cancels the animators still
 * running.
 */
package com.alsazo.pullrefreshrecyclerylib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PullLoadingView extends View {
    private Paint mPaint;
    private Path mPath;
    private Path mDistPath;
    private ValueAnimator mRotateAnimator;
    private ValueAnimator mShrinkAnimator;

    private ValueAnimator mTickAnimator;
    private ValueAnimator mGatherAnimator;

    private ValueAnimator mSpinAnimator;
    private PathMeasure mPathMeasure;
    /**
     * Written by every animator and read by onDraw; in modes 2 and 4 it is a fraction of a turn,
     * in mode 3 a fraction of each side, in mode 5 a fraction of the radius and in mode 6 the
     * tick's progress.
     */
    private Float mAnimatedValue = 0f;
    /**
     * Mode 1 draws mCurrentCount / mTotalCount of the outline's length.
     */
    private int mTotalCount;
    private int mCurrentCount;
    /**
     * Pixel default that initFunction scales; onSizeChanged then replaces it with a quarter of the
     * view width.
     */
    private int mRadius = 20;
    private int mStrokeWidth = 6;
    private float mLength;
    private int mViewHeight;
    private int mViewWidth;
    private float mScaledDensity;
    /**
     * Chooses the onDraw branch, 1 to 6; any other value draws nothing.
     */
    private int mLoadingType = 1;

    /**
     * Only the three-argument constructor calls initFunction, so this one and the next keep the
     * unscaled 6 px stroke.
     */
    public PullLoadingView(Context context) {
        super(context);
    }

    public PullLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFunction(context, attrs, defStyleAttr);
    }

    /**
     * With a scaledDensity of 3.0 the stroke becomes 18 px and the radius 60 px.
     */
    private void initFunction(Context context, AttributeSet attrs, int defStyleAttr) {
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mRadius = (int) (mRadius * mScaledDensity);
        mStrokeWidth = (int) (mStrokeWidth * mScaledDensity);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setLoadingShow cancels and replaces this animator before starting its own.
        mRotateAnimator = ValueAnimator.ofFloat(0, 1);
        mRotateAnimator.setDuration(300);
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        this.mViewHeight = h;
        this.mViewWidth = w;
        // A 200 px wide view gives a radius of 50, which sets the size of every drawing.
        mRadius = mViewWidth / 4;
        mPaint = new Paint();
        mPaint.setColor(Color.BLUE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(mStrokeWidth);

        mPath = new Path();
        // Corners sit on the axes at the radius, centred on the origin that onDraw translates to;
        // the last point lands a quarter stroke width beyond the start on both axes.
        mPath.moveTo(-mRadius, 0);
        mPath.lineTo(0, -mRadius);
        mPath.lineTo(mRadius, 0);
        mPath.lineTo(0, mRadius);
        mPath.lineTo(-(mRadius + mStrokeWidth / 4), -mStrokeWidth / 4);
        // With forceClosed true, the measured length and every segment include the closing edge
        // back to the first point.
        mPathMeasure = new PathMeasure(mPath, true);
        mDistPath = new Path();
        mLength = mPathMeasure.getLength();

        mPathMeasure.getSegment(0, mLength, mDistPath, true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All coordinates below are relative to the view's centre, and y grows downward.
        canvas.translate(mViewWidth / 2, mViewHeight / 2);
        if (mLoadingType == 1) {
            mDistPath.reset();
            // With mTotalCount 100 and mCurrentCount 50 half the outline is drawn; PathMeasure
            // pins stop distances above the length, so counts past the total draw the full
            // diamond.
            mPathMeasure.getSegment(0, mLength * (mCurrentCount * 1.0f / (mTotalCount * 1.0f)), mDistPath, true);
            canvas.drawPath(mDistPath, mPaint);
        } else if (mLoadingType == 2) {
            mDistPath.reset();
            mPathMeasure.getSegment(0, mLength, mDistPath, true);
            // At a value of 1 the diamond has turned 135 degrees, so its edges run horizontal and
            // vertical.
            canvas.rotate(mAnimatedValue * 135);
            canvas.drawPath(mDistPath, mPaint);
        } else if (mLoadingType == 3) {
            // Each side of a square at the radius is centred on its midpoint with half length
            // radius times value; with radius 50 and value 0.3 the top runs from x -15 to 15,
            // leaving the corners open.
            canvas.drawLine(-mRadius * mAnimatedValue, -mRadius, mRadius * mAnimatedValue, -mRadius, mPaint);
            canvas.drawLine(mRadius, -mRadius * mAnimatedValue, mRadius, mRadius * mAnimatedValue, mPaint);
            canvas.drawLine(-mRadius * mAnimatedValue, mRadius, mRadius * mAnimatedValue, mRadius, mPaint);
            canvas.drawLine(-mRadius, -mRadius * mAnimatedValue, -mRadius, mRadius * mAnimatedValue, mPaint);
        } else if (mLoadingType == 4) {
            canvas.rotate(mAnimatedValue * 360);
            // Mode 4 keeps the side pieces at 0.3 of the radius, the value where mShrinkAnimator
            // stops shrinking mode 3. It spins them one full turn per repetition.
            canvas.drawLine(-mRadius * 0.3f, -mRadius, mRadius * 0.3f, -mRadius, mPaint);
            canvas.drawLine(mRadius, -mRadius * 0.3f, mRadius, mRadius * 0.3f, mPaint);
            canvas.drawLine(-mRadius * 0.3f, mRadius, mRadius * 0.3f, mRadius, mPaint);
            canvas.drawLine(-mRadius, -mRadius * 0.3f, -mRadius, mRadius * 0.3f, mPaint);
        } else if (mLoadingType == 5) {
            // mGatherAnimator runs 1 to 0, so the 0.6-radius pieces move in from the square's
            // sides to the centre; with radius 50 and value 0.5 the top piece sits at y -25.
            float lineEnd = mRadius * mAnimatedValue;
            canvas.drawLine(-mRadius * 0.3f, -lineEnd, mRadius * 0.3f, -lineEnd, mPaint);
            canvas.drawLine(lineEnd, -mRadius * 0.3f, lineEnd, mRadius * 0.3f, mPaint);
            canvas.drawLine(-mRadius * 0.3f, lineEnd, mRadius * 0.3f, lineEnd, mPaint);
            canvas.drawLine(-lineEnd, -mRadius * 0.3f, -lineEnd, mRadius * 0.3f, mPaint);
        } else if (mLoadingType == 6) {
            // Both strokes start at (0, radius/2); at value 0 they end at (0, radius), and at 1
            // with radius 50 they end at (-25, 0) and (50, -12.5), a short left leg and a long
            // right leg.
            canvas.drawLine(0, mRadius / 2, -mRadius * mAnimatedValue*0.5f, mRadius - mRadius * mAnimatedValue, mPaint);
            canvas.drawLine(0, mRadius / 2,mRadius * mAnimatedValue, mRadius - (mRadius + mRadius/4) * mAnimatedValue, mPaint);
        }


    }

    /**
     * Resets progress to zero but keeps the current mode.
     */
    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
        mCurrentCount = 0;
        invalidate();
    }

    /**
     * Negative counts count as positive, so -30 draws the same as 30; any call returns the view to
     * mode 1.
     */
    public void setCurrentCount(int currentCount) {
        mLoadingType = 1;
        this.mCurrentCount = Math.abs(currentCount);
        invalidate();
    }

    public void setLoadingShow() {
        mLoadingType = 2;
        if (mTickAnimator!=null){
            mTickAnimator.cancel();
            mTickAnimator.removeAllUpdateListeners();
        }
        if (mGatherAnimator!=null){
            mGatherAnimator.removeAllListeners();
            mGatherAnimator.cancel();
            mGatherAnimator.removeAllUpdateListeners();
        }
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            mSpinAnimator.removeAllUpdateListeners();
        }
        // Listeners are removed before cancel because cancel runs onAnimationEnd, which would
        // otherwise switch the mode and start the next animator.
        if (mShrinkAnimator != null) {
            mShrinkAnimator.removeAllListeners();
            mShrinkAnimator.cancel();
            mShrinkAnimator.removeAllUpdateListeners();

        }
        if (mRotateAnimator != null) {
            mRotateAnimator.removeAllListeners();
            mRotateAnimator.cancel();
            mRotateAnimator.removeAllUpdateListeners();

        }
        // The chain's last step; 300 ms per turn, repeated Integer.MAX_VALUE times, and each frame
        // writes a debug log line.
        mSpinAnimator = ValueAnimator.ofFloat(0, 1);
        mSpinAnimator.setDuration(300);
        mSpinAnimator.setRepeatCount(Integer.MAX_VALUE);
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                Log.d("recy", "value animatior 3");
                invalidate();
            }
        });

        // Ends at 0.3, the side fraction that mode 4 keeps while spinning.
        mShrinkAnimator = ValueAnimator.ofFloat(1, 0.3f);
        mShrinkAnimator.setDuration(300);
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The mode is switched before starting mSpinAnimator so its first frame is drawn
                // as mode 4.
                mLoadingType = 4;
                mSpinAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The chain's first step, drawn as mode 2; starting it at the end sets off shrink and then
        // spin.
        mRotateAnimator = ValueAnimator.ofFloat(0, 1);
        mRotateAnimator.setDuration(300);
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mode 3 only begins once the rotation has ended; mShrinkAnimator then shrinks its
                // sides.
                mLoadingType = 3;
                mShrinkAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mRotateAnimator.start();
    }

    /**
     * This stops the loading chain, then plays mode 5 (mGatherAnimator, 1 to 0) followed by mode 6
     * (mTickAnimator, 0 to 1), 300 ms each.
     */
    public void stopLoading() {
        // Only update listeners are removed here, so the spinning sides stop redrawing.
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            mSpinAnimator.removeAllUpdateListeners();
        }
        if (mTickAnimator != null) {
            mTickAnimator.cancel();
        }
        if (mGatherAnimator != null) {
            mGatherAnimator.cancel();
        }
        // As in setLoadingShow, end listeners go first so cancelling does not restart mode 3 or 4.
        if (mShrinkAnimator != null) {
            mShrinkAnimator.removeAllListeners();
            mShrinkAnimator.cancel();
        }
        if (mRotateAnimator != null) {
            mRotateAnimator.removeAllListeners();
            mRotateAnimator.cancel();
        }
        // The mode is set here because mGatherAnimator is started directly, and its frames must be
        // drawn as mode 5.
        mLoadingType = 5;
        // This is built before mGatherAnimator because that animator's end listener starts it.
        mTickAnimator = ValueAnimator.ofFloat(0, 1);
        mTickAnimator.setDuration(300);
        mTickAnimator.setRepeatCount(0);
        mTickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mTickAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mGatherAnimator = ValueAnimator.ofFloat(1, 0);
        mGatherAnimator.setDuration(300);
        mGatherAnimator.setRepeatCount(0);
        mGatherAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mGatherAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tick draws from value 0, matching mTickAnimator's start.
                mLoadingType = 6;
                mTickAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // After 300 ms of gathering, the end listener above switches to the tick for another 300
        // ms.
        mGatherAnimator.start();

    }
}
