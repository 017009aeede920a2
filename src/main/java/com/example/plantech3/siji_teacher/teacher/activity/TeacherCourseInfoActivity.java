/*
 * Supplies teacher_course_info_activity as the layout for CommonBaseActivity and does nothing
 * else. Every other hook and onClick have empty bodies, so the screen is the layout as inflated,
 * with no data loading or click handling added here.
 */
package com.example.plantech3.siji_teacher.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.weight.MyListView;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class TeacherCourseInfoActivity extends CommonBaseActivity implements View.OnClickListener {

    private LinearLayout ll_base_back;
    private TextView tv_base_right;
    private TextView tv_course_name;
    private TextView tv_course_palce;
    private TextView tv_course_time;
    private TextView tv_course_data;
    private MyListView lv_course_sign;
    private MyListView lv_course_class;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.teacher_course_info_activity;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {

    }

    @Override
    protected void commonInitView(View rootView) {

    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Although the class implements View.OnClickListener, a click routed here has no effect.
     */
    @Override
    public void onClick(View v) {

    }
}
