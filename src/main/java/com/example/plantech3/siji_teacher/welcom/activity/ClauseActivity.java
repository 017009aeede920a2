package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

/**
 * 用户协议
 */
public class ClauseActivity extends CommonBaseActivity {
    private LinearLayout layout_back;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_clause;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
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
    }

    @Override
    protected void commonDelayFunction() {

    }
}
