/*
 * Shows the signed-in teacher's profile. It fills the nickname and signature from intent extras,
 * then requests the user record by uuid and fills the profile fields from the reply.
 * commonInitView binds the views and reads the extras. commonFunction wires the click handlers and
 * then calls initview, whose reply lands in okhttpCommonCallBack; that callback also copies sign,
 * realname and headimg into the shared user model held by CommonUserHelper. The head picture and
 * sex rows open picker screens with request code 1002, and onActivityResult updates the view by
 * result code. The finish button opens DiplomaActivity with "from" set to "info".
 */
package com.example.plantech3.siji_teacher.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoHeadPicActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserSelectSexActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * description：老师个人信息
 */
public class TeacherInfoActivity extends CommonBaseActivity implements View.OnClickListener {
    private LinearLayout ll_base_back;
    private ImageView iv_left;
    private TextView tv_title;
    private RelativeLayout layout_head_pic,layout_name,layout_sign,layout_university,layout_year,layout_sex;
    private CircleImageView iv_headpic;
    private TextView tv_University,tv_year,tv_number,tv_technical,tv_sex,tv_sign,tv_NickName;
    private Button btnFinish;
    /**
     * Static, so the last loaded picture URL is shared by every instance of this screen. It is set
     * on each successful load and passed to the picture screen as the "headpic" extra.
     */
    private static String headPic;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher_info;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {




    }

    @Override
    protected void commonInitView(View contentView) {
        ll_base_back=(LinearLayout)findViewById(R.id.ll_base_back);
        iv_left =(ImageView)findViewById(R.id.left_image);
        tv_title=(TextView)findViewById(R.id.tv_base_header_title);
        layout_head_pic=(RelativeLayout)findViewById(R.id.layout_headPic);
        layout_name=(RelativeLayout)findViewById(R.id.layout_username);
        layout_sign=(RelativeLayout)findViewById(R.id.layout_sign);
        iv_headpic=(CircleImageView)findViewById(R.id.iv_headpic);
        tv_University=(TextView)findViewById(R.id.tv_university);
        tv_sex=(TextView)findViewById(R.id.sex);
        tv_sign=(TextView)findViewById(R.id.sign);
        tv_NickName=(TextView)findViewById(R.id.nickname);
        tv_year=(TextView)findViewById(R.id.tv_year);
        tv_technical=(TextView)findViewById(R.id.tv_technical);
        tv_number=(TextView)findViewById(R.id.tv_number);
        btnFinish=(Button)findViewById(R.id.btn_finish);
        layout_university=(RelativeLayout)findViewById(R.id.layout_university);
        layout_year=(RelativeLayout)findViewById(R.id.layout_year);
        layout_sex=(RelativeLayout)findViewById(R.id.layout_sex);
        // An empty or missing nickname extra returns here, so the sign extra is not read either.
        // Both texts are overwritten anyway once the network reply arrives.
        if(TextUtils.isEmpty(getIntent().getStringExtra("nickname"))){
         return;
        }else {
            tv_NickName.setText(getIntent().getStringExtra("nickname"));
        }
        if(TextUtils.isEmpty(getIntent().getStringExtra("sign"))){
          return;
        }else {
            tv_sign.setText(getIntent().getStringExtra("sign"));
        }

    }

    @Override
    protected void commonFunction() {
        iv_left.setVisibility(View.VISIBLE);
        ll_base_back.setOnClickListener(this);
        tv_title.setText("个人信息");
        layout_head_pic.setOnClickListener(this);
        layout_name.setOnClickListener(this);
        layout_sign.setOnClickListener(this);
        layout_university.setOnClickListener(this);
        layout_year.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        // The profile request is sent last, after every row already has its listener.
        initview();


    }
    //用户信息网络返回
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object o) {
            // The loading dialog is closed first, on success and on failure alike.
            CommonLoadingUtils.getInstance().closeFunction();
            StudentInfoBean studentInfoBean = (StudentInfoBean) o;
            //保存数据
            CommonUserHelper.getUserModel().sign=studentInfoBean.getSign();
            CommonUserHelper.getUserModel().realname=studentInfoBean.getRealname();
            CommonUserHelper.getUserModel().headimg=studentInfoBean.getHeadimg();
            if (studentInfoBean!=null){

                // Both branches show the reply's realname, because the model's realname was just
                // set from the same reply.
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)){
                    tv_NickName.setText(CommonUserHelper.getUserModel().realname);
                }else {
                    tv_NickName.setText(studentInfoBean.getRealname());

                }

                tv_sign.setText(studentInfoBean.getSign());
                // Only "1" shows 男; any other value, including an empty one, shows 女. Both
                // branches put the constant first, so a null sex in the response also shows 女.
                if(TextUtils.isEmpty(CommonUserHelper.getUserModel().sex)){
                    if("1".equals(studentInfoBean.getSex())){
                        tv_sex.setText("男");
                    }else {
                        tv_sex.setText("女");

                    }
                }else {
                    if("1".equals(studentInfoBean.sex)){
                        tv_sex.setText("男");
                    }else {
                        tv_sex.setText("女");

                    }
                }
                tv_University.setText(studentInfoBean.getUniversityname());
                // Concatenating with an empty string turns the school year into text whatever its
                // type, e.g. 4 becomes "4".
                tv_year.setText(studentInfoBean.getSchoolyear()+"");
                tv_technical.setText(studentInfoBean.getProfessional());
                tv_number.setText(studentInfoBean.number);
                // headPic is stored before the image is shown, so the picture screen opened later
                // receives this same URL.
                headPic=studentInfoBean.getHeadimg();
                CommonGlideUtils.showImageView(TeacherInfoActivity.this,R.mipmap.normal_headpic,headPic,iv_headpic);





            }


        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure reason is cast to OkhttpException, and its exception text is shown as a
            // toast.
            ToastUtils.show(((OkhttpException)failedReason).exception,TeacherInfoActivity.this);
        }
    };

    @Override
    protected void commonDelayFunction() {


    }

    @Override
    public void onClick(View v) {
        // Only the back, head picture, finish and sex rows act. The name, sign, university and
        // year rows have listeners but fall to the default case and do nothing.
        switch (v.getId()){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.layout_headPic:
                Intent intent = new Intent(this,UserInfoHeadPicActivity.class);
                intent.putExtra("headpic",headPic);
                // Request code 1002 is shared with the sex picker. onActivityResult ignores the
                // request code and tells the replies apart by result code.
                startActivityForResult(intent,1002);
                break;
            case R.id.btn_finish:
                Intent intent2 = new Intent(this, DiplomaActivity.class);
                intent2.putExtra("from","info");
                startActivity(intent2);
                break;
            case R.id.layout_sex:
                // Once the shared model holds a sex, this row no longer opens the picker, so sex
                // can only be chosen while the model's value is empty.
                if(!TextUtils.isEmpty(CommonUserHelper.getUserModel().sex)){
                    return;
                }
                startActivityForResult(new Intent(this,UserSelectSexActivity.class),1002);
                break;

            default:
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1002 result carries "sex". A value of "1" shows 男 and any other non-null value shows
        // 女; a missing extra leaves the text unchanged.
        if(resultCode == 1002){
            if(data.getStringExtra("sex") != null){
                if(data.getStringExtra("sex").equals("1")){
                    tv_sex.setText("男");
                }else{
                    tv_sex.setText("女");
                }

            }

        }
        // A 1003 result carries the new picture URL in "UserPic". Only the image view is updated,
        // not headPic.
        if(resultCode ==1003){
            if(data.getStringExtra("UserPic")!= null){
                CommonGlideUtils.showImageView(TeacherInfoActivity.this,R.mipmap.normal_headpic,data.getStringExtra("UserPic"),iv_headpic);

            }
        }
    }

    //用户信息数据
    public void initview(){
        //用户初始化信息请求
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        // The uuid saved at login is the only parameter, and the reply is handled by
        // okhttpCommonCallBack.
        params.put("uuid", CommonUserHelper.getUserModel().uuid);


        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_USERINFO_BYUUID,params,okhttpCommonCallBack);


    }


}
