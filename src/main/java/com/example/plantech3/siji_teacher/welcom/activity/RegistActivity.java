/*
 * Collects a phone number for sign-up. When ConstUtils.isMobileNO accepts it, the screen opens
 * InputYzmActivity with the number, TAG REGIST and the four id and name extras copied from the
 * launching intent. Otherwise a prompt popup asks for a correct number. Other taps open the terms
 * screen or close this one.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonPopupUtils;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.ConstUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;

public class RegistActivity extends CommonBaseActivity {
    private Button btnNext;
    private EditText tvPhone;
    private TextView tv_clause;
    private LinearLayout layout_back;
    /**
     * These four are read once in commonInitView and forwarded unchanged; a missing extra stays
     * null and is forwarded as null.
     */
    private String id_value;
    private String id_name;
    private String name_value;
    private String name_name;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_regist_layout;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Brings up the phone-number keyboard for this field.
        tvPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_clause = (TextView) findViewById(R.id.tv_regist_clause);
        layout_back= (LinearLayout) findViewById(R.id.ll_base_back);
        Intent intent=getIntent();
        id_value=intent.getStringExtra("id_value");
        id_name=intent.getStringExtra("id_name");
        name_value=intent.getStringExtra("name_value");
        name_name=intent.getStringExtra("name_name");

    }

    @Override
    protected void commonFunction() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the number is checked, so the popup or next screen
                // is not covered.
                SoftInputUtils.hideSoftInputFromWindow(tvPhone,RegistActivity.this);
                boolean isMobileNO = ConstUtils.isMobileNO(""+tvPhone.getText().toString());
                // Only a number accepted by isMobileNO moves on, and the same text is sent as the
                // phone extra.
                if(isMobileNO){
                    Intent intent = new Intent(RegistActivity.this,InputYzmActivity.class);
                    intent.putExtra("phone",tvPhone.getText().toString());
                    intent.putExtra("id_value",id_value);
                    intent.putExtra("id_name",id_name);
                    intent.putExtra("name_value",name_value);
                    intent.putExtra("name_name",name_name);
                    // REGIST is passed as TAG with the number, so the code screen receives which
                    // flow started it.
                    intent.putExtra("TAG","REGIST");
                    startActivity(intent);
                }else{
                    // Anchored at the tapped button with a title and message; the user stays on
                    // this screen.
                    CommonPopupUtils.getInstance().showLoading(view,"提示","请输入您的正确手机号");

                }
            }
        });
        tv_clause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegistActivity.this, ClauseActivity.class);
                startActivity(i);
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one that opened it.
                finish();
            }
        });

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
