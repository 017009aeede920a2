package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 替代 recyclerview-v7 的 RecyclerView：把 Adapter 的每一项建成 ViewHolder 放进来，由 LayoutManager 排成列表或网格。
 * 数据变化时按 viewType 复用旧的 ViewHolder 重新绑定、重新排版；内容超出时可拖动滚动（View 自身的 scrollX/scrollY）
 */
public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    /** 下标就是 adapter 位置 */
    final List<ViewHolder> mHolders = new ArrayList<>();
    /**
     * This pool has no size limit, while the real RecycledViewPool keeps at most 5 holders per
     * view type by default.
     */
    private final SparseArray<List<ViewHolder>> mRecycledViews = new SparseArray<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private boolean mDataChanged;
    /** 内容（含 padding）的宽高，由 LayoutManager 在测量时算出 */
    int mContentWidth;
    int mContentHeight;
    private int mPendingScrollPosition = -1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mInitialTouch;
    private float mLastTouch;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        // 旧 adapter 的 ViewHolder 不能给新 adapter 复用
        mHolders.clear();
        mRecycledViews.clear();
        removeAllViews();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        markDataChanged();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        super.scrollTo(0, 0);
        requestLayout();
    }

    /** 这里不做项动画，数据变化时直接重新排版 */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** 把第 position 项滚到开头；还没排版时等排版后再滚 */
    public void scrollToPosition(int position) {
        if (mDataChanged || isLayoutRequested() || position >= mHolders.size()) {
            mPendingScrollPosition = position;
            requestLayout();
            return;
        }
        Rect bounds = mHolders.get(position).mBounds;
        // This always aligns the item with the start edge, limited by scrollTo's clamping; real
        // LinearLayoutManager scrolls only as far as needed to make the item visible.
        scrollTo(bounds.left - getPaddingLeft(), bounds.top - getPaddingTop());
    }

    void markDataChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /** 按 adapter 现在的数据重建全部子 View，同 viewType 的旧 ViewHolder 重新绑定后复用 */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        mDataChanged = false;
        for (ViewHolder holder : mHolders) {
            List<ViewHolder> pool = mRecycledViews.get(holder.mItemViewType);
            if (pool == null) {
                pool = new ArrayList<>();
                mRecycledViews.put(holder.mItemViewType, pool);
            }
            pool.add(holder);
        }
        mHolders.clear();
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        // A holder is created or reused and bound for every adapter item, not only those on screen
        // as in the real class, so each data change rebinds the whole list.
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            List<ViewHolder> pool = mRecycledViews.get(type);
            ViewHolder holder;
            if (pool != null && !pool.isEmpty()) {
                holder = pool.remove(pool.size() - 1);
            } else {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
            }
            holder.mPosition = i;
            mAdapter.onBindViewHolder(holder, i);
            mHolders.add(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (!checkLayoutParams(lp)) {
                lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            }
            addViewInLayout(holder.itemView, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mDataChanged) {
            rebuild();
        }
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.fill(this, widthSpec, heightSpec);
        setMeasuredDimension(resolveSize(Math.max(mContentWidth, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(mContentHeight, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder holder : mHolders) {
            Rect bounds = holder.mBounds;
            holder.itemView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        int pending = mPendingScrollPosition;
        mPendingScrollPosition = -1;
        if (pending >= 0 && pending < mHolders.size()) {
            scrollToPosition(pending);
        } else {
            // 内容变短时把滚动位置收回范围内
            scrollTo(getScrollX(), getScrollY());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Real RecyclerView ignores absolute scrollTo calls and only logs a warning; here the
        // view's own scroll offset moves, clamped to the content size.
        boolean horizontal = mLayout != null && mLayout.canScrollHorizontally();
        boolean vertical = mLayout != null && mLayout.canScrollVertically();
        int maxX = Math.max(0, mContentWidth - getWidth());
        int maxY = Math.max(0, mContentHeight - getHeight());
        super.scrollTo(horizontal ? Math.max(0, Math.min(x, maxX)) : 0,
                vertical ? Math.max(0, Math.min(y, maxY)) : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mContentHeight : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mContentWidth : super.computeHorizontalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        float pos = mLayout.canScrollVertically() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouch = pos;
                mLastTouch = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && shouldStartDrag(pos)) {
                    mLastTouch = pos;
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        boolean vertical = mLayout.canScrollVertically();
        float pos = vertical ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouch = pos;
                mLastTouch = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (shouldStartDrag(pos)) {
                        mLastTouch = pos;
                        startDrag();
                    }
                } else {
                    // Only the first pointer of the event is followed; real RecyclerView tracks
                    // the active pointer through multi-touch.
                    int delta = (int) (mLastTouch - pos);
                    mLastTouch -= delta;
                    if (vertical) {
                        scrollBy(0, delta);
                    } else {
                        scrollBy(delta, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Scrolling stops at release; real RecyclerView flings on with the release
                // velocity and reports SCROLL_STATE_SETTLING.
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    /** 移动超过 touchSlop 且这个方向还能滚时才开始拖动，否则留给外层（如下拉刷新） */
    private boolean shouldStartDrag(float pos) {
        if (Math.abs(pos - mInitialTouch) <= mTouchSlop) {
            return false;
        }
        int direction = pos < mInitialTouch ? 1 : -1;
        // Real RecyclerView starts dragging past the touch slop without this direction check and
        // passes leftover scroll to nested-scrolling parents; this stub has no nested scrolling.
        return mLayout.canScrollVertically() ? canScrollVertically(direction) : canScrollHorizontally(direction);
    }

    private void startDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** 通知显示这个 adapter 的 RecyclerView 重新绑定、重新排版 */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : mRecyclerViews) {
                recyclerView.markDataChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;
        /** 在内容坐标里的位置，由 LayoutManager 算出 */
        final Rect mBounds = new Rect();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    /** 负责测量各项并算出它们在内容里的位置 */
    public abstract static class LayoutManager {
        /** 测量全部子 View，填好各 ViewHolder 的 mBounds 和 RecyclerView 的内容宽高 */
        abstract void fill(RecyclerView recyclerView, int widthSpec, int heightSpec);

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /** 子 View 的测量规格：可滚动方向上不受 RecyclerView 大小限制 */
        static int getChildMeasureSpec(int parentSpec, int padding, int childDimension, boolean canScroll) {
            if (!canScroll) {
                return ViewGroup.getChildMeasureSpec(parentSpec, padding, childDimension);
            }
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            int mode = MeasureSpec.getMode(parentSpec);
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
    }

    /** 项动画；这里不做动画 */
    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
