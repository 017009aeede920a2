/*
 * Gives the base fragment the fragment_add_by_school layout. The view setup and both function
 * hooks have empty bodies, so no views are bound and no data is loaded.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;

public class AddBySchoolFragment extends CommonBaseFragment {

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_add_by_school;
    }

    @Override
    protected void commonInitView(View view) {

    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }
}
