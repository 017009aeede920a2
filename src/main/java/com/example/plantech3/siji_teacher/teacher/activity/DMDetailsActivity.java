/*
 * Hosts two fragments in R.id.framelayout and switches between them with the two header TextViews:
 * tv_course shows HomeSignFragment under tag "sign", and tv_name shows HomeUnSignFragment under
 * tag "unsign". commonInitView reuses fragments the FragmentManager already holds under those
 * tags, selects the first tab, then copies three Intent extras into public static fields, and
 * commonFunction wires the clicks. Each tab change runs one transaction that hides every existing
 * fragment and then shows or adds the chosen one, so only one of them is visible.
 */
package com.example.plantech3.siji_teacher.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.teacher.fragment.HomeSignFragment;
import com.example.plantech3.siji_teacher.teacher.fragment.HomeUnSignFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class DMDetailsActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView tvCourse;/*首页班级弹幕对应各班级页面布局*/
    private TextView tvName;
    private LinearLayout layout_back;
    private HomeSignFragment signFragment;
    private HomeUnSignFragment unSignFragment;
    private FragmentManager fm;
    /**
     * Static, so all instances share the values and they stay set after this activity finishes;
     * each launch overwrites them with its extras, or with null for an absent one.
     */
    public static String syllabusid,syllabusclassid,searchdate;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_dmdetails;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {
    }

    @Override
    protected void commonInitView(View rootView) {
        tvCourse =  findViewById(R.id.tv_course);
        tvName =  findViewById(R.id.tv_name);
        layout_back =  findViewById(R.id.ll_base_back);
        fm = getSupportFragmentManager();
        // After a recreation the manager already holds fragments with these tags, and looking them
        // up keeps setTabSelection from adding a second copy; on a fresh start both lookups give
        // null.
        signFragment = (HomeSignFragment) fm.findFragmentByTag("sign");
        unSignFragment = (HomeUnSignFragment) fm.findFragmentByTag("unsign");
        // commit only schedules the transaction, so the fragments are attached later on the main
        // thread, after the three statics below have been assigned.
        setTabSelection(0);
        syllabusid=getIntent().getStringExtra("syllabusid");
        syllabusclassid=getIntent().getStringExtra("syllabusclassid");
        searchdate=getIntent().getStringExtra("searchdate");

    }

    @Override
    protected void commonFunction() {
        tvCourse.setOnClickListener(this);
        tvName.setOnClickListener(this);
        layout_back.setOnClickListener(this);
    }


    @Override
    protected void commonDelayFunction() {

    }


    /**
     * Index 0 selects the sign fragment and 1 the unsign fragment; any other index only hides
     * both. A fragment is created and added with its tag the first time its tab is chosen, and
     * later calls just show it.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (signFragment == null) {
                    signFragment = new HomeSignFragment();
                    transaction.add(R.id.framelayout, signFragment, "sign");
                } else {
                    transaction.show(signFragment);
                }
                break;

            case 1:
                if (unSignFragment == null) {
                    unSignFragment = new HomeUnSignFragment();
                    transaction.add(R.id.framelayout, unSignFragment, "unsign");
                }
                transaction.show(unSignFragment);
                break;

        }
        transaction.commit();
    }

    /**
     * Adds hide steps only for fragments that exist, so on the first call, with both null, nothing
     * is hidden.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (signFragment != null) {
            transaction.hide(signFragment);

        }
        if (unSignFragment != null) {
            transaction.hide(unSignFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course:
                // The chosen tab gets "#26cb8c" text on a "#ffffff" background and the other tab
                // the reverse; the tv_name branch mirrors this.
                setTabSelection(0);
                tvCourse.setTextColor(Color.parseColor("#26cb8c"));
                tvName.setTextColor(Color.parseColor("#ffffff"));
                tvCourse.setBackgroundColor(Color.parseColor("#ffffff"));
                tvName.setBackgroundColor(Color.parseColor("#26cb8c"));

                break;
            case R.id.tv_name:
                setTabSelection(1);
                tvName.setTextColor(Color.parseColor("#26cb8c"));
                tvCourse.setTextColor(Color.parseColor("#ffffff"));
                tvName.setBackgroundColor(Color.parseColor("#ffffff"));
                tvCourse.setBackgroundColor(Color.parseColor("#26cb8c"));

                break;
            case R.id.ll_base_back:
                finish();
                break;

        }
    }


}
