/*
 * Hosts a three-page job list screen. commonInitView binds the tab labels, their indicator views
 * and the ViewPager, puts the page fragments into mFragmentList and hands them to the pager.
 * commonFunction then attaches a page-change listener. A tab tap and a swipe both end with exactly
 * one indicator visible for the current page: taps set it directly, and swipes reach it through
 * changeTextColor. commonFunction dereferences vp_mine_job, which only commonInitView assigns, so
 * commonInitView must run first.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.ViewpagerAdapter;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.JobAllFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.JobStayCompleteFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.JobStayEvaluateFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MineJobActivity extends CommonBaseActivity {

    private LinearLayout ll_mine_back;

    private TextView tv_mine_job_all;
    private TextView tv_stay_evaluate_job;
    private TextView tv_stay_complete_job;

    /**
     * Indicator views under each tab; the click handler and changeTextColor keep exactly one of
     * these three visible at a time.
     */
    private TextView tv_mine_job_all_view;
    private TextView tv_stay_evaluate_job_view;
    private TextView tv_stay_complete_job_view;

    private ViewPager vp_mine_job;

    private JobAllFragment mJobAllFragment;
    private JobStayEvaluateFragment mJobStayEvaluateFragment;
    private JobStayCompleteFragment mJobStayCompleteFragment;

    private ViewpagerAdapter viewpagerAdapter;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_mine_job;
    }

    @Override
    protected void commonInitView(View view) {
        ll_mine_back = findViewById(R.id.ll_mine_back);
        ll_mine_back.setOnClickListener(onClickListener);

        tv_mine_job_all = findViewById(R.id.tv_mine_job_all);
        tv_stay_evaluate_job = findViewById(R.id.tv_stay_evaluate_job);
        tv_stay_complete_job = findViewById(R.id.tv_stay_complete_job);

        ll_mine_back.setOnClickListener(onClickListener);
        tv_mine_job_all.setOnClickListener(onClickListener);
        tv_stay_evaluate_job.setOnClickListener(onClickListener);
        tv_stay_complete_job.setOnClickListener(onClickListener);

        tv_mine_job_all_view = findViewById(R.id.tv_mine_job_all_view);
        tv_stay_evaluate_job_view = findViewById(R.id.tv_stay_evaluate_job_view);
        tv_stay_complete_job_view = findViewById(R.id.tv_stay_complete_job_view);

        vp_mine_job = findViewById(R.id.vp_mine_job);
        mJobAllFragment = new JobAllFragment();
        mJobStayEvaluateFragment = new JobStayEvaluateFragment();
        mJobStayCompleteFragment = new JobStayCompleteFragment();

        // The add order fixes the indices the rest of the class relies on: 0 all, 1 stay-complete,
        // 2 stay-evaluate. So the evaluate tab, declared second among the fields, selects index 2.
        mFragmentList.add(mJobAllFragment);
        mFragmentList.add(mJobStayCompleteFragment);
        mFragmentList.add(mJobStayEvaluateFragment);

        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), mFragmentList);

        // ViewPager raises limits below 1 to its default of 1, so the pages next to the current
        // one are still created and kept.
        vp_mine_job.setOffscreenPageLimit(0);
        vp_mine_job.setAdapter(viewpagerAdapter);
        // Page 0 is already current and no listener exists yet, so no page-selected callback runs.
        // The indicator first shown comes from the layout, not from changeTextColor.
        vp_mine_job.setCurrentItem(0);
    }

    /**
     * Reads no extras, so every launch opens on page 0.
     */
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonFunction() {
        // onPageSelected fires once a swipe settles on a new page or setCurrentItem changes the
        // page. This keeps the indicators in step with swipes, which bypass the tab listener.
        vp_mine_job.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Assigned by a field initializer, so it exists before commonInitView passes it to the views.
     * Each tab case selects its page and sets the indicators itself. When the page actually
     * changes, onPageSelected repeats the same visibility through changeTextColor.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_mine_back:
                    finish();
                    break;

                case R.id.tv_mine_job_all:
                    vp_mine_job.setCurrentItem(0);
                    tv_mine_job_all_view.setVisibility(View.VISIBLE);
                    tv_stay_evaluate_job_view.setVisibility(View.GONE);
                    tv_stay_complete_job_view.setVisibility(View.GONE);
                    break;

                case R.id.tv_stay_evaluate_job:
                    vp_mine_job.setCurrentItem(2);
                    tv_mine_job_all_view.setVisibility(View.GONE);
                    tv_stay_evaluate_job_view.setVisibility(View.VISIBLE);
                    tv_stay_complete_job_view.setVisibility(View.GONE);
                    break;

                case R.id.tv_stay_complete_job:
                    vp_mine_job.setCurrentItem(1);
                    tv_mine_job_all_view.setVisibility(View.GONE);
                    tv_stay_evaluate_job_view.setVisibility(View.GONE);
                    tv_stay_complete_job_view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Maps a page index to its indicator: 0 shows the all indicator, 1 stay-complete and 2
     * stay-evaluate, each hiding the other two. Any other index leaves visibility as it was.
     */
    private void changeTextColor(int position){
        if (position==0){
            tv_mine_job_all_view.setVisibility(View.VISIBLE);
            tv_stay_evaluate_job_view.setVisibility(View.GONE);
            tv_stay_complete_job_view.setVisibility(View.GONE);
        }else if (position==2){
            tv_mine_job_all_view.setVisibility(View.GONE);
            tv_stay_evaluate_job_view.setVisibility(View.VISIBLE);
            tv_stay_complete_job_view.setVisibility(View.GONE);
        }else if (position==1){
            tv_mine_job_all_view.setVisibility(View.GONE);
            tv_stay_evaluate_job_view.setVisibility(View.GONE);
            tv_stay_complete_job_view.setVisibility(View.VISIBLE);
        }
    }

}
