/*
 * Verifies a teacher's real-name details: name, school, year of employment, certificate number and
 * certificate password. These are sent to the real-name endpoint with identity fixed at "2". The
 * school is picked in ChooseSchoolActivity and returned through onActivityResult, and the year is
 * picked from a bottom dialog of the last 30 years. The "from" extra shapes navigation: "regist"
 * makes back open the common login screen, and "info" makes a successful submit just close this
 * screen. Any other value opens the teacher home on success.
 */
package com.example.plantech3.siji_teacher.welcom.status.teacher;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.BaseBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.weight.bottomdialog.BottomDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.CommonLoginActivity;
import com.example.plantech3.siji_teacher.welcom.status.student.ChooseSchoolActivity;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.FastJsonUtil;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DiplomaActivity extends CommonBaseActivity {
    private EditText tv_num, tv_password, tvName;
    private Button btn_commit;
    private LinearLayout layout_back;
    private TextView tvSchool, tv_schoolyear;
    private List<String> list_year;
    private BottomDialog bDialog;
    /**
     * The current calendar year, refreshed each time the year picker opens; it is the first entry
     * of the list.
     */
    private int year;
    private String from;
    /**
     * Starts empty so the request carries an empty school id, not null, until a school is
     * returned. A null value would make ConcurrentHashMap.put throw.
     */
    private String schoolId="";

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_diploma;
    }

    @Override
    protected void commonInitView(View rootView) {
        tv_num = findViewById(R.id.tv_num);
        tv_password = findViewById(R.id.tv_password);
        btn_commit = findViewById(R.id.btn_comit);
        layout_back = findViewById(R.id.ll_base_back);
        tvName = findViewById(R.id.tv_name);
        tvSchool = findViewById(R.id.tv_school);
        tv_schoolyear = findViewById(R.id.tv_schoolyear);
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the sign-up flow, back opens the login screen instead of returning to the
                // previous step.
                if ("regist".equals(from)) {
                    Intent intent = new Intent(DiplomaActivity.this, CommonLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    finish();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in the order they appear, from name through school, year,
                // certificate number and password, and only the first empty one is reported.
                if (TextUtils.isEmpty(tvName.getText().toString())) {
                    ToastUtils.show("请输入你的真实姓名", DiplomaActivity.this);
                } else if (TextUtils.isEmpty(tvSchool.getText().toString())) {
                    ToastUtils.show("请选择您所在的学校", DiplomaActivity.this);
                } else if (TextUtils.isEmpty(tv_schoolyear.getText().toString())) {
                    ToastUtils.show("请选择您的入职年份", DiplomaActivity.this);
                } else if (TextUtils.isEmpty(tv_num.getText())) {
                    Toast.makeText(mContext, "请填写证书编号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tv_password.getText())) {
                    Toast.makeText(mContext, "请填写证书编号密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The indicator is closed in okhttpCommonCallBack on every reply and on
                    // failure.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    registTeacher();
                }
            }
        });
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiplomaActivity.this, ChooseSchoolActivity.class);
                // Request code 1001 matches the code onActivityResult compares against, though
                // that method tests the result code.
                startActivityForResult(intent, 1001);
            }
        });
        tv_schoolyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year list is rebuilt on each tap from the current date.
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                // 从当年起往前30年供选择
                list_year = new ArrayList<>();
                // i runs 0 to 29, so the list holds 30 years, newest first. If year is Y, the
                // entries are Y, Y-1, and so on down to Y-29.
                for (int i = 0; i < 30; i++) {
                    list_year.add(String.valueOf(year - i));
                }
                // A new dialog replaces bDialog on each tap; the callbacks below dismiss whichever
                // one is current.
                bDialog = new BottomDialog(DiplomaActivity.this, list_year, "入职年份");
                bDialog.show();
                bDialog.setCallback(new BottomDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bDialog.dismiss();
                    }

                    @Override
                    public void onSure(String content) {
                        tv_schoolyear.setText(content.toString());
                        bDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            // Closed before the code is checked, so the indicator is gone on both success and
            // error.
            CommonLoadingUtils.getInstance().closeFunction();
            BaseBean baseBean = FastJsonUtil.toBean(result.toString(), BaseBean.class);
            if ("1000".equals(baseBean.getCode())) {
                // "info" returns to the caller. Any other value, including a missing extra, goes
                // to the teacher home.
                if ("info".equals(from)) {
                    finish();
                } else {
                    Intent intent = new Intent(DiplomaActivity.this, TeacherHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Toast.makeText(mContext, baseBean.message, Toast.LENGTH_SHORT).show();
                CommonLoadingUtils.getInstance().closeFunction();
            }

        }

        @Override
        public void onFaile(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Unlike the student form, this one sends no college, department, major or class fields.
     * universityid is schoolId, which is empty until a school has been returned.
     */
    private void registTeacher() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        map.put("universityid", schoolId);
        map.put("identifity", "2");
        map.put("schoolyear", tv_schoolyear.getText().toString());
        map.put("realname", tvName.getText().toString());
        map.put("number", tv_num.getText().toString());
        map.put("loginpassword", tv_password.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.REALNAME_URL, map, okhttpCommonCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose result code is 1001 is applied, so the chooser must set that code.
        // The request code is not compared.
        if (resultCode == 1001) {
            tvSchool.setText(data.getStringExtra("university"));
            schoolId = data.getStringExtra("universityid");
        }
    }


}
