/*
 * Screen where the user accepts a service by entering a phone number. The real name comes from
 * `CommonUserHelper`, and the commit button is wired only when that name is non-empty. A commit
 * with a phone number posts the service id from the intent's "uuid" extra, the user's uuid and the
 * phone number. The response callback closes the loading view and then either finishes the screen
 * or shows the error.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能: 完善信息
 */

public class PerfectJobActivity extends CommonBaseActivity {
    private ImageView iv_back;
    private TextView tvName;
    private EditText etPhone;
    private Button btnCommit;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_perfect_job;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent getIntent) {

    }

    @Override
    protected void commonInitView(View view) {
        iv_back = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        etPhone = findViewById(R.id.tv_phone);
        btnCommit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void commonFunction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty branch leaves `btnCommit` without a listener, so a user with no real name
        // cannot submit from this screen.
        if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
        } else {
            tvName.setText(CommonUserHelper.getUserModel().realname);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness of the phone field is checked, not its format.
                    if (TextUtils.isEmpty(etPhone.getText())) {
                        Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request starts before the loading view appears;
                        // `okhttpCommonCallBack1` closes that view on both success and failure.
                        acceptServe();
                        CommonLoadingUtils.getInstance().showLoading(v);
                    }
                }
            });
        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Success closes the screen without a message, while failure shows the `OkhttpException` text.
     */
    OkhttpCommonCallBack okhttpCommonCallBack1 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            finish();
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) reasonObj;
            ToastUtils.show(exception.exception, PerfectJobActivity.this);
        }
    };

    private void acceptServe() {
        // `ConcurrentHashMap` throws `NullPointerException` on a null value, so the launching
        // intent must include a "uuid" extra.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("serveuuid", getIntent().getStringExtra("uuid"));
        params.put("receiveruuid", CommonUserHelper.getUserModel().uuid);
        params.put("receiverphone", etPhone.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ACCEPT_SERVE_URL,
                params, okhttpCommonCallBack1);
    }
}
