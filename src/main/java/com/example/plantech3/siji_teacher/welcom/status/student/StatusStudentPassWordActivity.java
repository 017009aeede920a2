/*
 * Runs the last step of student sign-up: it collects the student number and password, sends them
 * to the real-name endpoint, then logs in again to refresh the stored user. The submit click
 * checks both fields, shows a loading indicator and calls initview. initview posts the form, which
 * adds the identity tag and the school details passed in the launching intent, to
 * okhttpCommonCallBack. On code "1000", that callback calls saveLoginBean, which posts the stored
 * phone and password to the login URL. okhttpCommonCallBackLogin then saves the returned user,
 * binds the push alias and opens the home screen that matches the identity. The loading indicator
 * stays open across both requests and is closed on every failure path and when the login returns.
 */
package com.example.plantech3.siji_teacher.welcom.status.student;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.BaseBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.ChooseStatusActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.FastJsonUtil;
import com.norlenix.android.androidcommonbaselibrary.utils.MD5Utils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StatusStudentPassWordActivity extends CommonBaseActivity {
    private Button btnComit;
    private LinearLayout layout_back;
    /**
     * 密码
     */
    private EditText tvPword;
    /**
     * 学号
     */
    private EditText tvNum;
    private String str_name, str_school, str_yuan, str_xi, str_zy, str_class, str_year;

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View rootView) {
        // The student-number field is bound to the tv_password view and the password field to
        // tv_sure_password; initview reads them in these roles, as "number" and "loginpassword".
        tvNum = findViewById(R.id.tv_password);
        tvPword = findViewById(R.id.tv_sure_password);
        btnComit = findViewById(R.id.btn_comit);
        layout_back = findViewById(R.id.ll_base_back);
    }

    @Override
    protected void commonFunction() {
        btnComit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked before the password, so only one toast shows at a time.
                // The request starts only when both fields are non-empty.
                if (TextUtils.isEmpty(tvNum.getText())) {
                    Toast.makeText(mContext, "请输入你的学号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tvPword.getText())) {
                    Toast.makeText(mContext, "请输入你的学号密码", Toast.LENGTH_SHORT).show();
                } else {
                    // This indicator is not closed on success here; it stays up until the
                    // follow-up login request in okhttpCommonCallBackLogin finishes.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    initview();
                }
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Handles the real-name reply, which arrives as raw JSON text and is parsed into BaseBean
     * here.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            BaseBean baseBean = FastJsonUtil.toBean(result.toString(), BaseBean.class);
            // Only code "1000" counts as success. The indicator stays open because saveLoginBean
            // chains a second request. Any other code, such as "1001", shows the server message
            // and closes the indicator.
            if ("1000".equals(baseBean.getCode())) {
                saveLoginBean();
                Toast.makeText(mContext, baseBean.message + "正在更新信息", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, baseBean.message, Toast.LENGTH_SHORT).show();
                CommonLoadingUtils.getInstance().closeFunction();
            }
        }

        @Override
        public void onFaile(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Every intent extra read here must be present, because ConcurrentHashMap.put throws
     * NullPointerException on a null value. The identity is the static
     * ChooseStatusActivity.STATUS_TAG turned into text.
     */
    private void initview() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // 用户uuid
        map.put("uuid", CommonUserHelper.getUserModel().getUuid());
        // 注册的身份
        map.put("identifity", ChooseStatusActivity.STATUS_TAG + "");
        // 真实姓名
        map.put("realname", getIntent().getStringExtra("name"));
        // 所在的大学ID
        map.put("universityid", getIntent().getStringExtra("school"));
        // 所在的学院
        map.put("collegeid", getIntent().getStringExtra("yuan"));
        // 所在的系
        map.put("collsystemid", getIntent().getStringExtra("xi"));
        // 所学的专业
        map.put("majorid", getIntent().getStringExtra("zy"));
        // 所在的班级ID
        map.put("classifyid", getIntent().getStringExtra("class"));
        // 入学年份
        map.put("schoolyear", getIntent().getStringExtra("year"));

        // 编号 教资编号、证书编号、学号
        map.put("number", tvNum.getText().toString());
        // 登录密码
        map.put("loginpassword", tvPword.getText().toString());
        // The reply is delivered to okhttpCommonCallBack, which decides whether the login refresh
        // runs.
        OkhttpCommonClient.sentPostRequest(CommonUrl.REALNAME_URL, map, okhttpCommonCallBack);
    }

    /**
     * Built with RegisterBean.class, so onSuccess receives an object it casts straight to
     * RegisterBean instead of parsing text.
     */
    OkhttpCommonCallBack okhttpCommonCallBackLogin = new OkhttpCommonCallBack(RegisterBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            if (result != null) {
                RegisterBean model = (RegisterBean) result;
                // The user is saved before the identity check because the check reads it back
                // through CommonUserHelper.getUserModel().
                CommonUserHelper.saveUserData(model);
                //极光推送绑定别名
                JPushInterface.setAlias(mContext, 0, model.uuid);
                // Identity "1" opens the student home and "2" the teacher home. Any other value
                // leaves this screen open with no navigation.
                if ("1".equals(CommonUserHelper.getUserModel().identity)) {
                    Intent intent = new Intent(StatusStudentPassWordActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if ("2".equals(CommonUserHelper.getUserModel().identity)) {
                    Intent intent = new Intent(StatusStudentPassWordActivity.this, TeacherHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                ToastUtils.show("登录失败 数据异常", mContext);
            }
        }

        @Override
        public void onFaile(Object result) {
            // The real-name step has already succeeded by this point, so a failed login sends the
            // user to the plain login screen rather than back to this form.
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "更新信息失败", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(StatusStudentPassWordActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Logs in with the phone and password already held in the stored user model. signuid is a
     * fresh random UUID, signtimes is the current time in milliseconds, and signflag is the MD5 of
     * the UUID text followed by a second reading of the current time.
     */
    private void saveLoginBean() {
        String unionId = UUID.randomUUID().toString();

        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("phone", CommonUserHelper.getUserModel().phone);
        map.put("passwords", CommonUserHelper.getUserModel().password + "");
        map.put("signtimes", System.currentTimeMillis() + "");
        map.put("signuid", unionId);
        map.put("signflag", MD5Utils.getMD5(unionId + System.currentTimeMillis()));
        OkhttpCommonClient.sentPostRequest(CommonUrl.LOGION_URL, map, okhttpCommonCallBackLogin);
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_status_student_pass_word;
    }
}
