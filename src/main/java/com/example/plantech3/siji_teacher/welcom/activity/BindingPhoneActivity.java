package com.example.plantech3.siji_teacher.welcom.activity;

/**
 * 微信登录后绑定手机号：就是注册流程（手机号 → 验证码 → 密码），
 * WXEntryActivity 传来的 id_value/id_name、name_value/name_name（weixinopenid、weixinnickname）随注册一起提交
 */
public class BindingPhoneActivity extends RegistActivity {
}
