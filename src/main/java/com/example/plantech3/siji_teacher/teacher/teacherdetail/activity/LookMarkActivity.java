/*
 * Hosts two tabbed fragments in one container, a course view and a name view, which the user
 * switches by tapping two header labels; a back button closes the screen. commonInitView finds any
 * fragments already attached under the tags "course" and "name", opens the course tab, and stores
 * the intent's "id" in a static field; commonFunction then wires the click handlers. Each tab
 * switch runs one transaction that hides every existing fragment, then adds the chosen one on
 * first use or shows it, and commits. onClick also recolors the labels so the active one is white
 * with green text.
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
import com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment.DetailCourseFragment;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment.DetailNameFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

public class LookMarkActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Support fragment manager; it must be assigned before the first setTabSelection call in
     * commonInitView.
     */
    FragmentManager fm;
    private TextView tvName;
    private TextView tvCourse;
    private LinearLayout layout_back;
    /**
     * Static, so the id of the most recently opened screen is readable anywhere in the process
     * until the next start overwrites it.
     */
    public static String CLASSID;
    private DetailCourseFragment courseFragment;
    private DetailNameFragment nameFragment;


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_look_mark;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View container) {
        tvCourse=(TextView)findViewById(R.id.tv_course);
        tvName=(TextView)findViewById(R.id.tv_name);
        layout_back=(LinearLayout)findViewById(R.id.ll_base_back);
        fm=getSupportFragmentManager();
        // Looking up by tag picks up fragments the manager has restored, so later tab switches
        // hide or show them instead of adding second copies.
        courseFragment=(DetailCourseFragment)fm.findFragmentByTag("course");
        nameFragment=(DetailNameFragment)fm.findFragmentByTag("name");
        setTabSelection(0);
        // Assigned only after the first tab transaction is committed; if the intent has no "id"
        // extra, it is set to null.
        CLASSID=getIntent().getStringExtra("id");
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
    public void onClick(View v) {
        // The selected label gets green text on white and the other gets the reverse, so the two
        // always look opposite.
        switch (v.getId()) {
            case R.id.tv_course:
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

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示课程，1表示姓名。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction);
        // An index other than 0 or 1 still commits a transaction, but that transaction only hides
        // fragments.
        switch (index) {
            case 0:
                if (courseFragment == null) {
                    // 如果courseFragment为空，则创建一个并添加到界面上
                    courseFragment = new DetailCourseFragment();
                    // The tag must match the lookup in commonInitView, or a restored fragment
                    // would not be found and a duplicate would be added.
                    transaction.add(R.id.framelayout, courseFragment, "course");
                } else {
                    // 如果courseFragment不为空，则直接将它显示出来
                    transaction.show(courseFragment);
                }
                break;
            case 1:
                if (nameFragment == null) {
                    // 如果nameFragment为空，则创建一个并添加到界面上
                    nameFragment = new DetailNameFragment();
                    // Uses the same tag rule as the course tab: "name" must match the lookup in
                    // commonInitView.
                    transaction.add(R.id.framelayout, nameFragment, "name");
                }
                transaction.show(nameFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Fragments are created lazily the first time their tab is selected, so either one may
        // still be null here.
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (nameFragment != null) {
            transaction.hide(nameFragment);
        }
    }
}
