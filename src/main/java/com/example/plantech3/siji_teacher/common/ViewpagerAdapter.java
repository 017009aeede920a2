/*
 * Feeds a ViewPager from a caller-supplied fragment list. Page n is the fragment at index n, and
 * the page count is the list size.
 */
package com.example.plantech3.siji_teacher.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，每一页就是列表中对应位置的Fragment
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;

    public ViewpagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // The reference is kept, not copied, so later edits to the list show through.
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be in 0..size-1, since List.get throws otherwise.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
