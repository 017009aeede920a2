/*
 * Acts as the account-security menu, showing the cached phone number and routing taps on its rows
 * to the password-change or phone-change screens, or closing itself on back. All three clickable
 * views share the activity as their listener, and onClick tells them apart by view ID.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class PhoneNumberActivity extends CommonBaseActivity implements View.OnClickListener {

    private LinearLayout lv_back;
    private ImageView iv_back;
    private TextView tv_title,tv_phone;
    private RelativeLayout layout_Change,layout_Number;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_phone_number;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View instance) {
        lv_back = (LinearLayout) findViewById(R.id.ll_base_back);
        iv_back = (ImageView) findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        layout_Change = (RelativeLayout) findViewById(R.id.layout_change);
        layout_Number = (RelativeLayout) findViewById(R.id.layout_number);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void commonFunction() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("账号安全");
        layout_Change.setOnClickListener(this);
        lv_back.setOnClickListener(this);
        layout_Number.setOnClickListener(this);
        // The phone is read once here, not in onResume, so the text stays as it was when the
        // screen was set up; a null phone leaves the layout's own text in place.
        if (CommonUserHelper.getUserModel().phone!=null){
            tv_phone.setText(CommonUserHelper.getUserModel().phone);
        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An ID not among the three cases passes through the switch with no effect.
        switch (id){
            case R.id.layout_change:
                startActivity(new Intent(this,ChangePassWordActivity.class));
                break;
            case R.id.layout_number:
                startActivity(new Intent(this,ChangePhoneActivity.class));
                break;
            case R.id.ll_base_back:
                finish();
                break;
        }
    }
}
