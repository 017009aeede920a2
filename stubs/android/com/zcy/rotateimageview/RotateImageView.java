// Stand-in for the RotateImageView library (com.zcy.rotateimageview): an ImageView that spins about its centre.
package com.zcy.rotateimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * setRotate(true) 开始不停地转，setRotate(false) 停下；速度为每分钟转的圈数。
 */
public class RotateImageView extends ImageView {
    private boolean mRotating = false;
    private int mSpeed = 40;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotate(boolean rotate) {
        if (rotate == mRotating) {
            return;
        }
        mRotating = rotate;
        if (rotate) {
            startRotate();
        } else {
            clearAnimation();
        }
    }

    public void setSpeed(int speed) {
        if (speed == mSpeed) {
            return;
        }
        mSpeed = speed;
        if (mRotating) {
            startRotate();
        }
    }

    public boolean isRotating() {
        return mRotating;
    }

    private void startRotate() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(60000 / mSpeed);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }
}
