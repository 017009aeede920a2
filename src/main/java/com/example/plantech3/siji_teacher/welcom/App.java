/*
 * Keeps the running Application in a static field from onCreate on, so code that has no Context
 * can reach it through getInstance.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.app.Application;

/**
 * 全局 Application，供没有 Context 的地方使用（分享、广播、用户缓存）
 */
public class App extends Application {

    private static App mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static App getInstance() {
        return mInstance;
    }
}
