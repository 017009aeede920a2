/*
 * Hosts two fragments for the supermarket-shopping service in R.id.framelayout and switches
 * between them with two tabs. commonInitView creates both fragments once and shows the find
 * fragment first. Each tab click replaces the container's fragment and toggles the two indicator
 * views, so exactly one indicator is visible after any click.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ChaoShiServiceFindFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ChaoShiServiceJobFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class ChaoShiServiceActivity extends CommonBaseActivity {

    private TextView tvFind;
    private TextView tvJob;
    private TextView tv_view_Find;
    private TextView tv_view_Job;
    private ImageView ivBack;
    private ChaoShiServiceFindFragment findFragment;
    private ChaoShiServiceJobFragment jobFragment;
    /**
     * Reassigned on every switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction ft;

    private FragmentManager manager;
    protected void commonInitView(View view) {
        tvFind=(TextView)findViewById(R.id.tv_find);
        tvJob=(TextView)findViewById(R.id.tv_jz);
        tv_view_Find=(TextView)findViewById(R.id.tv_find_view);
        tv_view_Job=(TextView)findViewById(R.id.tv_jz_view);
        ivBack=(ImageView)findViewById(R.id.left_iv_image);
        manager = getSupportFragmentManager();
        // This first transaction uses add rather than replace, because the container is still
        // empty.
        ft = manager.beginTransaction();
        findFragment=new ChaoShiServiceFindFragment();
        // Both fragment instances are kept and reused on each switch, so replace puts the same
        // object back and only its view is rebuilt.
        jobFragment=new ChaoShiServiceJobFragment();
        ft.add(R.id.framelayout, findFragment);
        ft.commit();
    }

    @Override
    protected void commonFunction() {
        tvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh transaction is needed here; committing the earlier one again would throw
                // IllegalStateException.
                ft = manager.beginTransaction();
                ft.replace(R.id.framelayout, findFragment);
                tv_view_Find.setVisibility(View.VISIBLE);
                tv_view_Job.setVisibility(View.GONE);
                ft.commit();
            }
        });
        tvJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = manager.beginTransaction();
                ft.replace(R.id.framelayout, jobFragment);
                tv_view_Job.setVisibility(View.VISIBLE);
                tv_view_Find.setVisibility(View.GONE);
                ft.commit();
            }
        });
        // Finishing the activity goes back to the screen that opened it.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction(){

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_chao_shi_service;
    }

}
