/*
 * The wrapped Fragment is called only after the framework super call, and only for the callbacks
 * HostFragment overrides; onCreate, onViewCreated and onActivityCreated are never called on it,
 * unlike in the support library.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 替代 support-v4 的 Fragment：每个 Fragment 由一个 framework Fragment（HostFragment）承载，
 * framework 的生命周期回调转给本类，getActivity() 返回 FragmentActivity
 */
public class Fragment {

    final HostFragment mHost = new HostFragment();

    public Fragment() {
        mHost.mFragment = this;
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost.getContext();
    }

    public final Resources getResources() {
        return mHost.getResources();
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    /** FragmentPagerAdapter 用它告诉 Fragment 是否是当前页；子类覆盖它来在可见时加载数据 */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public Fragment getParentFragment() {
        android.app.Fragment parent = mHost.getParentFragment();
        return parent instanceof HostFragment ? ((HostFragment) parent).mFragment : null;
    }

    /**
     * Builds a new wrapper on each call, where the support library returns the same manager every
     * time.
     */
    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(mHost.getChildFragmentManager());
    }

    public void onAttach(Context context) {
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * 放进 framework FragmentManager 的承载 Fragment（须为 public static 且有无参构造）。
     * 界面重建时 framework 用无参构造恢复的承载没有 mFragment，什么也不做
     */
    public static class HostFragment extends android.app.Fragment {
        Fragment mFragment;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (mFragment != null) {
                mFragment.onAttach(context);
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (mFragment != null) {
                mFragment.onAttach(activity);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mFragment != null) {
                mFragment.onStart();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (mFragment != null) {
                mFragment.onStop();
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (mFragment != null) {
                mFragment.onDetach();
            }
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            if (mFragment != null) {
                mFragment.onLowMemory();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mFragment == null ? null : mFragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mFragment != null) {
                mFragment.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mFragment != null) {
                mFragment.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (mFragment != null) {
                mFragment.onDestroy();
            }
        }
    }
}
