/*
 * Shows two course-adding pages in a ViewPager, school-based at index 0 and free-form at index 1,
 * under two tab labels. commonInitView builds the fragments, adapter and click listeners.
 * commonFunction then attaches a page listener to the pager, so it relies on commonInitView having
 * run first. Tab clicks and swipes end in the same styling: the chosen label gets the stutheme
 * colour and its underline view is shown, while the other label gets textcolor and its underline
 * is hidden.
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
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.AddByFreeFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.AddBySchoolFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加课程：按学校添加 / 自由添加
 */
public class AddCourseActivity extends CommonBaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private ViewPager vp_add_course;
    private TextView tv_add_school;
    private TextView tv_add_free;
    /**
     * Underline indicators under each tab label; only the one for the current page is visible.
     */
    private TextView tv_add_school_view;
    private TextView tv_add_free_view;
    //代表Fragment的集合
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private AddByFreeFragment mAddByFreeFragment;
    private AddBySchoolFragment mAddBySchoolFragment;
    private ViewpagerAdapter viewpagerAdapter;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.add_course_activity;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mData) {

    }

    @Override
    protected void commonInitView(View v) {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        tv_add_school = (TextView)findViewById(R.id.tv_add_school);
        tv_add_free = (TextView)findViewById(R.id.tv_add_free);

        tv_add_school_view = (TextView)findViewById(R.id.tv_add_school_view);
        tv_add_free_view = (TextView) findViewById(R.id.tv_add_free_view);

        vp_add_course = (ViewPager)findViewById(R.id.vp_add_course);

        ll_back.setOnClickListener(this);
        tv_add_school.setOnClickListener(this);
        tv_add_free.setOnClickListener(this);


        mAddByFreeFragment = new AddByFreeFragment();
        mAddBySchoolFragment = new AddBySchoolFragment();

        // The order of adds fixes the page indices: school is 0 and free is 1. onClick and
        // changeTextColor hard-code these, so reordering here would mismatch tabs and pages.
        mFragmentList.add(mAddBySchoolFragment);
        mFragmentList.add(mAddByFreeFragment);

        //实例化ViewPager适配器
        viewpagerAdapter = new ViewpagerAdapter(this.getSupportFragmentManager(), mFragmentList);
        //设置ViewPager的最大缓存页面
        vp_add_course.setOffscreenPageLimit(1);
        vp_add_course.setAdapter(viewpagerAdapter);
        // The page listener is attached later in commonFunction, so the tab styling at start-up
        // comes from the layout, not from changeTextColor.
        vp_add_course.setCurrentItem(0);
    }

    @Override
    protected void commonDelayFunction() {

    }


    @Override
    protected void commonFunction() {

        // A swipe that settles on a new page passes its index to changeTextColor.
        vp_add_course.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {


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


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_school:
                // If the page actually changes, onPageSelected also styles the tabs. The styling
                // repeated below covers a tap on the already-selected tab, where no page event
                // fires.
                vp_add_course.setCurrentItem(0);
                tv_add_free_view.setVisibility(View.GONE);
                tv_add_school_view.setVisibility(View.VISIBLE);
                tv_add_free.setTextColor(getResources().getColor(R.color.textcolor));
                tv_add_school.setTextColor(getResources().getColor(R.color.stutheme));
                break;
            case R.id.tv_add_free:
                vp_add_course.setCurrentItem(1);
                tv_add_free_view.setVisibility(View.VISIBLE);
                tv_add_school_view.setVisibility(View.GONE);

                tv_add_school.setTextColor(getResources().getColor(R.color.textcolor));
                tv_add_free.setTextColor(getResources().getColor(R.color.stutheme));
                break;

        }
    }

    /**
     * Updates the tab labels and underlines for page idx. Any index other than 0 or 1 leaves them
     * unchanged.
     */
    private void changeTextColor(int idx) {
        if (idx == 0) {
            tv_add_free_view.setVisibility(View.GONE);
            tv_add_school_view.setVisibility(View.VISIBLE);
            tv_add_free.setTextColor(getResources().getColor(R.color.textcolor));
            tv_add_school.setTextColor(getResources().getColor(R.color.stutheme));
        } else if (idx == 1) {
            tv_add_free_view.setVisibility(View.VISIBLE);
            tv_add_school_view.setVisibility(View.GONE);

            tv_add_school.setTextColor(getResources().getColor(R.color.textcolor));
            tv_add_free.setTextColor(getResources().getColor(R.color.stutheme));
        }
    }
}
