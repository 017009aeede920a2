/*
 * Collects a new phone number and submits it for the signed-in user. Tapping commit rejects an
 * empty field with a toast; otherwise it shows a loading indicator and posts the user's uuid and
 * the entered number to the user-info update endpoint. On success the callback copies the field's
 * text into the cached user model, saves it and finishes, so the calling screen picks up the new
 * number when it resumes. On failure it only closes the indicator and shows a toast.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ChangePhoneDetailActivity extends CommonBaseActivity {

    private EditText etPhone;
    private TextView tvCommit;
    private LinearLayout layout_back;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_change_phone_detail;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View instance) {
        etPhone = (EditText) findViewById(R.id.tv_phone);
        tvCommit = (TextView) findViewById(R.id.text_commit);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
    }

    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text, including spaces or letters, is
                // sent as the phone value.
                if(TextUtils.isEmpty(etPhone.getText())){
                    Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    CommonLoadingUtils.getInstance().showLoading(v);
                    changePhone();
                }
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Both branches close the loading indicator opened by the commit listener, so neither may
     * return before that call.
     */
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(RegisterBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "修改手机号成功", Toast.LENGTH_SHORT).show();
            RegisterBean registerBean = CommonUserHelper.getUserModel();
            // The field is read when the reply arrives, so the cached phone matches the field at
            // that moment rather than at submit time.
            registerBean.phone=etPhone.getText().toString();
            CommonUserHelper.saveUserData(registerBean);
            finish();
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "修改手机号失败", Toast.LENGTH_SHORT).show();
        }
    };

    private void changePhone() {
        ConcurrentHashMap<String ,String> map = new ConcurrentHashMap<>();
        // As with any ConcurrentHashMap, a null uuid throws NullPointerException here before the
        // request is made.
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        map.put("phone",etPhone.getText().toString()+"");
        OkhttpCommonClient.sentPostRequest(CommonUrl.CHANGE_USERINFO_URL, map, okhttpCommonCallBack);
    }
}
