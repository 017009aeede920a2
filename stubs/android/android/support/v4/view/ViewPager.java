package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 替代 support-v4 的 ViewPager：每页占满自身、横向排开，保留当前页左右 offscreenPageLimit 页，
 * 横向拖动翻页（松手时直接停到目标页），翻页时回调 OnPageChangeListener 和 PageTransformer
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * Real ViewPager also has SCROLL_STATE_SETTLING (2); this stub never reports a settling state,
     * because a release jumps straight to the page.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    /** 已建好的一页：adapter 的位置和 instantiateItem 返回的对象 */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private OnPageChangeListener mOnPageChangeListener;
    private PageTransformer mPageTransformer;
    private boolean mFirstLayout = true;
    private boolean mInLayout;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private int mScrollState = SCROLL_STATE_IDLE;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Real ViewPager uses getScaledPagingTouchSlop, which is twice this value, so drags start
        // sooner here.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        // Unlike the real class, no observer is registered on the adapter; getCount is read again
        // only when populate runs.
        mAdapter = adapter;
        mCurItem = 0;
        super.scrollTo(0, 0);
        if (!mFirstLayout) {
            populate();
        }
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mItems.isEmpty()) {
            return;
        }
        boolean dispatchSelected = item != mCurItem;
        mCurItem = item;
        if (!mFirstLayout) {
            populate();
        }
        if (dispatchSelected && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
        if (!mFirstLayout) {
            // This jumps straight to the page, while real setCurrentItem(int) animates a smooth
            // scroll once the first layout is done.
            scrollToPage(item);
        } else {
            requestLayout();
        }
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            if (!mFirstLayout) {
                populate();
            }
        }
    }

    /** 相邻两页之间的间隔（像素） */
    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // reverseDrawingOrder is ignored; real ViewPager uses it to change the order in which
        // pages are drawn while they are transformed.
        mPageTransformer = transformer;
    }

    /** 建出当前页两侧 offscreenPageLimit 以内的页，销毁范围外的页 */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        ItemInfo current = null;
        for (int position = start; position <= end; position++) {
            ItemInfo ii = infoForPosition(position);
            if (ii == null) {
                ii = new ItemInfo();
                ii.position = position;
                ii.object = mAdapter.instantiateItem(this, position);
                mItems.add(ii);
            }
            if (position == mCurItem) {
                current = ii;
            }
        }
        if (current != null) {
            mAdapter.setPrimaryItem(this, mCurItem, current.object);
        }
        mAdapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (mInLayout) {
            removeViewInLayout(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        mInLayout = true;
        populate();
        mInLayout = false;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getClientWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean moved = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = child.getVisibility() == GONE || mAdapter == null ? null : infoForChild(child);
            if (ii != null) {
                int left = getPaddingLeft() + ii.position * getPageWidth();
                moved |= child.getLeft() != left;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (!mIsBeingDragged) {
            if (mFirstLayout || getScrollX() != mCurItem * getPageWidth()) {
                // 第一次排版或页宽变了时对齐到当前页
                scrollToPage(mCurItem);
            } else if (moved) {
                // 新建的页排好了位置，重新回调一次
                pageScrolled(getScrollX());
            }
        }
        mFirstLayout = false;
    }

    private int getClientWidth() {
        return Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
    }

    /** 一页加页间隔的宽度 */
    private int getPageWidth() {
        return getClientWidth() + mPageMargin;
    }

    private void scrollToPage(int item) {
        super.scrollTo(item * getPageWidth(), 0);
        pageScrolled(getScrollX());
    }

    /** 按滚动位置回调 onPageScrolled，并让 PageTransformer 变换每一页 */
    private void pageScrolled(int xpos) {
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return;
        }
        int position = xpos / pageWidth;
        int offsetPixels = xpos - position * pageWidth;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offsetPixels / (float) pageWidth, offsetPixels);
        }
        if (mPageTransformer != null) {
            int clientWidth = Math.max(1, getClientWidth());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float transformPos = (child.getLeft() - getPaddingLeft() - xpos) / (float) clientWidth;
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotionX = mLastMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            mIsUnableToDrag = false;
            trackVelocity(ev, true);
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && !mIsUnableToDrag) {
            float dx = Math.abs(ev.getX() - mInitialMotionX);
            float dy = Math.abs(ev.getY() - mInitialMotionY);
            // Real ViewPager first lets a horizontally scrollable child take the gesture; no such
            // child check is made here.
            if (dx > mTouchSlop && dx * 0.5f > dy) {
                startDrag(ev.getX());
            } else if (dy > mTouchSlop) {
                // 纵向移动交给子 View
                mIsUnableToDrag = true;
            }
            trackVelocity(ev, false);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!mIsBeingDragged && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                    startDrag(ev.getX());
                }
                if (mIsBeingDragged) {
                    // Only the x of the event's first pointer is followed; real ViewPager tracks
                    // the active pointer through multi-touch.
                    float deltaX = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    int maxX = (mAdapter.getCount() - 1) * getPageWidth();
                    int x = Math.max(0, Math.min(maxX, (int) (getScrollX() + deltaX)));
                    super.scrollTo(x, 0);
                    pageScrolled(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    trackVelocity(ev, false);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    settle((int) mVelocityTracker.getXVelocity(), ev.getX() - mInitialMotionX);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // Cancel settles to the nearest page here and may change the selected page;
                    // real ViewPager scrolls back to the current item.
                    settle(0, 0);
                }
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void startDrag(float x) {
        mIsBeingDragged = true;
        mLastMotionX = x;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    /** 松手：快速划过时翻到划的方向的下一页，否则拖过一多半才翻页，然后直接停到目标页 */
    private void settle(int velocity, float totalDelta) {
        mIsBeingDragged = false;
        int pageWidth = Math.max(1, getPageWidth());
        int currentPage = getScrollX() / pageWidth;
        float pageOffset = (getScrollX() - currentPage * pageWidth) / (float) pageWidth;
        int targetPage;
        // The minimum fling distance here is the touch slop, while real ViewPager requires a drag
        // of 25dp.
        if (Math.abs(velocity) > mMinimumVelocity && Math.abs(totalDelta) > mTouchSlop) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            targetPage = currentPage + (int) (pageOffset + (currentPage >= mCurItem ? 0.4f : 0.6f));
        }
        targetPage = Math.max(0, Math.min(targetPage, mAdapter.getCount() - 1));
        boolean dispatchSelected = targetPage != mCurItem;
        mCurItem = targetPage;
        populate();
        if (dispatchSelected && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(targetPage);
        }
        // This jumps to the target page; real ViewPager animates there with a scroller whose
        // duration depends on the velocity.
        scrollToPage(targetPage);
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** 滚动时对每一页调用；position 是页相对当前滚动位置的偏移（0 为正中，-1 在左，1 在右） */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
