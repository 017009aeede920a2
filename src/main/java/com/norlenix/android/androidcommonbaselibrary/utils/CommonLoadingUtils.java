/*
 * Shows a full-screen loading overlay as a PopupWindow from one lazily created instance and keeps
 * at most one overlay open: each show dismisses the previous overlay first, and closeFunction
 * dismisses whatever is showing.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norlenix.android.androidcommonbaselibrary.R;

/**
 * 全屏加载框：同一时间只显示一个，直到closeFunction关闭
 */
public class CommonLoadingUtils {

    private PopupWindow mPopupWindow;

    private CommonLoadingUtils() {
    }

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * exactly once.
     */
    private static class SingleCommonLoadingUtils {
        private static CommonLoadingUtils sCommonLoadingUtils = new CommonLoadingUtils();
    }

    public static CommonLoadingUtils getInstance() {
        return SingleCommonLoadingUtils.sCommonLoadingUtils;
    }

    /**
     * 显示加载框
     *
     * @param fatherView 所在窗口的任一控件；为null或还没显示到窗口上时不显示
     */
    public void showLoading(View fatherView) {
        // A view that is not attached to a window has no window token, and a popup cannot be shown
        // against it, so the call returns and nothing appears.
        if (fatherView == null || fatherView.getWindowToken() == null) {
            return;
        }
        // 只保留一个加载框
        closeFunction();
        View contentView = View.inflate(fatherView.getContext(), R.layout.common_loading_layout, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(fatherView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 关闭加载框，没有显示时不做处理
     */
    public void closeFunction() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // Clearing the field makes a repeated closeFunction call do nothing.
            mPopupWindow = null;
        }
    }
}
