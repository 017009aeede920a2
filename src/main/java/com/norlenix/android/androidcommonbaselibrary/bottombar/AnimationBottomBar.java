/*
 * Builds a horizontal bar of equal-width items from BottomItem entries added with addItem, each
 * item a vertical column with an icon above a title. build creates the views in insertion order
 * and fills parallel lists of item data, icons and titles, all indexed by position. refreshItems
 * walks these lists to set each icon and title colour from the selected position. A click stores
 * its position, refreshes the bar, then notifies the listener.
 */
package com.norlenix.android.androidcommonbaselibrary.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每项为图标+文字，点击时切换选中状态并回调位置
 */
public class AnimationBottomBar extends LinearLayout {

    /**
     * Index i refers to the same item in all three lists. mItemList can be longer than the view
     * lists between an addItem and the next build.
     */
    private List<BottomItem> mItemList = new ArrayList<>();
    private List<ImageView> mIconList = new ArrayList<>();
    private List<TextView> mTitleList = new ArrayList<>();
    // 选中文字颜色，未设置时用该项自己的颜色
    private Integer mSelectTextColor;
    /**
     * Index of the highlighted item; each build resets it to 0.
     */
    private int mSelectPosition;
    private OnItemSelectListener mItemSelectListener;

    public AnimationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adding only records the item, and nothing appears until build is called; returning this lets
     * calls be chained.
     */
    public AnimationBottomBar addItem(BottomItem item) {
        mItemList.add(item);
        return this;
    }

    /**
     * 按添加的顺序生成各项，默认选中第一项
     */
    public void build() {
        // Clearing the views and view lists first makes build repeatable: a second call rebuilds
        // every item instead of appending duplicates.
        removeAllViews();
        mIconList.clear();
        mTitleList.clear();
        for (int i = 0; i < mItemList.size(); i++) {
            BottomItem item = mItemList.get(i);
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(VERTICAL);
            itemLayout.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(getContext());
            TextView title = new TextView(getContext());
            title.setText(item.mTitle);
            // The size is taken as raw pixels, so a value of 36 gives 36px whatever the screen
            // density.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.mTextSize);
            title.setGravity(Gravity.CENTER);
            itemLayout.addView(icon);
            itemLayout.addView(title);

            // A final copy of i lets each click listener capture its own item's index.
            final int position = i;
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPosition = position;
                    refreshItems();
                    if (mItemSelectListener != null) {
                        mItemSelectListener.onItemSelectListener(position);
                    }
                }
            });
            // A width of 0 with weight 1 gives every item an equal share, so four items get a
            // quarter of the bar each.
            addView(itemLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mIconList.add(icon);
            mTitleList.add(title);
        }
        // With no items the position is still reset, and refreshItems then loops zero times.
        mSelectPosition = 0;
        refreshItems();
    }

    public void setSelectTextColor(int color) {
        mSelectTextColor = color;
        // Before build the icon list is empty, so this only stores the colour, which takes effect
        // at the next refresh.
        refreshItems();
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    // 按选中位置刷新图标和文字颜色
    private void refreshItems() {
        // The loop runs over built views, not items, so items added after the last build get no
        // colour or icon update.
        for (int i = 0; i < mIconList.size(); i++) {
            BottomItem item = mItemList.get(i);
            boolean selected = i == mSelectPosition;
            mIconList.get(i).setImageResource(selected ? item.mSelectIconRes : item.mNormalIconRes);
            // With a select colour of red, the selected title turns red and the others keep their
            // own mTextColor; with no select colour set, every title keeps its own colour.
            mTitleList.get(i).setTextColor(selected && mSelectTextColor != null ? mSelectTextColor : item.mTextColor);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelectListener(int position);
    }
}
