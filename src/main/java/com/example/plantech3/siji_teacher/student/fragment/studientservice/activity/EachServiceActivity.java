/*
 * Shows one of two fragments in the framelayout container: a find pane and a job pane, switched by
 * tapping the two tab labels. commonInitView sets up both fragments and all views once, and adds
 * the find pane as the starting content. commonFunction then wires the tab clicks; each click
 * replaces the container content and moves the visible indicator view to the tapped tab. The back
 * image closes the activity.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.EachServiceFindFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.EachServiceJobFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class EachServiceActivity extends CommonBaseActivity  {

    private TextView tvFind;
    private TextView tvJob;
    private FragmentManager manager;
    /**
     * Holds the most recent transaction. A committed transaction cannot be committed again, so
     * every tab click begins a new one and overwrites this field.
     */
    private FragmentTransaction ft;
    /**
     * Created once and reused, so switching back shows the same fragment instance rather than a
     * fresh one.
     */
    private EachServiceFindFragment findFragment;
    private EachServiceJobFragment jobFragment;
    private TextView tv_view_Find;
    private TextView tv_view_Job;
    private ImageView ivBack;


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_each_service;
    }

    @Override
    protected void commonInitView(View view) {
        tvFind = (TextView)findViewById(R.id.tv_find);
        tvJob = (TextView)findViewById(R.id.tv_jz);
        tv_view_Find = (TextView)findViewById(R.id.tv_find_view);
        tv_view_Job = (TextView)findViewById(R.id.tv_jz_view);
        ivBack = (ImageView)findViewById(R.id.left_iv_image);

        manager = getSupportFragmentManager();
        ft = manager.beginTransaction();
        findFragment = new EachServiceFindFragment();
        jobFragment = new EachServiceJobFragment();
        // Uses add rather than replace because the container is still empty here, which makes the
        // find pane the default.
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
                // Only the indicator under the tapped tab stays visible, and GONE also removes the
                // other one from the layout.
                tv_view_Find.setVisibility(View.VISIBLE);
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

        ivBack.setOnClickListener(new View.OnClickListener() {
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
