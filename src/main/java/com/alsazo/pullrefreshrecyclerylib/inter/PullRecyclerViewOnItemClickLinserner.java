package com.alsazo.pullrefreshrecyclerylib.inter;

/**
 * 行点击回调
 */
public interface PullRecyclerViewOnItemClickLinserner {
    /**
     * @param position 行的位置
     * @param itemType 这一行的itemType
     * @param item     这一行的PullRecyclerMoreStatueModel
     */
    void setonItemClick(int position, int itemType, Object item);
}
