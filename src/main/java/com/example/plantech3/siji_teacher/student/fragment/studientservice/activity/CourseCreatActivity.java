/*
 * Only supplies course_creat_activity as its layout to the base activity; every lifecycle hook is
 * empty.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.view.View;

import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.example.plantech3.siji_teacher.R;

public class CourseCreatActivity extends CommonBaseActivity implements View.OnClickListener{


    @Override
    protected int getCommonLayoutId() {
        return R.layout.course_creat_activity;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {

    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction(){

    }

    /**
     * Empty, so any click routed to this listener has no effect.
     */
    @Override
    public void onClick(View view) {

    }
}
