/*
 * Keeps a static list of live activities, filled and emptied by CommonBaseActivity's onCreate and
 * onDestroy, so that finishAll can close every tracked screen at once.
 */
package com.norlenix.android.androidcommonbaselibrary.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，用于一次关闭全部界面（退出程序）
 */
public class AppManager {

    private static List<Activity> mActivityList = new ArrayList<>();

    /**
     * 添加Activity
     */
    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    /**
     * 移除Activity
     */
    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 关闭全部Activity
     */
    public static void finishAll() {
        // 拷贝一份再遍历：finish 后 onDestroy 会调 removeActivity
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // Activities that are already finishing are skipped, so finish is not called on them a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing here empties the list before the onDestroy callbacks run, so their later
        // removeActivity calls find nothing to remove.
        mActivityList.clear();
    }
}
