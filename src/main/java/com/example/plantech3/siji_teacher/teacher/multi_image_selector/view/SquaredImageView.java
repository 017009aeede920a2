/*
 * Package-private image view that reports a square size equal to its measured width.
 */
package com.example.plantech3.siji_teacher.teacher.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class SquaredImageView extends ImageView {
    ImageView imageView;

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width from the normal pass is reused as the height, so a cell 200 wide measures
        // 200x200 whatever height spec it was given.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
