/*
 * Lets a signed-in user change the password through two entry fields, a checkbox that reveals or
 * masks both, and a commit button. Commit checks that the old and then the new password are
 * non-empty, shows a loading indicator and posts uuid, old and new password to the change-password
 * endpoint. The shared callback closes the indicator on either outcome. On success it writes the
 * new password into the cached user model, saves it and finishes; on failure it only shows a
 * toast, so the user can retry.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ChangePassWordActivity extends CommonBaseActivity {

    private LinearLayout mBack;
    private EditText tv_now_word,tv_past_word;
    private CheckBox checkBox;
    private Button btnCommit;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_change_pass_word;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View instance) {
        mBack = (LinearLayout) findViewById(R.id.ll_base_back);
        tv_now_word = (EditText) findViewById(R.id.tv_now_password);
        tv_past_word = (EditText) findViewById(R.id.tv_past_password);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        btnCommit = (Button) findViewById(R.id.btn_comit);
    }

    @Override
    protected void commonFunction() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One listener drives both fields, so they are always shown or masked together;
        // HideReturnsTransformationMethod shows plain text, while PasswordTransformationMethod
        // replaces each character with a dot.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    tv_now_word.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tv_past_word.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    tv_now_word.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tv_past_word.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is checked first, so with both fields empty only the
                // old-password prompt appears and no request is sent.
                if (TextUtils.isEmpty(tv_past_word.getText())){
                    Toast.makeText(mContext,"请输入旧密码",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(tv_now_word.getText())){
                    Toast.makeText(mContext,"请输入新密码",Toast.LENGTH_SHORT).show();
                }else {
                    // The indicator is closed only inside okhttpCommonCallBack, so every request
                    // started here must reach onSuccess or onFaile.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    changePassWord();
                }
            }
        });

    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Created once with the activity and reused for every submit; its methods read the activity's
     * fields at callback time, not when the request was sent.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(RegisterBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            RegisterBean registerBean = CommonUserHelper.getUserModel();
            // The text is read again here rather than captured at submit, so the saved password is
            // whatever the new-password field holds when the reply arrives.
            registerBean.password= tv_now_word.getText().toString()+"";
            CommonUserHelper.saveUserData(registerBean);
            Toast.makeText(mContext,"修改密码成功",Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext,"修改密码失败",Toast.LENGTH_SHORT).show();
        }
    };

    private void changePassWord() {
        // ConcurrentHashMap rejects null keys and values, so a null uuid in the cached user model
        // throws NullPointerException here before any request is sent.
        ConcurrentHashMap<String ,String> map = new ConcurrentHashMap<>();
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        map.put("oldpass",tv_past_word.getText().toString()+"");
        map.put("newpass",tv_now_word.getText().toString()+"");
        OkhttpCommonClient.sentPostRequest(CommonUrl.CHANGEPASSWORD, map, okhttpCommonCallBack);
    }
}
