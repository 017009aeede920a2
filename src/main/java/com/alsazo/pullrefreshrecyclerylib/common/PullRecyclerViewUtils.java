/*
 * Builds a list with pull-to-refresh and load-more entirely from code: a root RelativeLayout
 * holding a header that grows as the user drags down, a RecyclerView under it, and centred loading
 * and empty views. Once a vertical drag passes the touch slop, the root takes it over: a drag down
 * with the list at the top fills the header and, when released past the threshold, calls
 * loadingRefresDataFunction; a drag up with the list at the bottom calls loadMoreData.
 * mRefreshing, mLoadingMore and mNoMoreData gate these gestures and stay set until the caller
 * reports back through setLoadingDataList, which copies the caller's collection into the snapshot
 * the adapter shows. The adapter adds one footer row for the load-more status, and a loading
 * animation started before layout is held until onLayout.
 */
package com.alsazo.pullrefreshrecyclerylib.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewLinserner;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewOnItemClickLinserner;
import com.alsazo.pullrefreshrecyclerylib.model.PullRecyclerMoreStatueModel;
import com.alsazo.pullrefreshrecyclerylib.view.PullLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的列表
 * 1.getInstance()每次返回一个新的对象
 * 2.setRecyclerViewFunction()传入调用方的数据集合(保存这个引用)，返回加到页面上的RelativeLayout
 * 3.数据变化后调用setLoadingDataList(集合)刷新界面，传null表示没有更多数据了
 */
public class PullRecyclerViewUtils {

    /**
     * 列表可以做的操作：只能下拉刷新、只能上拉加载、两个都可以
     */
    public enum RECYCLRYVIEW_STATUE {
        /**
         * Decides which drags may start and whether the adapter adds the footer row.
         */
        PULL_REFRESH, UP_LOAD_MORE, PULL_AND_UP
    }

    /**
     * 第一次进入、还没有数据时显示的页面
     */
    public enum SHOW_DEFAUTLE_PAGE_TYPE {
        LOADING
    }

    //底部"加载更多"这一行的类型，布局id不会是0
    private static final int TYPE_FOOTER = 0;

    private Context mContext;
    //调用方的数据集合
    private List<PullRecyclerMoreStatueModel> mDataList;
    //界面上显示的数据：setLoadingDataList时从mDataList复制，调用方在请求前clear集合也不会影响正在显示的行
    private List<PullRecyclerMoreStatueModel> mShowList = new ArrayList<>();
    private PullRecyclerViewLinserner mPullRecyclerViewLinserner;
    private PullRecyclerViewOnItemClickLinserner mOnItemClickLinserner;
    /**
     * Both gestures are enabled until setRecyclerviewStatue is called.
     */
    private RECYCLRYVIEW_STATUE mStatue = RECYCLRYVIEW_STATUE.PULL_AND_UP;

    private RecyclerView mRecyclerView;
    private PullAdapter mAdapter;
    private LinearLayout mHeaderLayout;
    private PullLoadingView mHeaderLoadingView;
    private TextView mHeaderTextView;
    private LinearLayout mLoadingPage;
    private PullLoadingView mPageLoadingView;
    private TextView mNoDataTextView;
    private TextView mFooterTextView;
    //还没有布局的PullLoadingView，等布局后再开始动画
    private PullLoadingView mPendingLoadingView;

    //下拉到这个高度松开就刷新
    private int mHeaderHeight;
    /**
     * Smallest finger movement in pixels, from the system settings, that counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Set by showRefreshing and cleared only by setLoadingDataList; while set, no drag can start.
     */
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * Set by setLoadingDataList(null) and cleared by any non-null call; while set, pull-up is
     * blocked and the footer reads no more data.
     */
    private boolean mNoMoreData;

    public static PullRecyclerViewUtils getInstance() {
        // Each list gets its own instance, so no state is shared between lists.
        return new PullRecyclerViewUtils();
    }

    /**
     * @param mContext    上下文
     * @param itemType    调用方都传1，每一行用的是自己model里的itemType和itemLayoutId
     * @param dataList    调用方的数据集合，之后clear、add的都是这个集合
     * @param linserner   刷新、加载、填充数据回调
     * @param onItemClick 行点击回调
     * @return 需要加到页面上的布局
     */
    public RelativeLayout setRecyclerViewFunction(Context mContext, int itemType, List<PullRecyclerMoreStatueModel> dataList,
                                                  PullRecyclerViewLinserner linserner, PullRecyclerViewOnItemClickLinserner onItemClick) {
        // Must run before any other method, since all of them use the views created here.
        this.mContext = mContext;
        this.mDataList = dataList;
        this.mPullRecyclerViewLinserner = linserner;
        this.mOnItemClickLinserner = onItemClick;
        float density = mContext.getResources().getDisplayMetrics().density;
        // 60dp, e.g. 180px at density 3; while dragging, the header may grow to twice this.
        mHeaderHeight = (int) (60 * density);
        // Read from the system configuration, so the drag threshold matches the device.
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        PullRelativeLayout rootLayout = new PullRelativeLayout(mContext);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //下拉刷新的头部，高度随手指变化
        mHeaderLayout = new LinearLayout(mContext);
        // The generated id lets the list be placed BELOW the header, so a growing header pushes
        // the list down rather than covering it.
        mHeaderLayout.setId(View.generateViewId());
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderLoadingView = new PullLoadingView(mContext);
        // The threshold is the total, and the drag later passes the current header height as the
        // count.
        mHeaderLoadingView.setTotalCount(mHeaderHeight);
        mHeaderLayout.addView(mHeaderLoadingView, new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density)));
        mHeaderTextView = new TextView(mContext);
        mHeaderTextView.setText("下拉刷新");
        mHeaderTextView.setPadding((int) (10 * density), 0, 0, 0);
        mHeaderLayout.addView(mHeaderTextView);
        // Height 0 keeps the header hidden until a drag or a refresh sets it.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(mHeaderLayout, headerParams);

        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PullAdapter();
        mRecyclerView.setAdapter(mAdapter);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.BELOW, mHeaderLayout.getId());
        rootLayout.addView(mRecyclerView, listParams);

        //第一次加载的页面
        mLoadingPage = new LinearLayout(mContext);
        mLoadingPage.setOrientation(LinearLayout.VERTICAL);
        mLoadingPage.setGravity(Gravity.CENTER_HORIZONTAL);
        mPageLoadingView = new PullLoadingView(mContext);
        mLoadingPage.addView(mPageLoadingView, new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density)));
        TextView loadingTextView = new TextView(mContext);
        loadingTextView.setText("加载中...");
        mLoadingPage.addView(loadingTextView);
        mLoadingPage.setVisibility(View.GONE);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(mLoadingPage, pageParams);

        //没有数据的页面
        mNoDataTextView = new TextView(mContext);
        mNoDataTextView.setText("暂无数据");
        mNoDataTextView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams noDataParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noDataParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(mNoDataTextView, noDataParams);
        // The caller has to add this root to its own layout; nothing here attaches it.
        return rootLayout;
    }

    /**
     * 设置列表可以下拉刷新、上拉加载还是两个都可以
     */
    public void setRecyclerviewStatue(RECYCLRYVIEW_STATUE statue) {
        this.mStatue = statue;
        // The footer row depends on the mode, so the item count must be recomputed; mAdapter
        // exists only after setRecyclerViewFunction.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置第一次进入时显示的页面，直到第一次调用setLoadingDataList
     */
    public void setFirstDefaultPageType(SHOW_DEFAUTLE_PAGE_TYPE pageType) {
        // LOADING is the only page type; the page stays visible until setLoadingDataList hides it,
        // and while visible it blocks pull-down.
        if (pageType == SHOW_DEFAUTLE_PAGE_TYPE.LOADING) {
            mNoDataTextView.setVisibility(View.GONE);
            mLoadingPage.setVisibility(View.VISIBLE);
            // Starts now if the view is laid out, otherwise after the next layout.
            startLoadingView(mPageLoadingView);
        }
    }

    /**
     * 开始请求前调用：不是下拉刷新或上拉加载触发的请求，在头部显示加载动画
     */
    public void startLoadingAnimation() {
        // Does nothing when a loading page or a header animation is already showing, so one
        // request never shows two indicators.
        if (mLoadingPage.getVisibility() == View.VISIBLE || mRefreshing || mLoadingMore) {
            return;
        }
        // Sets mRefreshing, which blocks gestures until setLoadingDataList.
        showRefreshing();
    }

    /**
     * 请求结束后调用：停止加载动画
     */
    public void stopLoadingAnimation() {
        // Only the animations stop here; flags and header height are reset in setLoadingDataList.
        if (mLoadingPage.getVisibility() == View.VISIBLE) {
            stopLoadingView(mPageLoadingView);
        }
        if (mRefreshing) {
            stopLoadingView(mHeaderLoadingView);
        }
    }

    /**
     * 数据更新后调用：结束刷新和加载状态，按照数据集合刷新列表
     *
     * @param list 调用方的数据集合；null表示上拉加载没有更多数据了，已显示的行保持不变
     */
    public void setLoadingDataList(List<PullRecyclerMoreStatueModel> list) {
        mLoadingPage.setVisibility(View.GONE);
        mRefreshing = false;
        mLoadingMore = false;
        // The header collapses whether new rows arrived or there is no more data.
        setHeaderHeight(0);
        // With null, only the footer changes to "no more data"; the rows and the empty view stay
        // as they were.
        if (list == null) {
            mNoMoreData = true;
            updateFooter();
            return;
        }
        mNoMoreData = false;
        mShowList.clear();
        // Rows are copied from mDataList, the collection given to setRecyclerViewFunction; list
        // itself is only checked for null. E.g. after the caller clears that collection and adds
        // 20 rows, 20 rows plus the footer are shown.
        mShowList.addAll(mDataList);
        mAdapter.notifyDataSetChanged();
        // An empty snapshot also drops the footer, because getItemCount adds it only when there
        // are rows.
        mNoDataTextView.setVisibility(mShowList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 滚动到某一行
     */
    public void setRecyclerViewScrollTo(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    private boolean hasPullRefresh() {
        return mStatue == RECYCLRYVIEW_STATUE.PULL_REFRESH || mStatue == RECYCLRYVIEW_STATUE.PULL_AND_UP;
    }

    private boolean hasLoadMore() {
        return mStatue == RECYCLRYVIEW_STATUE.UP_LOAD_MORE || mStatue == RECYCLRYVIEW_STATUE.PULL_AND_UP;
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) is false only when the list is already at its top.
        return hasPullRefresh() && !mRefreshing && !mLoadingMore
                && mLoadingPage.getVisibility() != View.VISIBLE && !mRecyclerView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // canScrollVertically(1) is false only at the bottom, and at least one row is needed, so
        // an empty list cannot load more.
        return hasLoadMore() && !mRefreshing && !mLoadingMore && !mNoMoreData
                && !mShowList.isEmpty() && !mRecyclerView.canScrollVertically(1);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
        params.height = height;
        // Setting the params again triggers a new layout, so the list below moves with the header.
        mHeaderLayout.setLayoutParams(params);
    }

    private void showRefreshing() {
        mRefreshing = true;
        // While refreshing, the header stays at exactly the threshold height, however far it was
        // pulled.
        setHeaderHeight(mHeaderHeight);
        mHeaderTextView.setText("正在刷新...");
        startLoadingView(mHeaderLoadingView);
    }

    private void startRefresh() {
        showRefreshing();
        // The flag is set before the callback, so a callback that calls setLoadingDataList at once
        // still ends with the flag cleared.
        mPullRecyclerViewLinserner.loadingRefresDataFunction();
    }

    private void startLoadMore() {
        // Flag and footer text change before the callback for the same reason as in startRefresh.
        mLoadingMore = true;
        updateFooter();
        mPullRecyclerViewLinserner.loadMoreData();
    }

    private void updateFooter() {
        // Before the footer row is bound there is no view to update; onBindViewHolder calls this
        // again when it binds, so the text catches up.
        if (mFooterTextView == null) {
            return;
        }
        // Loading wins over no more data, which wins over the default prompt.
        if (mLoadingMore) {
            mFooterTextView.setText("正在加载...");
        } else if (mNoMoreData) {
            mFooterTextView.setText("没有更多数据了");
        } else {
            mFooterTextView.setText("上拉加载更多");
        }
    }

    //PullLoadingView在onSizeChanged里才建好画笔和路径，还没布局时先记下来，布局后再开始动画
    private void startLoadingView(PullLoadingView loadingView) {
        // A width above 0 is taken as a sign the view has been laid out.
        if (loadingView.getWidth() > 0) {
            mPendingLoadingView = null;
            loadingView.setLoadingShow();
        } else {
            // There is one pending slot, so a second view pending before layout replaces the
            // first, and that first one is not started.
            mPendingLoadingView = loadingView;
        }
    }

    private void stopLoadingView(PullLoadingView loadingView) {
        // A pending view was never started, so it is only removed from the slot.
        if (mPendingLoadingView == loadingView) {
            mPendingLoadingView = null;
            return;
        }
        loadingView.stopLoading();
    }

    /**
     * 根布局：列表在顶部时下拉刷新，在底部时上拉加载更多
     */
    private class PullRelativeLayout extends RelativeLayout {
        private static final int DRAG_NONE = 0;
        private static final int DRAG_DOWN = 1;
        private static final int DRAG_UP = 2;
        private float mDownY;
        private int mDragType = DRAG_NONE;

        public PullRelativeLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Checked after super.onLayout, when the children have their sizes.
            if (mPendingLoadingView != null && mPendingLoadingView.getWidth() > 0) {
                PullLoadingView loadingView = mPendingLoadingView;
                // The slot is cleared before the start, so each pending view starts once.
                mPendingLoadingView = null;
                loadingView.setLoadingShow();
            }
        }

        //根据手指移动的距离判断是下拉还是上拉
        private void checkDragType(float dy) {
            // dy is positive when the finger moves down. If neither condition holds, e.g. the list
            // is not at the top, the check is retried on later moves until a direction is chosen.
            if (dy > mTouchSlop && canPullDown()) {
                mDragType = DRAG_DOWN;
            } else if (dy < -mTouchSlop && canPullUp()) {
                mDragType = DRAG_UP;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is never intercepted, so the rows still receive taps and the list can
                    // still scroll.
                    mDownY = ev.getY();
                    mDragType = DRAG_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDragType == DRAG_NONE) {
                        checkDragType(ev.getY() - mDownY);
                    }
                    // Once a direction is chosen, returning true takes the rest of the gesture
                    // away from the list; later events arrive in onTouchEvent.
                    return mDragType != DRAG_NONE;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // mDownY comes from the intercepted DOWN, or from the DOWN below when no child took
            // the touch.
            float dy = event.getY() - mDownY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getY();
                    mDragType = DRAG_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDragType == DRAG_NONE) {
                        checkDragType(dy);
                    }
                    if (mDragType == DRAG_DOWN) {
                        //头部高度是手指移动距离的一半
                        int height = Math.max(0, Math.min((int) (dy / 2), mHeaderHeight * 2));
                        setHeaderHeight(height);
                        // Progress stops at the threshold even while the header grows beyond it.
                        mHeaderLoadingView.setCurrentCount(Math.min(height, mHeaderHeight));
                        mHeaderTextView.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture ends the same way as a release.
                case MotionEvent.ACTION_CANCEL:
                    if (mDragType == DRAG_DOWN) {
                        // The height set during the last move decides: at or past the threshold it
                        // refreshes, otherwise the header collapses.
                        if (mHeaderLayout.getLayoutParams().height >= mHeaderHeight) {
                            startRefresh();
                        } else {
                            setHeaderHeight(0);
                        }
                    } else if (mDragType == DRAG_UP) {
                        // Pull-up has no distance threshold; passing the touch slop and releasing
                        // is enough.
                        startLoadMore();
                    }
                    mDragType = DRAG_NONE;
                    break;
            }
            // Always consumed, so this view keeps receiving the rest of the gesture.
            return true;
        }
    }

    private class PullAdapter extends RecyclerView.Adapter<PullViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The footer is the position just after the last row, which exists only when
            // getItemCount adds it.
            if (position == mShowList.size()) {
                return TYPE_FOOTER;
            }
            // The row's layout resource is its view type, so rows with the same layout share
            // recycled holders and onCreateViewHolder can inflate the type directly.
            return mShowList.get(position).itemLayoutId;
        }

        @Override
        public PullViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                TextView footerView = new TextView(mContext);
                float density = mContext.getResources().getDisplayMetrics().density;
                // 40dp tall, full width, text centred.
                footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
                footerView.setGravity(Gravity.CENTER);
                return new PullViewHolder(footerView);
            }
            // attachToRoot is false because RecyclerView adds the view itself.
            return new PullViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
        }

        @Override
        public void onBindViewHolder(PullViewHolder holder, final int position) {
            if (position == mShowList.size()) {
                // The reference is kept so updateFooter can change the text later without
                // rebinding the row.
                mFooterTextView = (TextView) holder.itemView;
                updateFooter();
                return;
            }
            final PullRecyclerMoreStatueModel item = mShowList.get(position);
            //先设置行点击，setViewDatas里调用方可以再设置自己的点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time together with the row's model.
                    mOnItemClickLinserner.setonItemClick(position, item.itemType, item);
                }
            });
            // The whole row object goes to the caller as item, not only its model field.
            mPullRecyclerViewLinserner.setViewDatas(holder.itemView, position, item.itemType, item);
        }

        @Override
        public int getItemCount() {
            //有数据并且可以上拉加载时，最后多一行显示加载状态
            if (hasLoadMore() && !mShowList.isEmpty()) {
                return mShowList.size() + 1;
            }
            return mShowList.size();
        }
    }

    private static class PullViewHolder extends RecyclerView.ViewHolder {
        PullViewHolder(View itemView) {
            super(itemView);
        }
    }
}
