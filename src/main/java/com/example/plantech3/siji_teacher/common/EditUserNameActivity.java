/*
 * Screen for editing a name, limited to 20 characters with a live remaining-count label; the
 * result is delivered in one of two ways chosen by the intent's "flag" extra. With flag "1", it
 * posts the uuid and new name to the user-info update endpoint. On success it broadcasts a
 * refresh, closes itself and updates the cached user model. With flag "2", it skips the server and
 * puts the name directly into the refresh broadcast. The loading indicator opened on submit is
 * closed by the network callback on the first path.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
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

public class EditUserNameActivity extends CommonBaseActivity {
    private ImageView ivBack;
    private TextView tvComit;
    private EditText tvName;
    /**
     * Maximum name length in characters; both the remaining-count label and the trimming in
     * afterTextChanged derive from it.
     */
    private int num = 20;
    private TextView tvNum;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_edit_user_name;
    }

    @Override
    protected void commonInitView(View view) {
        ivBack = findViewById(R.id.left_image);
        tvComit = findViewById(R.id.right_text);
        tvNum = findViewById(R.id.tv_num);
        tvName = findViewById(R.id.tv_edit_name);
    }

    @Override
    protected void commonFunction() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvName.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the text as passed in before the edit; afterTextChanged checks this
                // reference's length to decide whether to trim.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取剩余的字数
                int remaining = num - s.length();
                // The count is shown before trimming, so typing past the limit can briefly display
                // a negative value (23 characters gives -3). The setText below notifies this
                // watcher again, and the count is then recomputed from the trimmed text.
                tvNum.setText(remaining + "");
                selectionStart = tvName.getSelectionStart();
                selectionEnd = tvName.getSelectionEnd();
                if (temp.length() > num) {
                    // Removes the overflow just before the cursor. With 23 characters and the
                    // cursor at 23, excess is 3, so characters 20 to 22 go and 20 remain. With the
                    // cursor at 10 in a 25-character text, characters 5 to 9 are removed. Math.max
                    // stops the start from dropping below 0 when the cursor is nearer the start
                    // than the overflow is long.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    tvName.setText(s);
                    // setText replaces the content and moves the cursor, so the cursor is put back
                    // where the deletion began.
                    tvName.setSelection(tempSelection);
                }
            }
        });

        tvComit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects a zero-length field, so a name made of spaces
                // passes this check.
                if (TextUtils.isEmpty(tvName.getText().toString())) {
                    ToastUtils.show("昵称不能为空",EditUserNameActivity.this);
                } else {
                    // The loading indicator is opened before the flag is checked; on the "1" path
                    // it stays up until okhttpCommonCallBack closes it.
                    CommonLoadingUtils.getInstance().showLoading(v);
                    SoftInputUtils.hideSoftInputFromWindow(tvName, EditUserNameActivity.this);
                    if ("1".equals(getIntent().getStringExtra("flag"))) {
                        initview();
                    } else if ("2".equals(getIntent().getStringExtra("flag"))) {
                        // The action string must match what the receiving screen registers for.
                        // Here the name travels in the "name" extra, unlike the flag "1"
                        // broadcast, which carries no extra.
                        Intent intent = new Intent("com.example.refresh");
                        intent.putExtra("name", tvName.getText().toString());
                        sendBroadcast(intent);
                        finish();
                    }

                }
            }
        });

    }

    /**
     * Callback for the update request, constructed with StudentInfoBean.class; onSuccess does not
     * read the response object.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object response) {
            CommonLoadingUtils.getInstance().closeFunction();
            Intent intent = new Intent("com.example.refresh");
            sendBroadcast(intent);
            finish();
            // Sets the cached user's realname from the field's text, so later reads of
            // CommonUserHelper.getUserModel() return the new name.
            CommonUserHelper.getUserModel().setRealname(tvName.getText().toString());
        }

        @Override
        public void onFaile(Object error) {
            // The error is cast to OkhttpException, and the toast shows its exception field.
            OkhttpException e = (OkhttpException) error;
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(e.exception, EditUserNameActivity.this);
        }
    };

    /**
     * POSTs the cached user's uuid, and the field text under the key realname, to
     * CHANGE_USERINFO_URL; the reply arrives in okhttpCommonCallBack.
     */
    private void initview() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        String name = tvName.getText().toString();
        map.put("uuid", CommonUserHelper.getUserModel().getUuid());
        map.put("realname", name);
        OkhttpCommonClient.sentPostRequest(CommonUrl.CHANGE_USERINFO_URL, map, okhttpCommonCallBack);
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * No extras are read here; the flag extra is read from getIntent() at each submit click
     * instead.
     */
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }
}
