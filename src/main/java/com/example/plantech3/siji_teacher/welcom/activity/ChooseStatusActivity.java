/*
 * Shows a back row and two identity rows. Tapping an identity row stores the choice in the static
 * STATUS_TAG and opens the next screen: a student-name page for students, a diploma page for
 * teachers. The base class calls commonInitView before commonFunction, so the listeners are
 * attached to views that have already been looked up.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentNameActivity;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

/**
 * 选择身份：学生去完善学生信息，老师去证书认证
 */
public class ChooseStatusActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * 选择的身份：1 学生，2 老师（学生认证时作为 identifity 提交）
     */
    public static int STATUS_TAG;

    private LinearLayout layout_back, layout_student, layout_teacher;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_choose_status;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        // All three rows must exist in activity_choose_status, or the listener calls below hit a
        // null field.
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        layout_student = (LinearLayout) findViewById(R.id.layout_student);
        layout_teacher = (LinearLayout) findViewById(R.id.layout_teacher);
    }

    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(this);
        layout_student.setOnClickListener(this);
        layout_teacher.setOnClickListener(this);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        // A click from any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.layout_student:
                // STATUS_TAG is static and is set before the next screen starts. It keeps its last
                // value, 1 or 2, until another tap here changes it, and it is 0 before any tap.
                STATUS_TAG = 1;
                startActivity(new Intent(this, StatusStudentNameActivity.class));
                break;
            case R.id.layout_teacher:
                STATUS_TAG = 2;
                startActivity(new Intent(this, DiplomaActivity.class));
                break;
        }
    }
}
