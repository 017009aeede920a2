/*
 * Fixes one creation order for every subclass screen, all inside onCreate: read the intent extras,
 * set the layout, look up the views, wire listeners and requests, then run the delayed step. It
 * also registers each screen with AppManager on create and removes it on destroy. Subclasses get
 * the activity as mContext and a Handler on the main looper.
 */
package com.norlenix.android.androidcommonbaselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity基类
 */
public abstract class CommonBaseActivity extends FragmentActivity {

    protected Context mContext;
    // 主线程Handler，子线程可通过它更新界面
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set first, so every hook below can already use it.
        mContext = this;
        AppManager.addActivity(this);

        // 1、获取传递的数据（在setContentView之前，子类可在此设置窗口属性）
        getAllIntentExtraDatas(getIntent());
        // 2、设置布局
        setContentView(getCommonLayoutId());
        // The first child of the content frame is the root of the inflated layout, and that root
        // is what commonInitView receives.
        View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // 3、初始化控件
        commonInitView(contentView);
        // 4、设置监听、请求数据
        commonFunction();
        // 5、延迟处理
        commonDelayFunction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the screen on destroy keeps AppManager's list from holding screens that are
        // gone.
        AppManager.removeActivity(this);
    }

    /**
     * 布局id
     */
    protected abstract int getCommonLayoutId();

    /**
     * 获取传递的数据
     */
    protected abstract void getAllIntentExtraDatas(Intent intent);

    /**
     * 初始化控件
     */
    protected abstract void commonInitView(View view);

    /**
     * 通用功能
     */
    protected abstract void commonFunction();

    /**
     * 延迟功能
     */
    protected abstract void commonDelayFunction();
}
