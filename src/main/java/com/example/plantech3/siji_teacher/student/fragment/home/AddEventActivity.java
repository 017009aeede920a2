/*
 * Screen with a back header titled "自定义事件", whose body is a CustomEventFragment in
 * R.id.framelayout. commonInitView finds the header views and adds the fragment. commonFunction
 * then sets the title and back action on those fields.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

/**
 * 添加组队活动：承载自定义事件页（CustomEventFragment），提交成功后由它关闭本页
 */
public class AddEventActivity extends CommonBaseActivity {
    private LinearLayout layout_back;
    private TextView tv_title;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_add_event;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        layout_back = findViewById(R.id.ll_base_back);
        tv_title = findViewById(R.id.tv_base_header_title);
        // Added without a tag and not to the back stack, so back leaves the Activity rather than
        // removing the fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, new CustomEventFragment()).commit();
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("自定义事件");
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button closes this screen.
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }
}
