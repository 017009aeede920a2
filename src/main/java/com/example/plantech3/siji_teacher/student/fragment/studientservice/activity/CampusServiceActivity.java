/*
 * Hosts four service lists in a ViewPager, plus three buttons that open the add, my-posts and
 * my-orders screens. mTabIds and mFragmentList follow the same order, so index i in one matches
 * page i in the other. Tapping a tab label shows its page, and selecting a page, by swipe or by
 * tap, recolours the labels. Clicks on tab labels reach the default branch of onClick, which looks
 * up the clicked id in mTabIds.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.ViewpagerAdapter;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.CanteenServiceFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.KuaidiServiceFrament;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.PrintServiceFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ShopServiceFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园跑腿：代取快递、打印复印、捎饭带饭、超市代购四个列表各在一个页签下，另有发布、我的发布、我的接单
 */
public class CampusServiceActivity extends CommonBaseActivity implements View.OnClickListener {

    //页签的顺序就是列表的顺序
    private int[] mTabIds = {R.id.tv_kuaidi, R.id.tv_print, R.id.tv_canteen, R.id.tv_shop};
    private ViewPager vp_campus_service;
    /**
     * Pages are appended in commonInitView in the same order as the label ids in mTabIds.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_campus_service;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        vp_campus_service = findViewById(R.id.vp_campus_service);
        mFragmentList.add(new KuaidiServiceFrament());
        mFragmentList.add(new PrintServiceFragment());
        mFragmentList.add(new CanteenServiceFragment());
        mFragmentList.add(new ShopServiceFragment());
        vp_campus_service.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Starts on page 0, the page for the first id in mTabIds.
        vp_campus_service.setCurrentItem(0);
    }

    @Override
    protected void commonFunction() {
        findViewById(R.id.ll_base_back).setOnClickListener(this);
        findViewById(R.id.btn_add_service).setOnClickListener(this);
        findViewById(R.id.btn_mine_service).setOnClickListener(this);
        findViewById(R.id.btn_mine_job).setOnClickListener(this);
        // All four tab labels share this listener, and the default branch of onClick turns the
        // label id into a page index.
        for (int id : mTabIds) {
            findViewById(id).setOnClickListener(this);
        }
        vp_campus_service.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Example: selecting page 2 colours the third label #349ef7 and the other three
            // #212121.
            @Override
            public void onPageSelected(int position) {
                //当前页签蓝色，其余黑色
                for (int i = 0; i < mTabIds.length; i++) {
                    ((TextView) findViewById(mTabIds[i])).setTextColor(Color.parseColor(i == position ? "#349ef7" : "#212121"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.btn_add_service:
                //不带 from，AddServiceActivity 打开空白的新需求
                startActivity(new Intent(mContext, AddServiceActivity.class));
                break;
            case R.id.btn_mine_service:
                startActivity(new Intent(mContext, MineServiceActivity.class));
                break;
            case R.id.btn_mine_job:
                startActivity(new Intent(mContext, MineJobActivity.class));
                break;
            default:
                // Linear search over the four ids. An id that is not in mTabIds matches nothing
                // and the pager stays where it is. Example: a tap on R.id.tv_canteen matches i = 2
                // and shows the third page.
                for (int i = 0; i < mTabIds.length; i++) {
                    if (mTabIds[i] == view.getId()) {
                        vp_campus_service.setCurrentItem(i);
                    }
                }
                break;
        }
    }
}
