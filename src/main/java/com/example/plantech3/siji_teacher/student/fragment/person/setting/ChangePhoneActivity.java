/*
 * Shows the signed-in user's phone number with its middle characters masked, and offers a button
 * that opens ChangePhoneDetailActivity to enter a new one. The number is read from the cached user
 * model in onResume. After the detail screen saves a new number and finishes, returning here shows
 * the updated value.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class ChangePhoneActivity extends CommonBaseActivity implements View.OnClickListener {


    private LinearLayout mBack;
    private TextView tv_Title,tv_phone;
    private ImageView ivBack;
    private Button mChange;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View instance) {
        mBack = (LinearLayout) findViewById(R.id.ll_base_back);
        tv_Title = (TextView) findViewById(R.id.tv_base_header_title);
        tv_phone = (TextView) findViewById(R.id.now_phone);
        ivBack = (ImageView) findViewById(R.id.left_image);
        mChange = (Button) findViewById(R.id.btn_change);

    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        // The back area is routed through this activity's own onClick, while the change button
        // uses its own anonymous listener.
        mBack.setOnClickListener(this);
        tv_Title.setText("绑定手机号");
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangePhoneDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.ll_base_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Concatenating with the empty string turns a null phone into the text "null", which at
        // four characters is left unmasked by the length check below.
        tv_phone.setText(""+CommonUserHelper.getUserModel().phone);
        // mask the 4th to 7th characters of the phone number
        if (!TextUtils.isEmpty(tv_phone.getText().toString())&&tv_phone.getText().toString().length()>6){
            // Characters at indices 3 through 6 become '*' and the rest are copied, so
            // "12345678901" shows as "123****8901". The check above needs at least seven
            // characters, so "1234567" becomes "123****" and shorter text is left as is.
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<tv_phone.getText().toString().length();i++){
                char a = tv_phone.getText().toString().charAt(i);
                if (i<3||i>6){
                    sb.append(a);
                }else {
                    sb.append('*');
                }
            }
            tv_phone.setText(sb.toString());
        }
    }
}
