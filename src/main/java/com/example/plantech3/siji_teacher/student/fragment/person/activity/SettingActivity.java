/*
 * Settings screen with rows for the phone number, cache cleaning, help, about and logout. Its
 * appearance depends on the caller and on the stored identity. commonInitView binds and styles the
 * views, commonFunction routes their clicks to onClick, and onClick either opens another page or
 * starts the logout. Logout goes through a confirmation dialog; quitLogin then posts the user
 * uuid, and the success callback opens the login page, stops push, blanks the stored password and
 * closes this page.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.AboutSiJiActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.PhoneNumberActivity;
import com.example.plantech3.siji_teacher.teacher.activity.TeacherHelpActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.ChooseStatusActivity;
import com.example.plantech3.siji_teacher.welcom.activity.CommonLoginActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SettingActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout layout_About;
    private RelativeLayout layout_Change;
    private RelativeLayout layout_Clean;
    private RelativeLayout layout_Number;
    private TextView btn_quit;//退出登录按钮
    private HomeActivity homeActivity;
    private TextView bottom_line;
    private TextView top_line;
    private LinearLayout layout;
    private RelativeLayout layout_title;
    private RelativeLayout layout_helps;
    /**
     * A new Handler is created and stored here on each click of the cache row.
     */
    private Handler handler;

    @Override
    protected void commonInitView(View v) {
        tvTitle = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_Number = (RelativeLayout) findViewById(R.id.layout_number);
        layout_Clean = (RelativeLayout) findViewById(R.id.layout_clean);
        layout_About = (RelativeLayout) findViewById(R.id.layout_about);
        layout_helps = (RelativeLayout) findViewById(R.id.layout_helps);
        layout_Change = (RelativeLayout)findViewById(R.id.layout_change);
        // The change-identity row is hidden from the start, although commonFunction still sets its
        // listener.
        layout_Change.setVisibility(View.GONE);
        btn_quit = (TextView) findViewById(R.id.btn_quit);//退出登录按钮
        bottom_line = (TextView) findViewById(R.id.bottom_line);
        top_line = (TextView) findViewById(R.id.top_line);
        layout = (LinearLayout) findViewById(R.id.layout);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        //判断是学生还是老师设置不同的显示内容和背景
        if (getIntent().getStringExtra("type").equals("teacher")) {
            layout_helps.setVisibility(View.GONE);
            bottom_line.setVisibility(View.GONE);
            top_line.setVisibility(View.GONE);
        }else {
            layout_helps.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.VISIBLE);
            top_line.setVisibility(View.VISIBLE);
        }
        // Identity "2" uses the theme color resource as the background. Every other identity uses
        // the themecolor drawable, for both the page and the title bar.
        if ("2".equals(CommonUserHelper.getUserModel().identity)){
            layout.setBackgroundResource(R.color.theme);
            layout_title.setBackgroundResource(R.color.theme);
        }else {
            layout.setBackgroundResource(R.drawable.themecolor);
            layout_title.setBackgroundResource(R.drawable.themecolor);
        }
    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");
        layout_Change.setOnClickListener(this);
        layout_About.setOnClickListener(this);
        layout_helps.setOnClickListener(this);
        layout_Clean.setOnClickListener(this);
        layout_Number.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_setting;
    }

    /*
    * 点击事件
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image reaches this case because commonFunction registers this activity as
            // its click listener.
            case R.id.left_image:
                finish();
                break;
            case R.id.layout_change:
                Intent intent = new Intent(this, ChooseStatusActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about:
                Intent intent2 = new Intent(this, AboutSiJiActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_helps: //帮助与反馈
                // Help needs a stored real name. When it is null or empty, HomeActivity's dialog
                // is shown and the method returns before TeacherHelpActivity is opened.
                String trueNama = CommonUserHelper.getUserModel().realname;
                if (TextUtils.isEmpty(trueNama)) {
                    homeActivity = new HomeActivity();
                    homeActivity.showDialog(mContext);
                    return;
                }
                Intent intent7 = new Intent(this, TeacherHelpActivity.class);
                // From this screen the help page always receives "student" as its type, whichever
                // side opened the settings.
                intent7.putExtra("type", "student");
                startActivity(intent7);
                break;
            case R.id.layout_clean:
                // The loading view and a first toast appear right away. The Handler is created on
                // the main thread inside onClick, so its Runnable also runs there and, 4000 ms
                // later, closes the loading view and shows the second toast.
                CommonLoadingUtils.getInstance().showLoading(v);
                ToastUtils.show("正在清理，请稍等。。。",mContext);
                handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run() {
                        CommonLoadingUtils.getInstance().closeFunction();
                        ToastUtils.show("已清除本地缓存",mContext);
                    }
                }, 4000);
                break;
            case R.id.layout_number:
                Intent intent3 = new Intent(this, PhoneNumberActivity.class);
                startActivity(intent3);
                break;
            case R.id.btn_quit://退出登录按钮
                showDialogs();
                break;
        }
    }

    /**
     * 退出登录弹框
     */
    public void showDialogs() {
        // The builder uses the activity context, so the dialog is attached to this page's window.
        final AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("消息提示");
        builder.setMessage("确定退出登录？");
        // Confirming shows loading anchored on btn_quit and then sends the logout request. Both
        // outcomes of okhttpCommonCallBack close that loading view.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                CommonLoadingUtils.getInstance().showLoading(btn_quit);
                quitLogin();
            }
        });
        // Cancelling only dismisses the dialog; no request is sent.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
    发送请求退出登录
     */
    public void quitLogin(){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<>();
        // The logout request identifies the user by the stored uuid under the key "useruuid".
        params.put("useruuid",CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_LOGIN_INFO,params,okhttpCommonCallBack);
    }

    /**
     * On success the login page is started before this page finishes. Push is stopped, and only
     * the password field of the stored model is blanked before saving, so the rest of the account
     * data stays stored.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            Intent intent = new Intent(SettingActivity.this,CommonLoginActivity.class);
            startActivity(intent);
            JPushInterface.stopPush(mContext);
            //退出登录清空本地存储的密码
            RegisterBean registerBean = CommonUserHelper.getUserModel();
            registerBean.password = "";
            CommonUserHelper.saveUserData(registerBean);
            finish();
        }

        // On failure the loading view closes and the error text is shown. The stored password is
        // left as it is.
        @Override
        public void onFaile(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)responseObj).exception,SettingActivity.this);
        }
    };

    /*
  发送请求退出登录（不跳转登录页）
   */
    public void quitLogin2(){
        // This sends the same request as quitLogin, but the answer goes to quitCallBack, which
        // ends with finish() and opens no login page.
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<>();
        params.put("useruuid",CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_LOGIN_INFO,params,quitCallBack);
    }
    /**
     * Performs the same steps as okhttpCommonCallBack except starting CommonLoginActivity: it
     * closes loading, stops push, blanks and saves the password, and finishes.
     */
    OkhttpCommonCallBack quitCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            JPushInterface.stopPush(mContext);
            //退出登录清空本地存储的密码
            RegisterBean registerBean = CommonUserHelper.getUserModel();
            registerBean.password = "";
            CommonUserHelper.saveUserData(registerBean);
            finish();
        }
        @Override
        public void onFaile(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)responseObj).exception,SettingActivity.this);
        }
    };
}
