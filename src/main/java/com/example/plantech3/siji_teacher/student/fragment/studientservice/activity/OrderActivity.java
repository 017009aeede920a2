/*
 * Hosts a two-page screen with an order page and a job page. commonInitView binds two tab labels,
 * their indicators, the back control and the ViewPager, adds the fragments, and registers the
 * activity itself as click listener. commonFunction then attaches a page-change listener. Taps
 * swap the indicators directly, while swipes update them through changeTextColor from
 * onPageScrolled.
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
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.MyJobFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.MyOrderFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends CommonBaseActivity implements View.OnClickListener{

    private TextView tv_MyJob;
    private TextView tv_MyOrder;
    private TextView tv_view_job;
    private TextView tv_view_order;

    private ViewPager viewPager;
    private MyJobFragment jobFragment;
    private MyOrderFragment orderFragment;

    private LinearLayout ivBack;

    private ViewpagerAdapter viewpagerAdapter;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void commonInitView(View view) {
        tv_MyJob = findViewById(R.id.tv_myjob);
        tv_MyOrder = findViewById(R.id.tv_myorder);
        tv_view_job = findViewById(R.id.tv_jz_view);
        tv_view_order = findViewById(R.id.tv_find_view);
        viewPager = findViewById(R.id.id_viewpager);
        ivBack = findViewById(R.id.ll_base_back);
        jobFragment = new MyJobFragment();
        orderFragment = new MyOrderFragment();

        // The order fragment goes first, so index 0 is the order page and index 1 the job page,
        // matching onClick and changeTextColor.
        mFragmentList.add(orderFragment);
        mFragmentList.add(jobFragment);
        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), mFragmentList);
        // With only two pages, a limit of 2 means the pager never asks the adapter to destroy
        // either page once both are built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setCurrentItem(0);

        //****************************事件监听****************************************************************************
        tv_MyOrder.setOnClickListener(this);
        tv_MyJob.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonFunction() {
        // onPageScrolled fires repeatedly during a drag and settle, and its position is the
        // leftmost visible page. Dragging from 0 toward 1 keeps the order indicator until page 1
        // fills the screen. Dragging back from 1 toward 0 switches to order as soon as page 0
        // appears.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                changeTextColor(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.tv_myorder:
                //切换到我的订单fragment
                viewPager.setCurrentItem(0);
                tv_view_job.setVisibility(View.GONE);
                tv_view_order.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_myjob:
                viewPager.setCurrentItem(1);
                tv_view_order.setVisibility(View.GONE);
                tv_view_job.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the indicator for the given index and hides the other; indices other than 0 and 1
     * leave both unchanged.
     */
    private void changeTextColor(int position){
        if (position==0){
            tv_view_job.setVisibility(View.GONE);
            tv_view_order.setVisibility(View.VISIBLE);
        }else if (position==1){
            tv_view_order.setVisibility(View.GONE);
            tv_view_job.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void commonDelayFunction() {

    }
}
