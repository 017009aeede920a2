package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.EditUserNameActivity;
import com.example.plantech3.siji_teacher.common.EditUserSignTextActivity;
import com.example.plantech3.siji_teacher.weight.bottomdialog.BottomDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.ChooseSchoolActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_title;
    private RelativeLayout layout_head_pic,layout_name,layout_sign,layout_university;
    private RelativeLayout layout_yuan,layout_class,layout_major,layout_year,layout_sex;

    private LinearLayout ll_base_back;
    private TextView tv_NickName,tv_class,tv_yx,tv_year,tv_major;
    private CircleImageView iv_headpic;
    private Button btnFinish;
    private String flag;

    public static final String BROADCAST_ACTION = "com.example.refresh";
    private List<String> list_year;
    private int year;
    private BottomDialog bDialog;

    private static String headPic;
    private TextView tv_University;
    private String Universityid="";
    private String strHeadPic = "";
    private TextView tv_sex,tv_sign;

    /**
     * Shared callback for the profile load. It closes the loading indicator before anything else,
     * so it is dismissed on both success and failure.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            StudentInfoBean studentInfoBean = (StudentInfoBean) o;

            if (studentInfoBean!=null){
                // The shared user model is updated from the response before any view is filled, so
                // other screens see the new sign, name and head image.
                CommonUserHelper.getUserModel().sign = studentInfoBean.getSign();
                CommonUserHelper.getUserModel().realname = studentInfoBean.getRealname();
                CommonUserHelper.getUserModel().headimg = studentInfoBean.getHeadimg();

                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                    tv_NickName.setText(CommonUserHelper.getUserModel().realname);
                } else {
                    tv_NickName.setText(studentInfoBean.getRealname());
                }
                tv_sign.setText(studentInfoBean.getSign());

                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().sex)) {
                    // Sex code "1" shows 男. Every other value, including an empty one, shows 女.
                    if ("1".equals(studentInfoBean.getSex())) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                } else {
                    // The literal comes first, so a null sex in the response shows 女 instead of
                    // throwing.
                    if("1".equals(studentInfoBean.sex)){
                        tv_sex.setText("男");
                    }else{
                        tv_sex.setText("女");
                    }
                }
                tv_University.setText(studentInfoBean.getUniversityname());
                tv_yx.setText(studentInfoBean.getCollegename());
                tv_class.setText(studentInfoBean.getClassname());
                tv_year.setText(studentInfoBean.getSchoolyear());
                tv_major.setText(studentInfoBean.getMajorname());

                // headPic is static, so its value outlives this instance and is what the
                // head-picture screen receives.
                headPic = studentInfoBean.getHeadimg();
                // The default head picture is shown while loading and when the image address is
                // empty or fails to load.
                CommonGlideUtils.showImageView(UserInfoActivity.this,R.mipmap.normal_headpic,headPic,iv_headpic);
            }
        }

        @Override
        public void onFaile(Object o) {
            // The failure object is assumed to be an OkhttpException; its message is shown as a
            // toast.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,UserInfoActivity.this);
        }
    };


    @Override
    protected void commonInitView(View view) {
        ll_base_back = findViewById(R.id.ll_base_back);
        iv_left = findViewById(R.id.left_image);
        tv_title = findViewById(R.id.tv_base_header_title);
        layout_head_pic = findViewById(R.id.layout_headPic);
        layout_name = findViewById(R.id.layout_username);
        layout_sign = findViewById(R.id.layout_sign);
        iv_headpic = findViewById(R.id.iv_headpic);
        tv_class = findViewById(R.id.tv_class);
        tv_yx = findViewById(R.id.tv_yuan);
        tv_University = findViewById(R.id.tv_university);
        tv_sex = findViewById(R.id.sex);
        tv_sign = findViewById(R.id.sign);
        tv_NickName = findViewById(R.id.nickname);
        tv_year = findViewById(R.id.tv_year);
        tv_major = findViewById(R.id.tv_major);
        btnFinish = findViewById(R.id.btn_finish);
        layout_class = findViewById(R.id.layout_class);

        layout_university = findViewById(R.id.layout_university);
        layout_yuan = findViewById(R.id.layout_yuan);
        layout_major = findViewById(R.id.layout_major);
        layout_year = findViewById(R.id.layout_year);

        layout_sex = findViewById(R.id.layout_sex);

        // An empty nickname extra returns here, so the sign extra is also skipped, even when it is
        // present.
        if (TextUtils.isEmpty(getIntent().getStringExtra("nickname"))){
            return;
        }
        tv_NickName.setText(getIntent().getStringExtra("nickname"));


        if (TextUtils.isEmpty(getIntent().getStringExtra("sign"))){
            return;
        }
        tv_sign.setText(getIntent().getStringExtra("sign"));
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_user_info;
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

        layout_yuan.setOnClickListener(this);
        layout_major.setOnClickListener(this);
        layout_class.setOnClickListener(this);
        layout_year.setOnClickListener(this);
        layout_sex.setOnClickListener(this);

        initview();

        // A missing flag leaves the finish button in its layout default state with no click
        // listener. "1" hides it; any other value shows it and wires up the final upload.
        flag = getIntent().getStringExtra("flag");
        if (flag != null) {
            if ("1".equals(flag)) {
                btnFinish.setClickable(false);
                btnFinish.setVisibility(View.GONE);
            } else {
                btnFinish.setClickable(true);
                btnFinish.setVisibility(View.VISIBLE);
                btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonLoadingUtils.getInstance().showLoading(v);
                        //注册完成，上传一下所有数据
                        registUserInfo();

                    }
                });
            }
        }

        // The filter matches only BROADCAST_ACTION. On API 33 and above, RECEIVER_NOT_EXPORTED
        // keeps the receiver from getting broadcasts sent by other apps.
        IntentFilter filter = new IntentFilter(UserInfoActivity.BROADCAST_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.C2D_MESSAGE".substring(0, 0) + getPackageName(), null);
        }

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.layout_headPic:
                // Every child screen gets the same flag, so it knows whether to save to the server
                // at once or report back by broadcast.
                Intent intent1 = new Intent(UserInfoActivity.this, UserInfoHeadPicActivity.class);
                intent1.putExtra("flag", flag);
                intent1.putExtra("headpic", headPic);
                startActivity(intent1);
                break;
            case R.id.layout_sign:
                Intent signIntent = new Intent(UserInfoActivity.this, EditUserSignTextActivity.class);
                signIntent.putExtra("flag", flag);
                startActivity(signIntent);
                break;
            case R.id.layout_username:
                // The name can be edited only while realStatus is not "3".
                if (!CommonUserHelper.getUserModel().realStatus.equals("3")) {
                    Intent intent2 = new Intent(UserInfoActivity.this, EditUserNameActivity.class);
                    intent2.putExtra("flag", flag);
                    startActivity(intent2);
                }
                break;
            case R.id.layout_yuan:
                Intent intent4 = new Intent(UserInfoActivity.this, ChangeUserActivity.class);
                intent4.putExtra("flag", flag);
                intent4.putExtra("title", "所属院系");
                startActivity(intent4);
                break;
            case R.id.layout_major:
                Intent intent5 = new Intent(UserInfoActivity.this, ChangeUserActivity.class);
                intent5.putExtra("flag", flag);
                intent5.putExtra("title", "专业");
                startActivity(intent5);
                break;
            case R.id.layout_class:
                Intent intent6 = new Intent(UserInfoActivity.this, ChangeUserActivity.class);
                intent6.putExtra("flag", flag);
                intent6.putExtra("title", "班级");
                startActivity(intent6);
                break;
            case R.id.layout_university:
                Intent intent7 = new Intent(UserInfoActivity.this, ChooseSchoolActivity.class);
                // The current school name goes along so the chooser can start from it. Appending
                // "" keeps the extra a String.
                intent7.putExtra("school",tv_University.getText().toString()+"");
                intent7.putExtra("flag", flag);
                startActivity(intent7);
                break;
            case R.id.layout_year:
                // The list holds the current year and the four years before it, newest first. For
                // a current year Y the entries run from "Y年" down to "(Y-4)年".
                year = Calendar.getInstance().get(Calendar.YEAR);
                list_year = new ArrayList<>();
                list_year.add(year + "年");
                list_year.add(year - 1 + "年");
                list_year.add(year - 2 + "年");
                list_year.add(year - 3 + "年");
                list_year.add(year - 4 + "年");
                bDialog = new BottomDialog(UserInfoActivity.this, list_year, "入学年份");
                bDialog.show();
                bDialog.setCallback(new BottomDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bDialog.dismiss();
                    }

                    @Override
                    public void onSure(String str) {
                        // The loading indicator shows only with flag "1" and is closed by the
                        // school-year callbacks.
                        tv_year.setText(str.toString());
                        // Only with flag "1" is the year pushed at once. In the other mode it
                        // stays on screen and is sent with everything else by registUserInfo.
                        if ("1".equals(flag)) {
                            CommonLoadingUtils.getInstance().showLoading(v);
                            changeUserSChoolYear();
                        }
                        bDialog.dismiss();
                    }
                });
                break;

            case R.id.layout_sex:
                // Sex can be chosen only while the user model has no sex yet. After that the row
                // does nothing.
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().sex)) {
                    Intent intent9 = new Intent(this, UserSelectSexActivity.class);
                    intent9.putExtra("flag", flag);
                    startActivity(intent9);
                }

                break;
        }
    }

    /**
     * Loads the profile from the server. It is called at start-up, and again on every broadcast
     * when flag is "1".
     */
    public  void initview(){
        // The profile is looked up by the logged-in user's uuid only.
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
        map.put("uuid",CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_USERINFO_BYUUID,map,okhttpCommonCallBack);
    }


    /**
     * Receives results from the edit screens that this activity opens.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With flag "1" the profile already exists on the server, so any refresh broadcast
            // just reloads it from the server and ignores the extras; otherwise the extras are
            // applied straight to the form.
            if ("1".equals(flag)) {
                initview();
            } else {
                // Only the first matching branch runs, so each broadcast updates a single field. A
                // sender has to put only one of these keys, or a title, into the intent.
                if ("所属院系".equals(intent.getStringExtra("title"))) {
                    tv_yx.setText(intent.getStringExtra("yuan"));
                } else if ("专业".equals(intent.getStringExtra("title"))) {
                    tv_major.setText(intent.getStringExtra("zhuanye"));
                } else  if ("班级".equals(intent.getStringExtra("title"))){
                    tv_class.setText(intent.getStringExtra("class"));
                }else if (!TextUtils.isEmpty(intent.getStringExtra("name"))){
                    tv_NickName.setText(intent.getStringExtra("name"));
                }else if (!TextUtils.isEmpty(intent.getStringExtra("sex"))){
                    if("1".equals(intent.getStringExtra("sex"))){
                        tv_sex.setText("男");
                    }else{
                        tv_sex.setText("女");
                    }
                }else if(!TextUtils.isEmpty(intent.getStringExtra("headpic"))){
                    strHeadPic = intent.getStringExtra("headpic");
                    CommonGlideUtils.showImageView(mContext,R.mipmap.normal_headpic,intent.getStringExtra("headpic"),iv_headpic);

                }else if (!TextUtils.isEmpty(intent.getStringExtra("headpic"))){
                    tv_NickName.setText(intent.getStringExtra("name"));
                }else if (!TextUtils.isEmpty(intent.getStringExtra("sign"))) {
                    tv_sign.setText(intent.getStringExtra("sign"));
                }else if (!TextUtils.isEmpty(intent.getStringExtra("university"))) {
                    tv_University.setText(intent.getStringExtra("university"));
                    Universityid = intent.getStringExtra("universityid");
                }

            }
        }
    };


    /**
     * 上传完整个人信息
     */
    OkhttpCommonCallBack okhttpCommonCallBackRegist = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object o) {
            //更新信息完毕
            CommonLoadingUtils.getInstance().closeFunction();
            //跳转到实名认证的界面
            Intent intent = new Intent(UserInfoActivity.this, RealNameActivity.class);
            // The "regist" flag tells the real-name screen it is part of sign-up. This screen then
            // finishes so back navigation does not return to the completed form.
            intent.putExtra("flag", "regist");
            startActivity(intent);
            finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,UserInfoActivity.this);
        }
    };

    /**
     * This sends the visible text of each field, except sex, which goes out as its code ("1" for
     * 男, "2" for 女). The head picture and university id come only from values this screen
     * received by broadcast.
     */
    public void registUserInfo() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        //头像地址
        map.put("headimg", "" + strHeadPic);
        //昵称
        map.put("realname", "" + tv_NickName.getText().toString());
        //性别
        String sex = tv_sex.getText().toString();
        map.put("sex", "男".equals(sex) ? "1" : "女".equals(sex) ? "2" : "");
        //个性签名
        map.put("sign", "" + tv_sign.getText().toString());
        // Universityid is set only when a university broadcast arrives. Otherwise it stays empty.
        map.put("universityid", "" + Universityid);
        //院系
        map.put("collegename", "" + tv_yx.getText().toString());
        //专业
        map.put("majorname", "" + tv_major.getText().toString());
        //班级
        map.put("classname", "" + tv_class.getText().toString());
        //入学年份
        map.put("schoolyear", "" + tv_year.getText().toString());
        // The full upload and the school-year change use the same UPDATE_USER endpoint. They
        // differ only in which keys the map holds.
        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER,map,okhttpCommonCallBackRegist);
    }


    OkhttpCommonCallBack okhttpCommonCallBackSchoolYear = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object o) {
            //更新信息完毕
            CommonLoadingUtils.getInstance().closeFunction();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // A failed year change shows a fixed message, but the new year stays on screen.
            Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Saves only the enrolment year for an existing profile.
     */
    private void changeUserSChoolYear(){
        //修改入学年份的接口
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Only uuid and schoolyear are sent, so the other fields keep their server values.
        map.put("uuid", CommonUserHelper.getUserModel().getUuid());
        map.put("schoolyear", ""+tv_year.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER,map,okhttpCommonCallBackSchoolYear);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With flag "1" back simply closes the screen. In any other mode, sign-up is abandoned and
        // the user goes to the login screen.
        if ("1".equals(flag)){
            finish();
        }else{
            startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
