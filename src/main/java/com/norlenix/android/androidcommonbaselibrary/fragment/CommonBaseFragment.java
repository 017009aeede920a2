/*
 * Gives fragments the same set-up order as CommonBaseActivity, run inside onCreateView: inflate
 * the layout, look up the views, wire the listeners, run the delayed step, then return the
 * inflated root.
 */
package com.norlenix.android.androidcommonbaselibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class CommonBaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is reset on every onCreateView, so it always holds the host activity of the
        // latest view creation.
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getCommonLayoutId(), container, false);
        // 初始化控件
        commonInitView(view);
        // 设置监听、请求数据
        commonFunction();
        // 延迟处理
        commonDelayFunction();
        return view;
    }

    /**
     * 布局id
     */
    protected abstract int getCommonLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void commonInitView(View view);

    /**
     * 通用功能
     */
    protected abstract void commonFunction();

    /**
     * 延迟功能
     */
    protected abstract void commonDelayFunction();
}
