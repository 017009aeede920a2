package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;

/**
 * 通用登录：界面和流程同 LoginTwoActivity（手机号+密码，注册，忘记密码），
 * 登录成功后按身份跳转：1 学生首页，-1 选择身份，老师照 LoginTwoActivity 处理
 */
public class CommonLoginActivity extends LoginTwoActivity {

    private RegisterBean mRegisterBean;

    public CommonLoginActivity() {
        final OkhttpCommonCallBack loginCallBack = okhttpCommonCallBack;
        final OkhttpCommonCallBack loginInfoCallBack = okhttpCommonCallBack_isLogin;

        //登录：记下返回的用户，其余交给 LoginTwoActivity（上报登录信息）
        okhttpCommonCallBack = new OkhttpCommonCallBack(RegisterBean.class) {
            @Override
            public void onSuccess(Object object) {
                mRegisterBean = (RegisterBean) object;
                loginCallBack.onSuccess(object);
            }

            @Override
            public void onFaile(Object object) {
                loginCallBack.onFaile(object);
            }
        };

        //上报登录信息成功后按身份跳转
        okhttpCommonCallBack_isLogin = new OkhttpCommonCallBack() {
            @Override
            public void onSuccess(Object object) {
                String identity = mRegisterBean.identity;
                if ("1".equals(identity) || "-1".equals(identity)) {
                    CommonLoadingUtils.getInstance().closeFunction();
                    CommonUserHelper.saveUserData(mRegisterBean);
                    JPushInterface.setAlias(mContext, 0, mRegisterBean.uuid);
                    Intent intent = new Intent(CommonLoginActivity.this,
                            "1".equals(identity) ? HomeActivity.class : ChooseStatusActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    loginInfoCallBack.onSuccess(object);
                }
            }

            @Override
            public void onFaile(Object object) {
                loginInfoCallBack.onFaile(object);
            }
        };
    }
}
