/*
 * Holds the display data for one bottom-bar entry in public fields that AnimationBottomBar reads
 * directly; the icon fields are drawable resource ids and mTextSize is applied in pixels.
 */
package com.norlenix.android.androidcommonbaselibrary.bottombar;

/**
 * 底部导航的一项：未选中/选中图标、文字、文字大小(px)、文字颜色
 */
public class BottomItem {

    public int mNormalIconRes;
    public int mSelectIconRes;
    public String mTitle;
    public int mTextSize;
    public int mTextColor;

    public BottomItem(int normalIconRes, int selectIconRes, String title, int textSize, int textColor) {
        mNormalIconRes = normalIconRes;
        mSelectIconRes = selectIconRes;
        mTitle = title;
        mTextSize = textSize;
        mTextColor = textColor;
    }
}
