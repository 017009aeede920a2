/*
 * Menu of five management rows, each opening a different teacher screen. All five rows use this
 * fragment as their click listener. Every branch of onClick applies the same gate: if the stored
 * user model has no real name, TeacherHomeActivity.showDialog is shown instead of the screen. The
 * real name is read from CommonUserHelper on each tap, so once it is saved the next tap goes
 * through without rebuilding the fragment.
 */
package com.example.plantech3.siji_teacher.teacher.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_DMActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_FBActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_ManageActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_MarkLookActivity;
import com.example.plantech3.siji_teacher.teacher.activity.Teacher_MarkWriteActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;

public class ManageFragment extends CommonBaseFragment implements View.OnClickListener
{
    /**
     * Row containers found in commonInitView. commonFunction attaches listeners to them, so it
     * depends on commonInitView having run first.
     */
    private RelativeLayout layout_lr,layout_cx,layout_sp;
    @Override
    protected int getCommonLayoutId()
    {
        return R.layout.fragment_manage;
    }

    /**
     * Declared apart from the other rows but handled the same way in commonInitView,
     * commonFunction and onClick.
     */
    private RelativeLayout layout_dm,layout_fb;
    @Override
    protected void commonInitView(View view)
    {
        layout_lr = (RelativeLayout) view.findViewById(R.id.layout_lr);
        layout_cx = (RelativeLayout) view.findViewById(R.id.layout_cx);
        layout_sp = (RelativeLayout) view.findViewById(R.id.layout_sp);
        layout_dm=(RelativeLayout)view.findViewById(R.id.layout_dm);
        layout_fb=(RelativeLayout)view.findViewById(R.id.layout_fb);

    }

    @Override
    protected void commonFunction()
    {
        layout_lr.setOnClickListener(this);
        layout_cx.setOnClickListener(this);
        layout_sp.setOnClickListener(this);
        layout_dm.setOnClickListener(this);
        layout_fb.setOnClickListener(this);
    }

    public void loadingNetDatasFunction()
    {

    }

    @Override
    protected void commonDelayFunction()
    {

    }

    /**
     * Dispatches on the clicked view's id. An id without a case falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.layout_lr://录入
            // A null and an empty real name both count as not verified, since TextUtils.isEmpty
            // covers both.
            if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
            {
                //未实名提示用户实名认证
                TeacherHomeActivity.showDialog(mContext);
            }
            else
            {
                //已实名
                startActivity(new Intent(getActivity(), Teacher_MarkWriteActivity.class));
            }
            break;
        case R.id.layout_cx://查询
            if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
            {
                //未实名提示用户实名认证
                TeacherHomeActivity.showDialog(mContext);
            }
            else
            {
                //已实名
                startActivity(new Intent(getActivity(), Teacher_MarkLookActivity.class));
            }

            break;
        // Opens Teacher_ManageActivity under the same real-name gate as the other rows.
        case R.id.layout_sp:

            if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
            {
                //未实名提示用户实名认证
                TeacherHomeActivity.showDialog(mContext);
            }
            else
            {
                //已实名
                startActivity(new Intent(getActivity(), Teacher_ManageActivity.class));
            }

            break;
            case R.id.layout_dm://点名

                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
                {
                    //未实名提示用户实名认证
                    TeacherHomeActivity.showDialog(mContext);
                }
                else
                {
                    //已实名
                    startActivity(new Intent(getActivity(), Teacher_DMActivity.class));
                }

            break;
            // Opens Teacher_FBActivity. Adding a new row means adding a field, a lookup in
            // commonInitView, a listener in commonFunction and a case here that repeats the same
            // gate.
            case R.id.layout_fb:
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
                {
                    //未实名提示用户实名认证
                    TeacherHomeActivity.showDialog(mContext);
                }
                else
                {
                    //已实名
                    startActivity(new Intent(getActivity(), Teacher_FBActivity.class));
                }
               break;
        }
    }
}
