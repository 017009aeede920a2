package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.UserRealNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.student.StatusStudentNameActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the user's real-name verification state and routes onward. Opened with the extra "flag";
 * the value "regist" means the user came from registration, and then leaving goes to the home
 * screen of the user's side (HomeActivity for a student, TeacherHomeActivity otherwise) instead of
 * only closing.
 */
public class RealNameActivity extends CommonBaseActivity implements View.OnClickListener {

    private Button btnImmediately;
    private Button btnFinish;
    private Button btnAgainReal;
    private ImageView ivBack;
    private TextView tv_Right;
    private TextView tv_Title;
    private TextView tv_Name;
    private TextView tv_Sex;
    private LinearLayout layout_commit;
    private LinearLayout layout_un_real;
    private LinearLayout layout_fail_real;
    private LinearLayout layout_finish;
    private Button btnNoReal;
    private String FLAG = "";
    private LinearLayout layout_back;
    @Override
    protected void commonInitView(View v) {
        ivBack = (ImageView) findViewById(R.id.left_image);
        tv_Title = (TextView) findViewById(R.id.tv_base_header_title);
        layout_commit = (LinearLayout) findViewById(R.id.layout_commit);
        layout_un_real = (LinearLayout) findViewById(R.id.layout_un_real);
        layout_finish = (LinearLayout) findViewById(R.id.layout_finish);
        layout_fail_real = (LinearLayout) findViewById(R.id.layout_fail_real);
        tv_Name = (TextView) findViewById(R.id.tv_name);
        tv_Sex = (TextView) findViewById(R.id.tv_sex);
        btnImmediately = (Button) findViewById(R.id.btn_immediately);
        btnAgainReal = (Button) findViewById(R.id.btn_agin);
        btnNoReal = (Button) findViewById(R.id.btn_no_real);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        tv_Right = (TextView) findViewById(R.id.right_text);
        btnFinish = (Button) findViewById(R.id.btn_finish);
        // May be null when no "flag" extra is passed; every comparison below is written as
        // "regist".equals(FLAG) so a null flag counts as not from registration.
        FLAG = getIntent().getStringExtra("flag");

    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_Title.setText("实名认证");
        // The skip text is shown only when coming from registration; otherwise it stays hidden and
        // cannot be clicked.
        if ("regist".equals(FLAG)){
            tv_Right.setVisibility(View.VISIBLE);
        }else {
            tv_Right.setVisibility(View.GONE);
        }
            tv_Right.setText("跳过");
        tv_Right.setTextColor(Color.parseColor("#ffffff"));
         btnImmediately.setOnClickListener(this);
         btnNoReal.setOnClickListener(this);
         btnAgainReal.setOnClickListener(this);
         layout_back.setOnClickListener(this);
         tv_Right.setOnClickListener(this);
         btnFinish.setOnClickListener(this);

        // The layout shown depends on the server status, so all four state layouts wait for this
        // response.
        getUserRealNameStatus();
        //注册一个广播
        IntentFilter intentFilter = new IntentFilter("com.example.refresh");
        // Any broadcast with action "com.example.refresh" reloads the status, so the page updates
        // after the ID card is submitted in UploadNumberActivity. The receiver is
        // unregistered in onDestroy.
        registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_real_name;
    }

    /*
    * 点击事件
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_immediately:
                // Without a name the identity wizard comes first; with one, the ID card is uploaded.
                Intent intent = new Intent(this, TextUtils.isEmpty(CommonUserHelper.getUserModel().realname) ? StatusStudentNameActivity.class : UploadNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.right_text:
                  Intent intent1 = new Intent(this, "1".equals(CommonUserHelper.getUserModel().identity) ? HomeActivity.class : TeacherHomeActivity.class);
                   startActivity(intent1);
                finish();
                break;
            case R.id.btn_no_real://暂不认证
            case R.id.ll_base_back:
                // Back or not-now from the registration flow goes to the home screen instead of the
                // previous screen; otherwise it just closes.
                if ("regist".equals(FLAG)){
                    Intent intent2 = new Intent(this, "1".equals(CommonUserHelper.getUserModel().identity) ? HomeActivity.class : TeacherHomeActivity.class);
                    startActivity(intent2);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.btn_agin:
                  Intent intent2 = new Intent(this, TextUtils.isEmpty(CommonUserHelper.getUserModel().realname) ? StatusStudentNameActivity.class : UploadNumberActivity.class);
                  startActivity(intent2);
                 break;
            case R.id.btn_finish:
                 Intent intent3 = new Intent(this, "1".equals(CommonUserHelper.getUserModel().identity) ? HomeActivity.class : TeacherHomeActivity.class);
                  startActivity(intent3);
                 finish();
                break;


         }
    }

    /**
     * 获取用户实名认证状态的接口
     */
    private void getUserRealNameStatus(){
        ConcurrentHashMap<String,String>params = new ConcurrentHashMap<>();
        params.put("userUUID", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_USER_REALINFO,params,okhttpCommonCallBack);
    }
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(UserRealNameBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            UserRealNameBean userRealNameBean = (UserRealNameBean) responseObj;
            // Status "0", "1", "2" and "3" each show exactly one of the four layouts and hide the
            // rest. Any other value, including null, leaves the visibility as it was.
            if ("0".equals(userRealNameBean.status)){
                layout_un_real.setVisibility(View.VISIBLE);
                layout_finish.setVisibility(View.GONE);
                layout_fail_real.setVisibility(View.GONE);
                layout_commit.setVisibility(View.GONE);
            }else if ("1".equals(userRealNameBean.status)){
                layout_commit.setVisibility(View.VISIBLE);
                layout_un_real.setVisibility(View.GONE);
                layout_finish.setVisibility(View.GONE);
                layout_fail_real.setVisibility(View.GONE);
            }else if ("2".equals(userRealNameBean.status)){
                layout_fail_real.setVisibility(View.VISIBLE);
                layout_commit.setVisibility(View.GONE);
                layout_un_real.setVisibility(View.GONE);
                layout_finish.setVisibility(View.GONE);
            }else if ("3".equals(userRealNameBean.status)){
                layout_finish.setVisibility(View.VISIBLE);
                layout_fail_real.setVisibility(View.GONE);
                layout_commit.setVisibility(View.GONE);
                layout_un_real.setVisibility(View.GONE);
                tv_Name.setText(userRealNameBean.real_name);
                //更新本地存储真实姓名
                RegisterBean registerBean = CommonUserHelper.getUserModel();
                registerBean.realname = userRealNameBean.real_name;
                //更新本地存储真实性别
                registerBean.sex  = userRealNameBean.gender;
                //更新本地实名认证信息
                registerBean.realStatus = userRealNameBean.status;
                CommonUserHelper.saveUserData(registerBean);
                // Gender "1" is shown as male; any other value, including null, is shown as
                // female.
                if ("1".equals(userRealNameBean.gender)){
                    tv_Sex.setText("男");
                }else {
                    tv_Sex.setText("女");
                }

            }

        }

        @Override
        public void onFaile(Object responseObj) {
              // Assumes the failure object is always an OkhttpException; any other type throws
              // ClassCastException here.
              ToastUtils.show(((OkhttpException)responseObj).exception,RealNameActivity.this);
        }
    };

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                getUserRealNameStatus();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("regist".equals(FLAG)){
            Intent intent2 = new Intent(this, "1".equals(CommonUserHelper.getUserModel().identity) ? HomeActivity.class : TeacherHomeActivity.class);
            startActivity(intent2);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
