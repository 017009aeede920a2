/*
 * Asks for the student's name and starts the school step with it. A non-empty entry is both stored
 * in a public static field, which the later class screen reads, and sent to the next screen under
 * the key "teachername"; an empty entry shows a prompt and stays on this screen.
 */
package com.example.plantech3.siji_teacher.welcom.status.student;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

/**
 * 完善个人信息--学生--学生姓名
 */

public class StatusStudentNameActivity extends CommonBaseActivity {

    private EditText tvName;
    private Button btnNext;
    private LinearLayout layout_back;
    /**
     * Static, so the value outlives this screen and is read when the class screen builds its final
     * intent; it stays null until the next button accepts a name.
     */
    public static String name;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_status_student_name;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        tvName = (EditText) findViewById(R.id.tv_name);
        btnNext = (Button) findViewById(R.id.btn_next);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);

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
            public void onClick(View view) {
                // TextUtils.isEmpty rejects only an empty string; a name made of spaces passes and
                // is passed on as typed.
                if (TextUtils.isEmpty(tvName.getText().toString())){
                    ToastUtils.show("请输入你的真实姓名",StatusStudentNameActivity.this);
                }else {
                    Intent intent = new Intent(StatusStudentNameActivity.this,StatusStudentSchoolActivity.class);
                    intent.putExtra("teachername",tvName.getText().toString());
                    // The static name is set just before the next screen starts, so later steps
                    // see the last accepted entry even if the user comes back and retypes.
                    name = tvName.getText().toString();
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }
}
