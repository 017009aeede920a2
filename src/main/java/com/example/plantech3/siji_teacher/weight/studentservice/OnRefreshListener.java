package com.example.plantech3.siji_teacher.weight.studentservice;

/**
 * What a RefreshListView asks of its screen.
 */
public interface OnRefreshListener {

    /**
     * The list was pulled down and released: reload the first page, then call hideHeaderView().
     */
    void onDownPullRefresh();

    /**
     * The list was scrolled to its last row: load the next page, then call hideFooterView().
     */
    void onLoadingMore();
}
