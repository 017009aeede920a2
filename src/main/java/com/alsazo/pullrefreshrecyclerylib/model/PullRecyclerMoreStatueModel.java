/*
 * One list row: caller's data, a type passed back to callbacks, and the layout resource inflated.
 */
package com.alsazo.pullrefreshrecyclerylib.model;

/**
 * 列表中一行的数据：model是调用方自己的数据，itemType由调用方在setViewDatas中区分，
 * itemLayoutId是这一行要加载的布局
 */
public class PullRecyclerMoreStatueModel {
    public Object model;
    public int itemType;
    public int itemLayoutId;
}
