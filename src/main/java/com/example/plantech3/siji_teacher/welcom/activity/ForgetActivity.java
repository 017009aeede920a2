/*
 * First step of password recovery. The user enters a phone number, and only a number that passes
 * ConstUtils.isMobileNO moves on to InputYzmActivity, carrying the number under "phone" and
 * "FORGET" under "TAG". Any other input shows a prompt popup instead, and the back row closes the
 * screen.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonPopupUtils;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.ConstUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;

/**
 * 忘记密码--输入手机号，之后验证码、新密码（TAG=FORGET）
 */
public class ForgetActivity extends CommonBaseActivity {
    private Button btnNext;
    private EditText tvPhone;
    private LinearLayout layout_back;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
        // The phone input type only selects the keypad; the number is still checked when Next is
        // pressed.
        tvPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
    }

    @Override
    protected void commonFunction() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before either outcome, the next screen or the popup.
                SoftInputUtils.hideSoftInputFromWindow(tvPhone, ForgetActivity.this);
                // The pattern needs exactly 11 digits: a 1, then 3-9, then nine more. 13812345678
                // passes, while 12812345678 and a 10-digit number fail. The text is not trimmed,
                // so a leading or trailing space also fails.
                if (ConstUtils.isMobileNO("" + tvPhone.getText().toString())) {
                    Intent intent = new Intent(ForgetActivity.this, InputYzmActivity.class);
                    // These two extras are the whole hand-off to the code-entry screen, so their
                    // key names must match what that screen reads.
                    intent.putExtra("phone", tvPhone.getText().toString());
                    //找回密码
                    intent.putExtra("TAG", "FORGET");
                    startActivity(intent);
                } else {
                    CommonPopupUtils.getInstance().showLoading(view, "提示", "请输入您的正确手机号");
                }
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }
}
