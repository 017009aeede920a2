/*
 * Switches between a course tab and a name tab by showing and hiding two fragments inside
 * R.id.framelayout. Fragments are first looked up by the tags "course" and "name", so instances
 * the FragmentManager already holds are reused instead of being added again; setTabSelection
 * creates any missing one on demand. The "id" extra is kept in the static id, which
 * StudentSignDetailActivity sends as "classid".
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment.DmDetailCourseFragment;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment.DmDetailNameFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class TeacherDmDetailActivity  extends CommonBaseActivity implements View.OnClickListener {
    private DmDetailCourseFragment courseFragment;
    private DmDetailNameFragment nameFragment;
    private FragmentManager fm;
    private TextView tvCourse;
    private TextView tvName;
    private LinearLayout layout_back;
    /**
     * Static, so other activities can read it without an instance; the last instance to reach
     * commonInitView decides its value.
     */
    public static String id;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher_dm_detail;
    }

    @Override
    protected void commonInitView(View view) {
        tvCourse = (TextView) findViewById(R.id.tv_course);
        tvName = (TextView) findViewById(R.id.tv_name);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        fm = getSupportFragmentManager();
        // Both lookups return null unless the manager already holds fragments with these tags.
        courseFragment = (DmDetailCourseFragment) fm.findFragmentByTag("course");
        nameFragment = (DmDetailNameFragment) fm.findFragmentByTag("name");
        // Shows the course tab first; this runs before id is assigned.
        setTabSelection(0);
        id = getIntent().getStringExtra("id");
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

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.tv_course:
                setTabSelection(0);
                // The selected tab gets green text on white and the other gets white text on
                // green.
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
        }
    }

    /**
     * Hides every fragment already created, then adds or shows the requested one, all in one
     * transaction committed at the end. For example, i = 1 with only the course fragment present
     * hides it, adds the name fragment under "name", shows it and commits. Any other value of i
     * only hides.
     */
    private void setTabSelection(int i) {
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (i) {
            case 0:
                // A newly added fragment is visible without show; an existing one needs show to
                // undo the hide earlier in this transaction.
                if (courseFragment == null) {
                    courseFragment = new DmDetailCourseFragment();
                    transaction.add(R.id.framelayout, courseFragment, "course");
                } else {
                    transaction.show(courseFragment);
                }
                break;
            case 1:
                if (nameFragment == null) {
                    nameFragment = new DmDetailNameFragment();
                    transaction.add(R.id.framelayout, nameFragment, "name");
                }
                // Runs after add as well; it is part of the same transaction, so the name fragment
                // ends up visible either way.
                transaction.show(nameFragment);

        }
        transaction.commit();
    }

    /**
     * Only fragments already created are hidden; a null reference is skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (nameFragment != null) {
            transaction.hide(nameFragment);
        }
    }


}
