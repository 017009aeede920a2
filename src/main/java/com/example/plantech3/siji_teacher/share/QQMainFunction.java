/*
 * Lazily builds one Tencent client for the configured QQ app id on the application context. Until
 * getInstance is first called, the static mTencent stays null, and the share helpers then skip
 * sharing.
 */
package com.example.plantech3.siji_teacher.share;

import android.content.Intent;

import com.example.plantech3.siji_teacher.welcom.App;
import com.tencent.tauth.Tencent;

public class QQMainFunction {
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    private static Intent mPrizeIntent;

    private QQMainFunction(){

        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, App.getInstance());
        }
    }

    public static QQMainFunction getInstance(){
        return QQMainFunctionSingle.sQQMainFunction;
    }

    private static class QQMainFunctionSingle{
        private static QQMainFunction sQQMainFunction = new QQMainFunction();
    }
}
