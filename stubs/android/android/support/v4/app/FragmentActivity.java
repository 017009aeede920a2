package android.support.v4.app;

import android.app.Activity;

/** 替代 support-v4 的 FragmentActivity：framework Activity 加上 getSupportFragmentManager() */
public class FragmentActivity extends Activity {

    private FragmentManager mSupportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragmentManager == null) {
            // Wraps the framework fragment manager; support-v4 keeps its own.
            mSupportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return mSupportFragmentManager;
    }
}
