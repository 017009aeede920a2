package com.alsazo.pullrefreshrecyclerylib.inter;

import android.view.View;

/**
 * 上拉加载、下拉刷新以及为每一行填充数据的回调
 */
public interface PullRecyclerViewLinserner {
    /**
     * 上拉加载更多
     */
    void loadMoreData();

    /**
     * 下拉刷新
     */
    void loadingRefresDataFunction();

    /**
     * 为一行填充数据
     *
     * @param itemView 由itemLayoutId加载出来的View
     * @param position 行的位置
     * @param itemType 这一行的itemType
     * @param item     这一行的PullRecyclerMoreStatueModel
     */
    void setViewDatas(View itemView, int position, int itemType, Object item);
}
