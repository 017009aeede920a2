/*
 * Shows a static composite-score screen: it fills the shared header with the title and a visible
 * back arrow, loads no data, and closes when the back area is tapped.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

//综合评分
public class GradeActivity extends CommonBaseActivity {
    private LinearLayout layout_back;
    private ImageView ivBack;
    private TextView tvTitle;
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_grade;
    }

    @Override
    protected void commonInitView(View contentView) {
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        ivBack=(ImageView)findViewById(R.id.left_image);
        tvTitle=(TextView)findViewById(R.id.tv_base_header_title);
    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("综合评分");
        // The click listener is on the ll_base_back container rather than the arrow image, so a
        // tap anywhere in that back area closes the screen.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }
}
