package com.example.plantech3.siji_teacher.welcom.status.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.ChooseStatusActivity;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

/**
 * School-selection step. The chosen name arrives by broadcast from ChooseSchoolActivity, and Next
 * continues to DiplomaActivity.
 */
public class StatusStudentSchoolActivity extends CommonBaseActivity {
    private TextView tvSchool;
    private Button btnNext;
    private LinearLayout layout_back;
    /**
     * SchoolName is never assigned, so the initial setText and the "school" extra sent to the
     * chooser are both null.
     */
    private String SchoolName, SchoolId;
    String teaname;

    // 接收到广播后自动调用该方法
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Empty or missing names are ignored, so an earlier selection is kept.
            if (!TextUtils.isEmpty(intent.getStringExtra("university"))) {
                tvSchool.setText(intent.getStringExtra("university"));
            }

        }
    };

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View rootView) {
        tvSchool = findViewById(R.id.tv_school);
        btnNext = findViewById(R.id.btn_next);
        layout_back = findViewById(R.id.ll_base_back);
        tvSchool.setText(SchoolName);
        teaname = getIntent().getStringExtra("teachername");
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter("com.example.refresh");//"com...."要与发送的广播中的字符串一致
        //注册广播
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tvSchool.getText().toString())) {
                    ToastUtils.show("请选择你所在的学校", StatusStudentSchoolActivity.this);
                } else {
                    Intent intent = new Intent(StatusStudentSchoolActivity.this, ChooseStatusActivity.STATUS_TAG == 1 ? StatusStudentClassActivity.class : DiplomaActivity.class);
                    intent.putExtra("school", tvSchool.getText().toString());
                    // The school id sent on comes from the stored user model, not from the
                    // broadcast, which carries only the name.
                    intent.putExtra("schoolid", CommonUserHelper.getUserModel().universityid);
                    intent.putExtra("realname", teaname);
                    startActivity(intent);
                }
            }
        });
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatusStudentSchoolActivity.this, ChooseSchoolActivity.class);
                intent.putExtra("school", SchoolName);
                intent.putExtra("teachername", teaname);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_status_student_school;
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
