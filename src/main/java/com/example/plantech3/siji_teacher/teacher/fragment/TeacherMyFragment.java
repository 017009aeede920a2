/*
 * Profile page for a teacher that shows school, title, name and head picture. Taps on its rows go
 * to the settings, info, help, notice, real-name, about and head-picture screens. On each onResume
 * it either renders from the user model stored by CommonUserHelper or, when that model has no
 * university name, fetches the teacher's data by uuid and renders the response. The success
 * callback writes university and college back into the stored model and saves it, so later resumes
 * can render from storage. Info and help are gated on a stored real name, and the other rows open
 * directly.
 */
package com.example.plantech3.siji_teacher.teacher.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SettingActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoHeadPicActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.AboutSiJiActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.activity.TeacherHelpActivity;
import com.example.plantech3.siji_teacher.teacher.activity.TeacherInfoActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TeacherMyFragment extends CommonBaseFragment implements View.OnClickListener{
    /**
     * Clickable rows wired to this fragment in commonFunction; each needs a matching case in
     * onClick to do anything.
     */
    private RelativeLayout layout_Setting,layout_info, layout_help,layout_messages,layout_real,layout_about;
    /**
     * Header texts filled both by the network callback and by onResume; tv_job shows the
     * professional title.
     */
    private TextView tv_job,tv_name,tv_school;
    /**
     * Displays the stored or fetched head image, and a tap on it opens UserInfoHeadPicActivity.
     */
    private ImageView head_pic;
    @Override
    protected int getCommonLayoutId()
    {
        return R.layout.fragment_teacher_my;
    }

    @Override
    protected void commonInitView(View view)
    {
        layout_Setting = (RelativeLayout) view.findViewById(R.id.layout_setting);
        layout_info=(RelativeLayout)view.findViewById(R.id.layout_info);
        tv_job=(TextView)view.findViewById(R.id.teacher_text);
        tv_name=(TextView)view.findViewById(R.id.teacher_name);
        tv_school=(TextView)view.findViewById(R.id.teacher_school);
        head_pic = (ImageView) view.findViewById(R.id.head_pic);
        layout_help=(RelativeLayout)view.findViewById(R.id.layout_help);
        layout_messages=(RelativeLayout)view.findViewById(R.id.layout_messages);
        layout_real=(RelativeLayout)view.findViewById(R.id.layout_real);
        layout_about=(RelativeLayout)view.findViewById(R.id.layout_about);
    }

    @Override
    protected void commonFunction()
    {
        layout_Setting.setOnClickListener(this);
        layout_info.setOnClickListener(this);
        head_pic.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        layout_messages.setOnClickListener(this);
        layout_real.setOnClickListener(this);
        layout_about.setOnClickListener(this);
    }

    @Override
    protected void commonDelayFunction()
    {

    }
    public void loadingLoacation(){

    }

    @Override
    public void onClick(View param)
    {
        switch (param.getId())
        {
            case R.id.layout_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                // The settings screen gets "teacher" under the "type" extra.
                settingIntent.putExtra("type", "teacher");
                startActivity(settingIntent);
                break;
            case R.id.layout_info:
                //个人信息
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
                {
                    //未实名提示用户实名认证
                    TeacherHomeActivity.showDialog(mContext);
                }
                else
                {
                    //已实名
                    startActivity(new Intent(getActivity(), TeacherInfoActivity.class));
                }

                break;
            case R.id.layout_help://帮助
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                    //未实名提示用户实名认证
                    TeacherHomeActivity.showDialog(mContext);
                } else {
                    //已实名
                    Intent intent2 = new Intent(getActivity(), TeacherHelpActivity.class);
                    // Help gets the same "type" extra value as settings.
                    intent2.putExtra("type", "teacher");
                    startActivity(intent2);
                }
                break;
            case R.id.layout_messages:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.layout_real:
                //实名认证
                Intent realIntent = new Intent(getActivity(), RealNameActivity.class);
                // This screen is sent the teacher value under the key "flag" rather than "type".
                realIntent.putExtra("flag", "teacher");
                startActivity(realIntent);
                break;
            case R.id.layout_about:
                startActivity(new Intent(getActivity(), AboutSiJiActivity.class));
                break;
            // Not gated on real name, unlike info and help.
            case R.id.head_pic:
                startActivity(new Intent(getActivity(), UserInfoHeadPicActivity.class));
                break;
        }
    }
    /**
     * Called from onResume only when the stored university name is empty; the result arrives in
     * okhttpCommonCallBack.
     */
    private void getTeacherInfo()
    {
        ConcurrentHashMap<String, String> samma = new ConcurrentHashMap<>();
        samma.put("uuid", CommonUserHelper.getUserModel().uuid);
        //发送网络请求 获取老师信息
        OkhttpCommonClient.sentGetRequest(CommonUrl.USERINFO_URL, samma, okhttpCommonCallBack);
    }

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentInfoBean.class)
    {
        @Override
        public void onSuccess(Object o)
        {
            // Closes the shared loading indicator before rendering the response.
            CommonLoadingUtils.getInstance().closeFunction();
            StudentInfoBean bean = (StudentInfoBean) o;
            // A null or empty school or title falls back to fixed placeholder text, so the view is
            // not left blank.
            if (TextUtils.isEmpty(bean.getUniversityname()))
            {
                tv_school.setText("暂无学校信息");
            }
            else
            {
                tv_school.setText(bean.getUniversityname());
            }


            if (TextUtils.isEmpty(bean.getProfessional()))
            {
                tv_job.setText("暂无职称");
            }
            else
            {
                tv_job.setText(bean.getProfessional());
            }


            // Without a real name, the masked phone from the stored model is shown instead. If the
            // phone is missing or six characters or fewer, tv_name keeps whatever it showed
            // before.
            if (TextUtils.isEmpty(bean.getRealname()))
            {
                if (!TextUtils.isEmpty(CommonUserHelper.getUserModel().phone) && CommonUserHelper.getUserModel().phone.length() > 6)
                {
                    //只有电话号码时处理
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < CommonUserHelper.getUserModel().phone.length(); i++)
                    {
                        char aChar = CommonUserHelper.getUserModel().phone.charAt(i);
                        // Keeps the first three characters and everything from index 7 on, and
                        // stars indices 3 to 6. For example, 13812345678 becomes 138****5678, and
                        // the seven-character 1234567 becomes 123****.
                        if (i < 3 || i > 6)
                        {
                            builder.append(aChar);
                        }
                        else
                        {
                            builder.append('*');
                        }
                    }
                    String newPhone = builder.toString();
                    tv_name.setText(newPhone);
                }

            }
            else
            {
                tv_name.setText(bean.getRealname());
            }

            // The stored model takes the university and college only when its university name is
            // null, so an existing value is not overwritten. The model is saved either way. If the
            // server sends an empty university name, the stored one stays empty and the next
            // onResume fetches again.
            RegisterBean model = CommonUserHelper.getUserModel();
            if(model.universityname==null){
                model.universityname=bean.getUniversityname();
                model.collname= bean.collname;
            }

            CommonUserHelper.saveUserData(model);

            // Loads the head image from the response, with normal_headpic as the default picture.
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, bean.getHeadimg(), head_pic);
        }

        @Override
        public void onFaile(Object o)
        {
            // The failure object is cast to OkhttpException and its exception text is shown.
            ToastUtils.show(((OkhttpException) o).exception, getActivity());
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // An empty stored university name triggers a fetch. Otherwise every header view is
        // rendered from the stored model without a request.
        if (TextUtils.isEmpty(CommonUserHelper.getUserModel().universityname))
        {
            //老师信息获取接口获取老师信息
            getTeacherInfo();
        }
        else
        {
            //直接显示保存用户信息
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, CommonUserHelper.getUserModel().headimg, head_pic);

            if (TextUtils.isEmpty(CommonUserHelper.getUserModel().professional))
            {
                tv_job.setText("暂无职称");
            }
            else
            {
                tv_job.setText(CommonUserHelper.getUserModel().professional);
            }

            if (TextUtils.isEmpty(CommonUserHelper.getUserModel().universityname))
            {
                tv_school.setText("暂无学校信息");
            }
            else
            {
                tv_school.setText(CommonUserHelper.getUserModel().universityname);
            }



            // Same name rule as the success callback: the real name if present, else the phone
            // masked at indices 3 to 6, else the text is left unchanged.
            if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname))
            {
                if (!TextUtils.isEmpty(CommonUserHelper.getUserModel().phone) && CommonUserHelper.getUserModel().phone.length() > 6)
                {
                    //只有电话号码时处理
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < CommonUserHelper.getUserModel().phone.length(); i++)
                    {
                        char aChar = CommonUserHelper.getUserModel().phone.charAt(i);
                        if (i < 3 || i > 6)
                        {
                            builder.append(aChar);
                        }
                        else
                        {
                            builder.append('*');
                        }
                    }
                    String newPhone = builder.toString();
                    tv_name.setText(newPhone);
                }

            }
            else
            {
                tv_name.setText(CommonUserHelper.getUserModel().realname);
            }


        }
    }
}
