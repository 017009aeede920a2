/*
 * Lets the user pick a sex by tapping one of two labels, which map to the codes "1" and "2". With
 * flag null or "1", the code is posted as sex to the user-update endpoint and written into the
 * cached user model once the server confirms. With any other flag, it is returned at once without
 * a request. The code is kept in the sex field because the network callback and backWithResult
 * read it after selectSex has returned.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 选择性别：1 男，2 女
 * flag为"1"（或没有flag）时保存到服务器；其他flag（注册时完善资料）只把性别广播回资料页
 */
public class UserSelectSexActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvMan, tvWoman;
    private String flag;
    private String sex;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_user_select_sex;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
        flag = intent.getStringExtra("flag");
    }

    @Override
    protected void commonInitView(View view) {
        ivBack = findViewById(R.id.left_image);
        tvMan = findViewById(R.id.tv_man);
        tvWoman = findViewById(R.id.tv_woman);
    }

    @Override
    protected void commonFunction() {
        ivBack.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_man:
                selectSex(v, "1");
                break;
            case R.id.tv_woman:
                selectSex(v, "2");
                break;
            default:
                break;
        }
    }

    private void selectSex(View v, String sex) {
        this.sex = sex;
        // A missing flag is handled the same way as "1".
        if (flag == null || "1".equals(flag)) {
            // The loading indicator is anchored to the tapped label, and both callbacks close it.
            CommonLoadingUtils.getInstance().showLoading(v);
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("uuid", CommonUserHelper.getUserModel().uuid);
            map.put("sex", sex);
            OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER, map, okhttpCommonCallBack);
        } else {
            backWithResult();
        }
    }

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The cached model changes only after a successful reply. On failure it keeps the old
            // value and the screen stays open for another tap.
            CommonUserHelper.getUserModel().sex = sex;
            CommonUserHelper.saveUserData(CommonUserHelper.getUserModel());
            backWithResult();
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) object).exception, UserSelectSexActivity.this);
        }
    };

    //把性别告诉打开本页的界面：资料页收广播，老师资料页收返回结果
    private void backWithResult() {
        Intent broadcast = new Intent("com.example.refresh");
        // The same code goes out as the broadcast extra sex and as the extra sex of result code
        // 1002, and then the screen closes.
        broadcast.putExtra("sex", sex);
        sendBroadcast(broadcast);
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(1002, intent);
        finish();
    }
}
