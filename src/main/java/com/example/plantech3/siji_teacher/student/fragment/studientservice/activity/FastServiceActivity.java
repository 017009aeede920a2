/*
 * Switches the framelayout container between a find fragment and a job fragment for the fast
 * service screen, driven by two tab labels. commonInitView creates both fragments once and adds
 * the find one as the initial content. The tab handlers set in commonFunction replace the
 * container content with the chosen instance, showing the indicator under the tapped tab and
 * hiding the other. Tapping the back layout finishes the activity.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.FastServiceFindFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.FastServiceJobFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class FastServiceActivity extends CommonBaseActivity{

    private TextView tvFind;
    private TextView tvJob;
    private FragmentManager manager;
    /**
     * Reassigned on every tab click, since a transaction can be committed only once.
     */
    private FragmentTransaction ft;
    /**
     * Single instances reused across switches; replace removes whatever is in the container and
     * adds the stored instance.
     */
    private FastServiceFindFragment findFragment;
    private FastServiceJobFragment jobFragment;
    private LinearLayout layout;
    private TextView tv_view_Find;
    private TextView tv_view_Job;
    private LinearLayout layout_back;
    private Button btn_commit;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_fast_service_school;
    }

    @Override
    protected void commonInitView(View view) {
        tvFind = (TextView)findViewById(R.id.tv_find);
        tvJob = (TextView)findViewById(R.id.tv_jz);
        tv_view_Find = (TextView)findViewById(R.id.tv_find_view);
        tv_view_Job = (TextView)findViewById(R.id.tv_jz_view);
        btn_commit = (Button)findViewById(R.id.btn_commit) ;
        layout = (LinearLayout)findViewById(R.id.layout) ;
        layout_back = (LinearLayout)findViewById(R.id.ll_base_back) ;


        manager = getSupportFragmentManager();
        ft = manager.beginTransaction();
        findFragment = new FastServiceFindFragment();
        jobFragment = new FastServiceJobFragment();
        // The container starts empty, so add is used and the find pane shows first.
        ft.add(R.id.framelayout,findFragment);
        ft.commit();

    }

    @Override
    protected void commonFunction() {
        tvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = manager.beginTransaction();
                ft.replace(R.id.framelayout,findFragment);
                tv_view_Find.setVisibility(View.VISIBLE);

                // After each click exactly one of the two indicator views is visible, marking the
                // active tab.
                tv_view_Job.setVisibility(View.GONE);
                ft.commit();
            }
        });

        tvJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = manager.beginTransaction();
                ft.replace(R.id.framelayout,jobFragment);

                tv_view_Job.setVisibility(View.VISIBLE);
                tv_view_Find.setVisibility(View.GONE);

                ft.commit();
            }
        });

        // finish ends this activity and returns to the previous screen on the back stack.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonDelayFunction() {

    }

}
