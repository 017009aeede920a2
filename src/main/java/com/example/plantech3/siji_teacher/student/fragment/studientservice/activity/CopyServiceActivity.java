/*
 * Hosts two fragments for the print and copy service in R.id.framelayout and switches between them
 * with two tab labels. The find fragment is added first in commonInitView. Each tab click starts a
 * new transaction that replaces the visible fragment and shows only that tab's indicator view.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.CopyServiceFindFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.CopyServiceJobFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class CopyServiceActivity extends CommonBaseActivity {

    private TextView tvFind;
    private TextView tvJob;
    private TextView tv_view_Find;
    private TextView tv_view_Job;
    private ImageView ivBack;
    private CopyServiceFindFragment findFragment;
    private CopyServiceJobFragment jobFragment;
    /**
     * Holds only the most recent transaction; each tab click overwrites it with a new one.
     */
    private FragmentTransaction ft;

    private FragmentManager manager;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_copy_service;
    }

    protected void commonInitView(View view) {
        tvFind=(TextView)findViewById(R.id.tv_find);
        tvJob=(TextView)findViewById(R.id.tv_jz);
        tv_view_Find=(TextView)findViewById(R.id.tv_find_view);
        tv_view_Job=(TextView)findViewById(R.id.tv_jz_view);
        ivBack=(ImageView)findViewById(R.id.left_iv_image);
        manager = getSupportFragmentManager();
        ft = manager.beginTransaction();
        findFragment=new CopyServiceFindFragment();
        // Created once here and reused by every later replace, so the fragment object survives tab
        // switches while its view is recreated.
        jobFragment=new CopyServiceJobFragment();
        // add is used for the first display because nothing occupies the container yet.
        ft.add(R.id.framelayout, findFragment);
        ft.commit();
    }

    @Override
    protected void commonFunction() {

        tvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A committed transaction cannot be committed again, so every click begins its
                // own.
                ft = manager.beginTransaction();
                ft.replace(R.id.framelayout, findFragment);
                tv_view_Find.setVisibility(View.VISIBLE);
                tv_view_Job.setVisibility(View.GONE);
                ft.commit();
            }
        });

        // Mirrors the find tab: it swaps in the job fragment and flips which indicator is visible.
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
}
