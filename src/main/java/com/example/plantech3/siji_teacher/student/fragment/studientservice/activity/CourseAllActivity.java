/*
 * A course screen with only two actions: the back row closes it, and the add label opens
 * AddCourseActivity. The add screen is started without finishing this one, so pressing back from
 * it returns here.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class CourseAllActivity extends CommonBaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;
    private TextView tv_course_add;

    protected void commonInitView(View view) {
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        tv_course_add=(TextView)findViewById(R.id.tv_course_add);
        ll_back.setOnClickListener(this);
        tv_course_add.setOnClickListener(this);
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction(){

    }
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.course_all_activity;
    }

    /**
     * Both handled ids are registered in commonInitView. Clicks from any other view fall through
     * the switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_course_add:
                Intent intent=new Intent(CourseAllActivity.this,AddCourseActivity.class);
                startActivity(intent);
                break;
        }
    }
}
