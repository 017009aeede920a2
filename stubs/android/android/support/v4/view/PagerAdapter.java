package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 替代 support-v4 的 PagerAdapter：ViewPager 通过它建页、销毁页；
 * ViewGroup 版的方法默认转给旧的 View 版
 */
public abstract class PagerAdapter {

    public static final int POSITION_NONE = -2;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    /** 当前页变化时由 ViewPager 调用 */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** 一轮建页、销毁页结束时由 ViewPager 调用 */
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void finishUpdate(View container) {
    }
}
