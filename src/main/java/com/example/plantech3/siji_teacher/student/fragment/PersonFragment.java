/*
 * Shows the student's profile page: a header with avatar, name and signature, and a column of rows
 * that each open another screen. The header is filled from the user model cached in
 * CommonUserHelper, not from the network. commonInitView binds the views, and commonFunction then
 * wires the clicks and sends one user-info request. The reply adds university and college names to
 * that cached model and saves it. onClick sends most rows through a check that the cached model
 * has a realname; if it is empty, a dialog from HomeActivity is shown instead of opening the
 * screen.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.ApplyActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.AppraiseActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.GradeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.MarkActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SettingActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.SignActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoHeadPicActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

public class PersonFragment extends CommonBaseFragment implements View.OnClickListener {
    private ImageView ivNotice,ivInfo,iv_bg;
    private RelativeLayout titleLayout;
    private TextView tvTitle;
    private ImageView ivHeadPic;
    private RelativeLayout layout_sq,layout_qd,layout_cj,layout_pf,layout_pj,layout_real,layout_setting;
    private TextView tvName,tvSign;
    /**
     * Built in commonFunction and used only for showDialog, which onClick calls when the cached
     * user model has an empty realname.
     */
    private HomeActivity activity;
    /**
     * Binds every view that commonFunction, onResume and onClick later read. The title bar's left
     * and right images are forced visible so they can act as the notice and edit buttons.
     */
    @Override
    protected void commonInitView(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        ivNotice = (ImageView) view.findViewById(R.id.left_image);
        ivInfo = (ImageView) view.findViewById(R.id.right_image);
        tvTitle = (TextView) view.findViewById(R.id.tv_base_header_title);
        ivInfo.setVisibility(View.VISIBLE);
        ivNotice.setVisibility(View.VISIBLE);
        iv_bg = (ImageView) view.findViewById(R.id.image_bg);
        ivHeadPic = (ImageView) view.findViewById(R.id.head_pic);
        layout_sq = (RelativeLayout) view.findViewById(R.id.layout_sq);
        layout_qd = (RelativeLayout) view.findViewById(R.id.layout_qd);
        layout_cj = (RelativeLayout) view.findViewById(R.id.layout_cj);
        layout_pf = (RelativeLayout) view.findViewById(R.id.layout_pf);
        layout_pj = (RelativeLayout) view.findViewById(R.id.layout_pj);
        layout_real = (RelativeLayout) view.findViewById(R.id.layout_real);
        layout_setting = (RelativeLayout) view.findViewById(R.id.layout_sz);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSign = (TextView) view.findViewById(R.id.tv_text);

    }

    /**
     * Depends on the fields set in commonInitView, so it must run after it. The colour "#00ffffff"
     * has zero alpha, which makes the title bar transparent over the header image. This fragment
     * is the single click listener for every clickable view, and onClick tells them apart by view
     * id.
     */
    @Override
    protected void commonFunction() {
        titleLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        tvTitle.setVisibility(View.GONE);
        ivNotice.setImageResource(R.mipmap.null_noty);
        ivInfo.setImageResource(R.mipmap.iv_edit);
        ivHeadPic.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        ivNotice.setOnClickListener(this);
        layout_sq.setOnClickListener(this);
        layout_qd.setOnClickListener(this);
        layout_cj.setOnClickListener(this);
        layout_pf.setOnClickListener(this);
        layout_pj.setOnClickListener(this);
        layout_real.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        activity=new HomeActivity();
        // Runs once per commonFunction call, so the extra user info is fetched when the view is
        // set up, not on every resume.
        initview();

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_person_layout;
    }
    /**
     * Re-reads the cached user model on each resume, so the avatar, signature and name show
     * whatever was last saved, even after changes made on another screen. A null or empty headimg
     * shows the bundled default picture. Otherwise Glide loads the URL with that same picture as
     * its placeholder.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(CommonUserHelper.getUserModel().getHeadimg())) {
            ivHeadPic.setImageResource(R.mipmap.normal_headpic);
        } else {
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, CommonUserHelper.getUserModel().headimg, ivHeadPic);
        }
        tvSign.setText(CommonUserHelper.getUserModel().getSign());
        tvName.setText(CommonUserHelper.getUserModel().getRealname());
    }

    /**
     * Sends a GET to USERINFO_URL with the cached user's uuid as the only parameter. The reply
     * arrives asynchronously in okhttpCommonCallBack.
     */
    public void initview(){
        ConcurrentHashMap<String,String> map=new ConcurrentHashMap<>();
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.USERINFO_URL,map,okhttpCommonCallBack);

    }
    /**
     * onSuccess casts its argument to StudentInfoBean, the class passed to this constructor. Both
     * paths close the shared loading indicator.
     */
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            StudentInfoBean response = (StudentInfoBean) o;
            if(response!=null){
                RegisterBean bean = CommonUserHelper.getUserModel();
                // University and college are copied only when universityname is still null, so
                // values already in the cache are never overwritten. collname is copied along with
                // it even if the reply's collname is null.
                if(bean.universityname==null){
                    bean.universityname=response.getUniversityname();
                    bean.collname=response.collname;
                }

                // Persists the model whenever a reply arrived, even when the branch above changed
                // nothing.
                CommonUserHelper.saveUserData(bean);
            }

        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception,PersonFragment.this.getContext());
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }
    public void loadingLoacation(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_pic:
                // The current avatar URL is passed as the "headpic" extra only when one exists;
                // with no avatar the screen opens with no extra.
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().getHeadimg())) {
                startActivity(new Intent(getActivity(), UserInfoHeadPicActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoHeadPicActivity.class);
                    intent.putExtra("headpic", CommonUserHelper.getUserModel().getHeadimg());
                    startActivity(intent);
                }
                break;
            // A null or empty realname blocks this entry and shows the dialog instead. The same
            // check guards the layout_sq, layout_qd, layout_cj, layout_pf and layout_pj rows
            // below.
            case R.id.left_image:
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    activity.showDialog(mContext);
                }else{
                    startActivity(new Intent(getActivity(),NoticeActivity.class));
                }
                break;
            case R.id.right_image:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // UserInfoActivity is opened with flag "1" and no realname check.
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.layout_sq:
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    activity.showDialog(mContext);
                }else{
                    startActivity(new Intent(getActivity(), ApplyActivity.class));
                }
                break;
            case R.id.layout_qd:
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    activity.showDialog(mContext);
                }else{
                    startActivity(new Intent(getActivity(), SignActivity.class));
                }
                break;
            case R.id.layout_cj:
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    activity.showDialog(mContext);
                }else{
                    startActivity(new Intent(getActivity(), MarkActivity.class));
                }
                break;
            case R.id.layout_pf:
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    activity.showDialog(mContext);
                }else{
                    startActivity(new Intent(getActivity(), GradeActivity.class));
                }
                break;
            case R.id.layout_pj:
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    activity.showDialog(mContext);
                }else{
                    startActivity(new Intent(getActivity(), AppraiseActivity.class));
                }
                break;
            // This row opens RealNameActivity with no realname check, so it stays reachable while
            // the other guarded rows show the dialog.
            case R.id.layout_real:
                startActivity(new Intent(getActivity(), RealNameActivity.class));
                break;
            case R.id.layout_sz:
                Intent settingIntent=new Intent(getActivity(), SettingActivity.class);
                // The "student" type extra is passed to SettingActivity.
                settingIntent.putExtra("type","student");
                startActivity(settingIntent);
                break;
        }
    }
}
