package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** 替代 recyclerview-v7 的 GridLayoutManager：纵向网格，每行 spanCount 项，列宽平分 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        // There is no check here; the real class throws IllegalArgumentException for a span count
        // below 1.
        mSpanCount = spanCount;
    }

    @Override
    void fill(RecyclerView rv, int widthSpec, int heightSpec) {
        int pl = rv.getPaddingLeft();
        int pt = rv.getPaddingTop();
        int pr = rv.getPaddingRight();
        int pb = rv.getPaddingBottom();
        boolean widthKnown = View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED;
        // Integer division drops the remainder, so 1000px over 3 spans gives 333px cells and 1px
        // unused; the real class spreads the remainder across the spans.
        int spanWidth = widthKnown ? Math.max(0, View.MeasureSpec.getSize(widthSpec) - pl - pr) / mSpanCount : 0;
        int spanSpec = widthKnown ? View.MeasureSpec.makeMeasureSpec(spanWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = rv.mHolders.size();
        int y = pt;
        int maxRowWidth = 0;
        for (int rowStart = 0; rowStart < count; rowStart += mSpanCount) {
            int rowHeight = 0;
            int x = pl;
            for (int i = rowStart; i < count && i < rowStart + mSpanCount; i++) {
                RecyclerView.ViewHolder holder = rv.mHolders.get(i);
                View child = holder.itemView;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                child.measure(ViewGroup.getChildMeasureSpec(spanSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightSpec, pt + pb + lp.topMargin + lp.bottomMargin, lp.height, true));
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int cellWidth = widthKnown ? spanWidth : lp.leftMargin + w + lp.rightMargin;
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                holder.mBounds.set(left, top, left + w, top + h);
                x += cellWidth;
                rowHeight = Math.max(rowHeight, lp.topMargin + h + lp.bottomMargin);
            }
            maxRowWidth = Math.max(maxRowWidth, x - pl);
            y += rowHeight;
        }
        rv.mContentWidth = pl + (widthKnown ? spanWidth * mSpanCount : maxRowWidth) + pr;
        rv.mContentHeight = y + pb;
    }
}
