/*
 * Shows a static screen from the activity_about_si_ji layout; its only behavior is closing itself
 * when the shared header's back area is tapped.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class AboutSiJiActivity extends CommonBaseActivity {

    private LinearLayout layout_back;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_about_si_ji;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View instance) {
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
    }

    @Override
    protected void commonFunction() {
        // Relies on commonInitView having already assigned layout_back; otherwise this call would
        // hit a null field.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }
}
