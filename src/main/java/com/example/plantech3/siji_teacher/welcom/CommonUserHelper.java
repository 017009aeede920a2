/*
 * Caches the logged-in user as one shared RegisterBean. It reads the bean lazily, as JSON, from a
 * private SharedPreferences file and writes it back on save. Both public methods are synchronized
 * on the class, so a load and a save never interleave.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.plantech3.siji_teacher.bean.RegisterBean;

/**
 * 当前登录用户：内存里只有一份 RegisterBean，保存时写入 SharedPreferences（JSON），重启后读回
 */
public class CommonUserHelper {

    private static final String SP_NAME = "common_user";
    private static final String KEY_USER = "user_model";

    private static RegisterBean mUserModel;
    // 读取缓存时的 App，App 重新创建（重启）后从本地重新读取
    private static App mApp;

    /**
     * 总是返回同一个对象，界面可以直接修改它；没有登录过时返回空的 RegisterBean
     */
    public static synchronized RegisterBean getUserModel() {
        // Reloads when nothing is cached, or when App.getInstance() is a different object from the
        // one recorded at the last load, so a recreated process rereads storage instead of reusing
        // an old bean.
        if (mUserModel == null || mApp != App.getInstance()) {
            mApp = App.getInstance();
            String json = getSp().getString(KEY_USER, null);
            // An absent or empty stored string gives a fresh empty RegisterBean, never null.
            mUserModel = TextUtils.isEmpty(json) ? new RegisterBean() : JSON.parseObject(json, RegisterBean.class);
        }
        return mUserModel;
    }

    /**
     * 保存用户信息，之后 getUserModel() 返回的就是这个对象
     */
    public static synchronized void saveUserData(RegisterBean bean) {
        // Recording the current App here stops the next getUserModel call from treating the cache
        // as stale and reparsing it.
        mApp = App.getInstance();
        mUserModel = bean;
        // The cached reference is set before this synchronous commit, so later getUserModel calls
        // return this same object.
        getSp().edit().putString(KEY_USER, JSON.toJSONString(bean)).commit();
    }

    private static SharedPreferences getSp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
