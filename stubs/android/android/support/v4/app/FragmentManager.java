package android.support.v4.app;

/** 替代 support-v4 的 FragmentManager：包装 Activity 的 framework FragmentManager */
public class FragmentManager {

    final android.app.FragmentManager mFragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mFragmentManager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment host = mFragmentManager.findFragmentByTag(tag);
        return host instanceof Fragment.HostFragment ? ((Fragment.HostFragment) host).mFragment : null;
    }
}
