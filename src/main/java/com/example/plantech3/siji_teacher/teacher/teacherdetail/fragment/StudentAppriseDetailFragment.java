/*
 * Draws a fixed five-slice chart in a CircleView from hard-coded colours and values, with no
 * network or user input.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment;

import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.weight.CircleView;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StudentAppriseDetailFragment extends CommonBaseFragment {

    private CircleView circleView;


    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_student_apprise_detail;
    }

    @Override
    protected void commonInitView(View view) {
        circleView = (CircleView) view.findViewById(R.id.circleview);
    }

    @Override
    protected void commonFunction() {
        // Colours are resource ids, matched by index with the values below: blue 5, theme 20,
        // orange 18, red 12, gray 45.
        List<Integer> colors = new ArrayList<>();
        colors.add(R.color.colo_blue);
        colors.add(R.color.theme);
        colors.add(R.color.colo_orange);
        colors.add(R.color.colo_red);
        colors.add(R.color.colo_gray);

        // The five values add up to 5+20+18+12+45 = 100, so each value reads directly as a
        // percentage share.
        List<Float> data = new ArrayList<>();
        data.add(5f);
        data.add(20f);
        data.add(18f);
        data.add(12f);
        data.add(45f);

        circleView.setShow(colors, data, false, true);

    }

    @Override
    protected void commonDelayFunction() {

    }
}
