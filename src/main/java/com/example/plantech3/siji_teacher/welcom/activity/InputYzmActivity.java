/*
 * Verifies the phone number with an SMS code through SMSSDK before letting the user set a
 * password. The get-code button starts a 60-second TimeCount that disables the button, then
 * requests a code for the "86" prefix; the next button submits the typed code. SMSSDK reports both
 * operations to the EventHandler that is registered in commonFunction and removed in onDestroy,
 * and that handler posts its work to mHandler so it runs on the main thread. That work sets the
 * TAG field and calls checkCode, which on a pass forwards the phone, the mode tag and the field
 * extras to InputPassWordActivity.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonPopupUtils;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

public class InputYzmActivity extends CommonBaseActivity implements View.OnClickListener {

    private EditText tv_yzm;

    private Button btn_next;

    private Button btn_get_yzm;

    private LinearLayout backLayout;

    //倒计时
    private TimeCount time;

    private String phone;

    /**
     * Mode extra passed through unchanged to InputPassWordActivity; the value "FORGET" also
     * retitles this screen.
     */
    private String tag_forget;

    private TextView tvTitle,tvPhone;

    /**
     * Written by the SMS callback and by mHandler and read by checkCode, so it must be set for the
     * current result before checkCode runs.
     */
    private int TAG = 0; //验证通过时为1
    private String id_value;
    private String id_name;
    private String name_value;
    private String name_name;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_input_yzm;
    }

    @Override
    protected void commonInitView(View baseEntranceView) {

        backLayout = (LinearLayout)findViewById(R.id.ll_base_back);

        tv_yzm = (EditText)findViewById(R.id.tv_yzm);

        btn_get_yzm = (Button)findViewById(R.id.btn_getyzm);

        tvPhone = (TextView)findViewById(R.id.tv_phone);

        btn_next = (Button)findViewById(R.id.btn_next);

        tvTitle = (TextView)findViewById(R.id.tv_base_header_title);

        phone = getIntent().getStringExtra("phone");

        tag_forget = getIntent().getStringExtra("TAG");

        tvPhone.setText(phone);
        // 60000 ms in 1000 ms steps, so onTick fires about once per second for one minute.
        time = new TimeCount(60000, 1000);

        // Written as "FORGET".equals, so a missing extra just leaves the default title in place.
        if ("FORGET".equals(tag_forget)){
            tvTitle.setText("找回密码");
        }
        Intent intent=getIntent();
        id_value=intent.getStringExtra("id_value");
        id_name=intent.getStringExtra("id_name");
        name_value=intent.getStringExtra("name_value");
        name_name=intent.getStringExtra("name_name");
    }

    @Override
    protected void commonFunction() {
        //返回按钮
        backLayout.setOnClickListener(this);
        //获取验证码
        btn_get_yzm.setOnClickListener(this);
        //下一步
        btn_next.setOnClickListener(this);
        //短信平台的回调
        initMobileFunction();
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
                // The loading indicator stays up while SMSSDK checks the code; checkCode closes it
                // when the answer arrives.
                CommonLoadingUtils.getInstance().showLoading(view);

                //隐藏键盘
                SoftInputUtils.hideSoftInputFromWindow(tv_yzm,this);
                String code = tv_yzm.getText().toString();

                // An empty code closes the loading indicator at once and shows both a toast and a
                // popup, and no request is made.
                if("".equals(code)){
                    Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
                    CommonLoadingUtils.getInstance().closeFunction();
                    CommonPopupUtils.getInstance().showLoading(view, "提示", "请输入验证码");
                }else {
                    //调用短信平台进行短信验证，结果在回调里判断（checkCode）
                    SMSSDK.submitVerificationCode("86",getIntent().getStringExtra("phone"),code);
                }
                break;

            case R.id.btn_getyzm:
                // Starts the 60-second lock before the code request is made, whatever that
                // request's outcome.
                time.start();

                // The code is requested for the phone read again from the intent, the same value
                // that is stored in phone.
                SMSSDK.getVerificationCode("86", getIntent().getStringExtra("phone"), new OnSendMessageHandler() {


                    @Override
                    public boolean onSendMessage(String s, String s1) {
                        // Posting to mHandler shows the toast from the main thread, where mHandler
                        // was created.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("短信已发送，请注意查收", getApplicationContext());
                            }
                        });
                        return false;
                    }
                });

                break;
        }
    }

    /**
     * 短信平台答复验证结果之后：通过则去设置密码，否则提示验证码错误
     */
    private void checkCode() {
        // TAG is 1 only after a passing result, so every caller sets it first. On a pass, this
        // screen finishes after starting InputPassWordActivity with all the extras it reads;
        // otherwise a popup anchored on btn_next reports the wrong code.
        if(TAG==1){
            Toast.makeText(mContext,"验证成功",Toast.LENGTH_SHORT).show();
            Intent verifiedIntent = new Intent(this, InputPassWordActivity.class);
            verifiedIntent.putExtra("TAG",tag_forget);
            verifiedIntent.putExtra("phone",phone);
            verifiedIntent.putExtra("id_value",id_value);
            verifiedIntent.putExtra("id_name",id_name);
            verifiedIntent.putExtra("name_value",name_value);
            verifiedIntent.putExtra("name_name",name_name);
            startActivity(verifiedIntent);
            finish();
            CommonLoadingUtils.getInstance().closeFunction();
        }else {
            CommonLoadingUtils.getInstance().closeFunction();

            CommonPopupUtils.getInstance().showLoading(btn_next, "提示", "验证码错误");
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; a
     * message whose what is 1 sets TAG to 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TAG=1;
                    break;
            }
        }
    };


    /**
     * Builds the SMSSDK event handler and registers it; onDestroy unregisters the same instance,
     * so SMSSDK stops calling back into a finished activity.
     */
    private void initMobileFunction() {
        //初始化事件
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // Every event is handled inside a runnable on mHandler, so TAG, the toasts and
                // checkCode are all touched from the main thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        // Events 472, 467 and 463 to 465 only show a rate-limit toast and stop
                        // here, before data is inspected.
                        if(event==472){
                            ToastUtils.show("送短信验证过于频繁,请稍后再试",mContext);
                            return;
                        }
                        if(event==467){
                            ToastUtils.show("校验验证码请求频繁,请稍后再试",mContext);
                            return;
                        }
                        if(event==463||event==464||event==465){
                            ToastUtils.show("验证码请求频繁,请稍后再试",mContext);
                            return;
                        }

                        // A Throwable in data means the operation failed; only event 3 reacts, by
                        // resetting TAG so that checkCode shows the error popup, and any other
                        // failing event is dropped.
                        if (data instanceof Throwable) {
                            Throwable throwable = (Throwable) data;
                            String msg = throwable.getMessage();
                            if (event == 3) { //提交的验证码不对
                                TAG = 0;
                                checkCode();
                            }
                        } else {
                            // For event 2 with result -1, a Boolean true in data sets TAG and also
                            // sends a what-1 message that sets it again; checkCode is not called
                            // on this path.
                            if (event == 2) {
                                 if (result == -1) { //请求完成
                                     //返回结果为Boolean型，请求结果true为成功，false失败
                                     boolean result = (Boolean) data;

                                     if (result == true) {
                                         Toast.makeText(mContext,"验证成功 ",Toast.LENGTH_SHORT).show();
                                         TAG = 1; //标记
                                         Message msg = new Message();
                                         msg.what = 1;
                                         mHandler.sendMessage(msg);
                                     }
                                 }
                             } else if (event == 3) {
                                 // Any non-Throwable answer to event 3 counts as a pass. TAG is
                                 // set directly before checkCode, because the what-1 message
                                 // queued just before it is handled only after this runnable
                                 // returns.
                                 Message msg =  new Message();
                                 msg.what = 1;
                                 mHandler.sendMessage(msg);
                                 TAG = 1;
                                 checkCode();
                             }
                         }
                    }
                });
            }
        };

        SMSSDK.registerEventHandler(mEventHandler); //注册短信回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(mEventHandler);
    }

    private EventHandler mEventHandler;

    /**
     * Countdown for the get-code button: each tick disables the button and shows the whole seconds
     * left (e.g. 42999 ms shows 42), and onFinish restores the label, the clickability and the
     * background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_yzm.setText("重新获取验证码");
            btn_get_yzm.setClickable(true);
            btn_get_yzm.setBackgroundColor(Color.parseColor("#26cb8c"));
            // This replaces the plain colour background set on the line before, so the drawable is
            // what shows.
            btn_get_yzm.setBackgroundResource(R.drawable.bg_login_button_commit_press_shape);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            //用于显示计时
            btn_get_yzm.setBackgroundResource(R.drawable.bg_no_click);
            btn_get_yzm.setClickable(false);//防止重复点击
            btn_get_yzm.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }
    }
}
