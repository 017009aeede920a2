package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 替代 support-v4 的 FragmentPagerAdapter：每页是 getItem 给出的 Fragment，加进 ViewPager（以 ViewPager 的 id
 * 为容器）；离开保留范围的页只 detach，回来时按 tag 找回；当前页 setUserVisibleHint(true)，其余 false
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private android.app.FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.mFragmentManager.beginTransaction();
        }
        // The tag uses the position, while support-v4 builds it from getItemId(position), which
        // this stub does not offer.
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment.mHost);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment.mHost, name);
        }
        if (fragment != mCurrentPrimaryItem) {
            // Support-v4 also calls setMenuVisibility(false) here; this stub only clears the
            // user-visible hint.
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach(((Fragment) object).mHost);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).mHost.getView() == view;
    }
}
