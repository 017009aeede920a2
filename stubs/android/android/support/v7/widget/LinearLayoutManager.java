package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** 替代 recyclerview-v7 的 LinearLayoutManager：把各项按横向或纵向依次排开 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int mOrientation;
    final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // There is no check here; the real class throws IllegalArgumentException for an
        // orientation other than HORIZONTAL or VERTICAL.
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    void fill(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = mOrientation == VERTICAL;
        int pl = rv.getPaddingLeft();
        int pt = rv.getPaddingTop();
        int pr = rv.getPaddingRight();
        int pb = rv.getPaddingBottom();
        int count = rv.mHolders.size();
        int along = vertical ? pt : pl;
        int cross = 0;
        // Every adapter item is measured and given bounds in content coordinates, not only the
        // items on screen as in the real class; scrolling then moves them through the
        // RecyclerView's own scroll offset.
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = rv.mHolders.get(mReverseLayout ? count - 1 - i : i);
            View child = holder.itemView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthSpec, pl + pr + lp.leftMargin + lp.rightMargin, lp.width, !vertical),
                    getChildMeasureSpec(heightSpec, pt + pb + lp.topMargin + lp.bottomMargin, lp.height, vertical));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (vertical) {
                int left = pl + lp.leftMargin;
                int top = along + lp.topMargin;
                holder.mBounds.set(left, top, left + w, top + h);
                along = top + h + lp.bottomMargin;
                cross = Math.max(cross, lp.leftMargin + w + lp.rightMargin);
            } else {
                int left = along + lp.leftMargin;
                int top = pt + lp.topMargin;
                holder.mBounds.set(left, top, left + w, top + h);
                along = left + w + lp.rightMargin;
                cross = Math.max(cross, lp.topMargin + h + lp.bottomMargin);
            }
        }
        rv.mContentWidth = vertical ? pl + cross + pr : along + pr;
        rv.mContentHeight = vertical ? along + pb : pt + cross + pb;
    }
}
