/*
 * Shows the phone-and-password login form, offers WeChat login, registration and password reset,
 * and checks whether a newer app build exists. A tap on login checks the two fields, shows a
 * loading view and posts the credentials with a random signature. Its success callback stores the
 * account in registerBean and posts the account and device id as a second report. Only after that
 * report succeeds is the user saved, tagged for push and routed by identity. A login_app broadcast
 * or a finished route closes this screen.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.Upgrade;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.UpgradeDialog;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;
import com.example.plantech3.siji_teacher.wxapi.WXEntryActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.MD5Utils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginTwoActivity extends CommonBaseActivity {

    private Button btnLogin;
    private TextView tvRegist;
    private TextView tvForget_PassWord;
    private TextView tvWeixin;
    private EditText tvPassWord;
    private EditText tvPhone;
    /**
     * Last phone text submitted; initview reads the field again rather than this copy.
     */
    private String strPhone;
    /**
     * Fresh random UUID for each login attempt, feeding both signuid and signflag.
     */
    private String uniqueId;
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Account returned by the login request, kept so reportLoginCallBack can save it and read its
     * identity and number.
     */
    private RegisterBean registerBean;
    private LinearLayout ll_finish;
    private RelativeLayout mRootRelativeLayout;
    private LoginReciver mLoginReciver;
    /**
     * Reference time that the pause before reporting a successful login is measured from.
     */
    private long mPreTime;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_login_two_activity;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
        // requestWindowFeature must run before any content is set, so this hook has to be called
        // before the layout is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void commonInitView(View view) {
        tvRegist = (TextView) findViewById(R.id.tv_regist);
        tvForget_PassWord= (TextView) findViewById(R.id.forget_password);
        ll_finish= (LinearLayout) findViewById(R.id.ll_finish);
        tvWeixin = (TextView) findViewById(R.id.tv_weixin_login);
        btnLogin= (Button) findViewById(R.id.btn_login);
        mRootRelativeLayout = (RelativeLayout) findViewById(R.id.layout);
        // Also hides the status bar through the root view, on top of the window flag set earlier.
        mRootRelativeLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        tvPassWord = (EditText) findViewById(R.id.tv_password);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        // Checks for an update as soon as the views exist; onResume repeats the check.
        upgrade();

    }

    @Override
    protected void commonFunction() {
        tvRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginTwoActivity.this,RegistActivity.class);
                // Registration gets placeholder "1" values here, which it forwards unchanged to
                // the code entry screen.
                intent.putExtra("id_value","1");
                intent.putExtra("id_name","1");
                intent.putExtra("name_value","1");
                intent.putExtra("name_value","1");
                startActivity(intent);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //隐藏自带密码的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before any toast or loading view appears.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                strPhone = tvPhone.getText().toString();
                String passwordstr=  tvPassWord.getText().toString();
                // Only exactly empty text is rejected; a field holding only spaces passes and is
                // sent to the server.
                if("".equals(strPhone)){
                    Toast.makeText(getApplicationContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if("".equals(passwordstr)){
                    Toast.makeText(getApplicationContext(),"请输入密码",Toast.LENGTH_SHORT).show();
                }else{
                    // The loading view stays up until a callback closes it: login failure, report
                    // failure or either upgrade callback.
                    CommonLoadingUtils.getInstance().showLoading(view);
                    initview();
                }
            }

        });
        tvForget_PassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginTwoActivity.this,ForgetActivity.class);
                startActivity(intent);
            }
        });
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信登录：向微信请求授权，微信的答复交给 WXEntryActivity
                IWXAPI api = WXAPIFactory.createWXAPI(LoginTwoActivity.this, WXEntryActivity.WEIXIN_APP_ID, true);
                api.registerApp(WXEntryActivity.WEIXIN_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access; WeChat returns the state value
                // unchanged with its answer, tying the answer to this request.
                req.scope = "snsapi_userinfo";
                req.state = "siji_login";
                api.sendReq(req);
            }
        });

    }

    @Override
    protected void commonDelayFunction() {
        mLoginReciver = new LoginReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_app");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so the two must stay together.
        registerReceiver(mLoginReciver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoginReciver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the update check each time the screen comes back to the foreground.
        upgrade();
    }

    /*
        登录
     */
    private void initview() {
        uniqueId = UUID.randomUUID().toString();
        ConcurrentHashMap<String,String> data=new ConcurrentHashMap<>();
        String times=""+System.currentTimeMillis();
        // The device id is read from system settings; the "" + prefix below turns a null id into
        // the text "null", because ConcurrentHashMap throws on null values.
        String uuid= Settings.System.getString(getContentResolver(),Settings.System.ANDROID_ID);
        data.put("phone",tvPhone.getText().toString());
        data.put("passwords",tvPassWord.getText().toString());
        data.put("signtimes",""+times);
        data.put("signuid",uniqueId.replaceAll("-",""));
        data.put("sessionid",""+uuid);
        // signflag ties signuid and signtimes together: the MD5 of the 32 hex characters of the
        // UUID without its four dashes, followed directly by the millisecond timestamp text.
        data.put("signflag",MD5Utils.md5(uniqueId.replaceAll("-","")+times));
        // The response is parsed as RegisterBean and handed to okhttpCommonCallBack.
        OkhttpCommonClient.sentPostRequest(CommonUrl.LOGION_URL,data,okhttpCommonCallBack);
    }

    /*
        升级
     */
    private void upgrade() {
        ConcurrentHashMap<String,String> data=new ConcurrentHashMap<>();
        data.put("platform","0");
        // The result goes to upgradeCallBack, which compares version codes.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_UPGRADE_LATEST,data,upgradeCallBack);
    }

    /**
     * 初始化popuwindow
     */
    private void initPopuWindow() {
        // Built once and reused, so later failures only show it again.
        if(popupWindow==null){
            // Inflated without a parent; its size comes from the MATCH_PARENT values given to the
            // PopupWindow.
            contentView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.longin_faile_pop,null);
            popupWindow=new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Button btnSure = (Button) contentView.findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // With both flags set, a tap outside or the back key closes the popup as well as btnSure.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Centred on the decor view and sized to fill the screen.
        popupWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);//显示PopupWindow
        popupWindow.update();

    }

    private class LoginReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //登录成功跳转
            if(TextUtils.equals(intent.getAction(),"login_app")){
                finish();
            }
        }
    }
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(RegisterBean.class) {

        @Override
        public void onSuccess(final Object object) {
            long diffTime = System.currentTimeMillis()-mPreTime;
            long delay = 0;
            if(diffTime<1500){
                // Keeps at least 1500 ms between mPreTime and the report: a diffTime of 400 gives
                // a delay of 1100, and a diffTime of 1500 or more gives 0.
                delay = 1500 - diffTime;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null result only shows a toast; no report is sent.
                    if(object != null){
                        RegisterBean registerBean = (RegisterBean) object;
                        // Second request; nothing is saved until it succeeds.
                        reportLogin(registerBean);

                    }else {
                        ToastUtils.show("登录失败 数据异常", mContext);
                    }
                }
            },delay);
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            //登录失败，跳出pop
            initPopuWindow();
        }
    };

    OkhttpCommonCallBack upgradeCallBack = new OkhttpCommonCallBack(Upgrade.class) {

        @Override
        public void onSuccess(Object object) {
            // Closes the shared loading view, including one opened by a login tap.
            CommonLoadingUtils.getInstance().closeFunction();
            Upgrade upgrade = (Upgrade) object;
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // The app's own package info supplies the installed versionCode.
                packageInfo= packageManager.getPackageInfo(getPackageName(),0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            int curVersion = packageInfo.versionCode;
            // parseInt throws NumberFormatException on a non-numeric versionCode. For example,
            // installed 5 and server "7" shows the dialog with upgrade.url and upgrade.changes; an
            // equal or lower value shows nothing.
            int newVersion = Integer.parseInt(upgrade.versionCode);
            if (curVersion<newVersion){
                UpgradeDialog upgradeDialog = new UpgradeDialog(LoginTwoActivity.this,upgrade.url,upgrade.changes);
                upgradeDialog.show();
            }
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
        }
    };

    /**
     * 上报登录信息
     */
    private void reportLogin(RegisterBean registerBean){
        // Stored in a field because the report callback receives only the report response, not the
        // account.
        this.registerBean = registerBean;
        ConcurrentHashMap<String,String> data=new ConcurrentHashMap<>();
        String uuid= Settings.System.getString(getContentResolver(),Settings.System.ANDROID_ID);
        // The "" + prefix turns a null uuid into the text "null" instead of a null map value.
        data.put("useruuid",""+registerBean.uuid);
        data.put("sessionid",""+uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_LOGIN_INFO,data,reportLoginCallBack);
    }
    OkhttpCommonCallBack reportLoginCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object object) {
            // Saving happens only here, so a failed report leaves no user stored.
            CommonUserHelper.saveUserData(registerBean);
            // The push alias is set from the response before routing, then set again below from
            // the model read back from CommonUserHelper after saving.
            JPushInterface.setAlias(mContext,0,registerBean.uuid);
            // Identity "1" goes to the student home and "-1" to the identity choice; for anyone else a
            // missing or empty number sends the user to diploma entry with from=login, otherwise to
            // the teacher home screen.
            if("1".equals(registerBean.identity)){
                startActivity(new Intent(LoginTwoActivity.this,HomeActivity.class));
            }else if("-1".equals(registerBean.identity)){
                startActivity(new Intent(LoginTwoActivity.this,ChooseStatusActivity.class));
            }else if(registerBean.number == null || registerBean.number == "" || registerBean.number.equals("")){
                Intent intent = new Intent(LoginTwoActivity.this,DiplomaActivity.class);
                intent.putExtra("from","login");
                startActivity(intent);
            }else{
                Intent intent = new Intent(LoginTwoActivity.this,TeacherHomeActivity.class);
                startActivity(intent);
                finish();
            }
            // Every branch finishes this screen, so the user cannot go back to the login form from
            // any target.
            finish();

            JPushInterface.setAlias(mContext,0,CommonUserHelper.getUserModel().uuid);
        }

        @Override
        public void onFaile(Object object) {
            // registerBean stays set but unsaved, and the form remains open for another try.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("登陆失败",LoginTwoActivity.this);
        }
    };
}
