/*
 * Lets the user choose a password after SMS verification and sends it to the server, either to
 * reset a forgotten password or to register a new teacher account. The "TAG" intent extra picks
 * the mode: "FORGET" relabels the button, shows the reset layout and routes the click to
 * initviewForget, and any other value routes it to initviewRegist. Both request builders read the
 * phone and the optional field extras captured in commonInitView and post through
 * OkhttpCommonClient. Their callbacks close the loading indicator, then either return to
 * LoginActivity after a reset or save the user and open DiplomaActivity after registration.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.CommonPopupUtils;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.App;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.LogUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.MD5Utils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InputPassWordActivity extends CommonBaseActivity implements View.OnClickListener {

    private EditText tv_first;
    private EditText tv_second;

    private Button btn_next;

    private Button btn_get_yzm;

    private LinearLayout backLayout;

    private String phone;

    /**
     * Compared with "FORGET" by calling equals on it, so the "TAG" extra has to be present when
     * the screen opens.
     */
    private String TAG; //"FORGET":忘记密码，其他:注册
    private LinearLayout layout_forget;

    /**
     * A fresh random UUID for each registration attempt, sent as signuid and folded into signflag.
     */
    private String uniqueId;

    /**
     * Reference time for the minimum loading duration in the register callback, where elapsed time
     * is measured from this value.
     */
    private long mPreTime;

    /**
     * Optional extra form field read from the intent: id_value and name_value become request keys
     * and id_name and name_name their values, unless id_name is "1".
     */
    private String id_value;
    private String id_name;
    private String name_value;
    private String name_name;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_input_pass_word;
    }

    @Override
    protected void commonInitView(View baseEntranceView) {
        backLayout = (LinearLayout)findViewById(R.id.ll_base_back);

        btn_next = (Button)findViewById(R.id.btn_next);

        tv_first = (EditText)findViewById(R.id.tv_password);

        tv_second = (EditText)findViewById(R.id.tv_sure_password);

        layout_forget = (LinearLayout)findViewById(R.id.layout_forget);

        phone =getIntent().getStringExtra("phone");

        TAG = getIntent().getStringExtra("TAG");

        if (TAG.equals("FORGET")){
            btn_next.setText("登陆");
            layout_forget.setVisibility(View.VISIBLE);

        }else {
            layout_forget.setVisibility(View.GONE);
        }

        Intent intent=getIntent();
        id_value=intent.getStringExtra("id_value");
        id_name=intent.getStringExtra("id_name");
        name_value=intent.getStringExtra("name_value");
        name_name=intent.getStringExtra("name_name");

    }

    @Override
    protected void commonFunction() {
        backLayout.setOnClickListener(this);

        btn_next.setOnClickListener(this);
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.btn_next:
                String password = tv_first.getText().toString();
                String passwordagain = tv_second.getText().toString();

                // Reset mode requires both fields to be filled and identical, applies no length
                // limit, and shows no loading indicator before the request.
                if (TAG.equals("FORGET")){
                    if (password.equals("")){  //第一次密码
                        CommonPopupUtils.getInstance().showLoading(view, "提示", "请输入您的密码");
                    }else if (passwordagain.equals("")){ //第二次密码
                        CommonPopupUtils.getInstance().showLoading(view, "提示", "请输入您的确认密码");
                    }else if (password.equals(passwordagain)){  //两次密码一致
                        initviewForget();
                    }else {
                        CommonPopupUtils.getInstance().showLoading(view, "提示", "两次输入的密码不一致");
                    }
                }else {
                    // Register mode checks only the first field: an empty value, or one shorter
                    // than 6 characters (e.g. "abc12" with 5), shows a popup, and the confirmation
                    // field is not compared.
                    if (password.equals("")){
                        CommonPopupUtils.getInstance().showLoading(view, "提示", "请输入您的密码");
                    }else if (!password.equals("") && password.length()<6){ //第一次密码
                        CommonPopupUtils.getInstance().showLoading(view, "提示", "mi");
                    }else {
                        // The loading indicator is shown before the request and closed by either
                        // branch of okhttpCommonCallBack.
                        CommonLoadingUtils.getInstance().showLoading(view);
                        initviewRegist();
                    }
                }

                break;
        }
    }

    private void initviewForget() {
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();

        concurrentHashMap.put("phone",phone);

        // The password is MD5-hashed by MD5Utils before it is sent for the reset.
        concurrentHashMap.put("password", MD5Utils.getMD5(tv_first.getText().toString()));

        OkhttpCommonClient.sentPostRequest(CommonUrl.FORGET_PASSWORD_URL, concurrentHashMap, okhttpCommonCallBackForget);
    }

    private void initviewRegist() {

        uniqueId = UUID.randomUUID().toString();

        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();

        // 使用ANDROID_ID
        String mAndroidID = Settings.System.getString(getContentResolver(), "android_id");
        // When id_name is "1" the extra pair is left out; otherwise id_value and name_value are
        // used as keys and must be non-null, because ConcurrentHashMap rejects null keys and
        // values.
        if(!id_name.equals("1")){
            concurrentHashMap.put(id_value,id_name);
            concurrentHashMap.put(name_value,name_name);
        }

        concurrentHashMap.put("identity","2");

        concurrentHashMap.put("phone",phone);

        // The device's android_id setting is sent as the session id; appending "" turns a null
        // result into the text "null" rather than a null value that the map would reject.
        concurrentHashMap.put("sessionid",mAndroidID+"");

        concurrentHashMap.put("passwords", tv_first.getText().toString());

        concurrentHashMap.put("signtimes", System.currentTimeMillis()+"");

        concurrentHashMap.put("signuid", uniqueId);

        // MD5 of uniqueId followed by the current time in milliseconds.
        concurrentHashMap.put("signflag", MD5Utils.getMD5(uniqueId + System.currentTimeMillis()));


        OkhttpCommonClient.sentPostRequest(CommonUrl.REGISTER_URL, concurrentHashMap, okhttpCommonCallBack);
    }

    /**
     * Reset callback: on success it shows a toast, finishes this screen and opens LoginActivity;
     * on failure it shows the message carried by the OkhttpException.
     */
    OkhttpCommonCallBack okhttpCommonCallBackForget = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("修改密码成功", InputPassWordActivity.this);
            finish();
            Intent intent = new Intent(InputPassWordActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFaile(Object obj) {
            ToastUtils.show(((OkhttpException) obj).exception, InputPassWordActivity.this);
        }
    };
    /**
     * 注册请求回调
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(RegisterBean.class) {
        @Override
        public void onSuccess(final Object obj) {
            // Keeps the loading indicator up for at least 1500 ms counted from mPreTime: if 400 ms
            // have passed the runnable waits 1100 ms, and at 1500 ms or more it runs with no
            // delay.
            long elapsed = System.currentTimeMillis() - mPreTime;

            long delayTime = 0;
            if (elapsed < 1500) {
                delayTime = 1500 - elapsed;
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonLoadingUtils.getInstance().closeFunction();
                    // The callback is built with RegisterBean.class, so a non-null result is cast
                    // to RegisterBean and stored through CommonUserHelper before the next screen
                    // opens; a null result falls through to the failure toast.
                    if (obj != null) {
                        CommonUserHelper.saveUserData((RegisterBean) obj);
                        LogUtils.d(CommonUserHelper.getUserModel().toString() + "=======>");
                        ToastUtils.show("注册成功", mContext);

                        Intent intent = new Intent();
                        // Broadcasts the "login_app" action through the application context, so
                        // any receiver registered for that action is notified after the user data
                        // has been saved.
                        intent.setAction("login_app");
                        App.getInstance().sendBroadcast(intent);

                        finish();

                        // The "from" extra set to "regist" marks this launch of DiplomaActivity as
                        // coming from registration.
                        Intent intent1 = new Intent(InputPassWordActivity.this, DiplomaActivity.class);
                        intent1.putExtra("from","regist");
                        startActivity(intent1);
                    } else {
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, delayTime);
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, InputPassWordActivity.this);
        }
    };
}
