package com.example.plantech3.siji_teacher.welcom.activity;

/**
 * 通用登录：界面、流程和登录后的跳转都同 LoginTwoActivity（手机号+密码，注册，忘记密码）
 */
public class CommonLoginActivity extends LoginTwoActivity {
}
