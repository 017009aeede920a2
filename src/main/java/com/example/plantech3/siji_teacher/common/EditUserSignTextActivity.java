/*
 * Screen for editing the user's signature, limited to num characters with a live count of
 * characters left. On submit the keyboard is hidden first. If flag is null or "1", the screen
 * posts uuid and sign to CommonUrl.UPDATE_USER; on success it writes the sign into the cached user
 * model, saves it and broadcasts it under action com.example.refresh before closing. With any
 * other flag it skips the server, only broadcasts the text and closes. A server error closes the
 * loading indicator and shows the exception text.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 编辑个性签名：flag为"1"（或没有flag）时直接保存到服务器，否则只把签名广播回资料页
 */
public class EditUserSignTextActivity extends CommonBaseActivity {
    private ImageView ivBack;
    private TextView tvComit;
    private EditText tvSign;
    /**
     * Maximum signature length in characters, used both by the counter and by the trimming.
     */
    private int num = 20;
    private TextView tvNum;
    /**
     * Read from the intent; null is handled the same as "1".
     */
    private String flag;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_edit_user_sign_text;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
        flag = intent.getStringExtra("flag");
    }

    @Override
    protected void commonInitView(View view) {
        ivBack = findViewById(R.id.left_image);
        tvComit = findViewById(R.id.right_text);
        tvNum = findViewById(R.id.tv_num);
        tvSign = findViewById(R.id.tv_edit_name);
    }

    @Override
    protected void commonFunction() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSign.addTextChangedListener(new TextWatcher() {

            // Holds the sequence passed to beforeTextChanged; afterTextChanged compares its length
            // with num.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取剩余的字数
                int remaining = num - s.length();
                tvNum.setText(remaining + "");
                selectionStart = tvSign.getSelectionStart();
                selectionEnd = tvSign.getSelectionEnd();
                if (temp.length() > num) {
                    // Removes the overflow just before the cursor: with 23 characters and the
                    // cursor at 10, excess is 3, characters 7 to 9 are deleted and the cursor goes
                    // back to 7. Math.max starts the deletion at 0 when the cursor is closer to
                    // the start than the excess.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // setText runs this watcher again on the trimmed text, which refreshes the
                    // counter; setSelection then puts the cursor where the removed text was.
                    tvSign.setText(s);
                    tvSign.setSelection(tempSelection);
                }
            }
        });

        tvComit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.hideSoftInputFromWindow(tvSign, EditUserSignTextActivity.this);
                if (flag == null || "1".equals(flag)) {
                    // The loading indicator stays up until the callback closes it, on success or
                    // on failure.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    changeSign();
                } else {
                    // Local path: the text goes back only by broadcast, and nothing is saved to
                    // the server or to the cached user.
                    Intent intent = new Intent("com.example.refresh");
                    intent.putExtra("sign", tvSign.getText().toString());
                    sendBroadcast(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Callback used by changeSign; the response is mapped to StudentInfoBean, but onSuccess uses
     * only the edited text, not the response body.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object response) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The cached user is updated and saved before the broadcast, so a receiver that
            // reloads the user already sees the new sign.
            CommonUserHelper.getUserModel().sign = tvSign.getText().toString();
            CommonUserHelper.saveUserData(CommonUserHelper.getUserModel());
            Intent intent = new Intent("com.example.refresh");
            intent.putExtra("sign", tvSign.getText().toString());
            sendBroadcast(intent);
            finish();
        }

        @Override
        public void onFaile(Object error) {
            // The error object is cast to OkhttpException, and its exception field becomes the
            // toast text.
            OkhttpException e = (OkhttpException) error;
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(e.exception, EditUserSignTextActivity.this);
        }
    };

    //修改个性签名
    private void changeSign() {
        // ConcurrentHashMap does not accept null values, so a null uuid from the cached user
        // throws NullPointerException here; the sign is the current text, at most num characters
        // after trimming.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", CommonUserHelper.getUserModel().getUuid());
        map.put("sign", tvSign.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER, map, okhttpCommonCallBack);
    }

    @Override
    protected void commonDelayFunction() {

    }
}
