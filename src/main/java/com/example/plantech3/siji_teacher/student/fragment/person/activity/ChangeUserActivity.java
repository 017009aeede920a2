/*
 * Edits one text field of the user's profile, chosen by the "title" extra (college, major or
 * class), with a 15-character limit and a live count of remaining characters. Pressing the commit
 * text takes one of two routes. When the "flag" extra is "1", the value is posted to the server;
 * otherwise it is returned to the opener in a broadcast. In both routes a broadcast on the action
 * string is sent before the screen finishes. The server route broadcasts with no extras after a
 * successful post, while the local route puts the text under a key picked by the title.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 班级 专业 学院
 */

public class ChangeUserActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Broadcast action shared by both routes. Receivers can tell them apart because only the local
     * route adds "title" and a value extra.
     */
    public static final String action = "com.example.refresh";
    private String title;


    /**
     * Maximum length of the input.
     */
    private int num = 15;
    private ImageView ivBack;
    private TextView tvComit;
    private TextView tvNum;
    private EditText tvText;
    private TextView tv_title;

    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            Intent refIntent=new Intent(action);
            // Sent only after the update succeeds, and then the screen closes. On failure the
            // screen stays open and shows a toast.
            sendBroadcast(refIntent);
            finish();

        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_change_user;
    }

    @Override
    protected void commonInitView(View contentView) {
        ivBack = (ImageView) findViewById(R.id.left_image);
        tvComit = (TextView) findViewById(R.id.right_text);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvText = (EditText) findViewById(R.id.tv_edit_sign);
        tv_title=(TextView)findViewById(R.id.tv_base_header_title);
        // The title is read here so commonFunction can set the header; when the extra is absent,
        // the header keeps the text the layout defines.
        title=getIntent().getStringExtra("title");
    }

    @Override
    protected void commonFunction() {
        if(title!=null) {
            tv_title.setText("" + title);
        }
        ivBack.setOnClickListener(this);
        tvComit.setOnClickListener(this);
        tvText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count. It can go negative for a moment: pasting into 14 characters to
                // make 17 shows -2 before the trim below runs.
                int number = num - s.length();
                tvNum.setText(number + "");
                selectionStart = tvText.getSelectionStart();
                selectionEnd = tvText.getSelectionEnd();
                // temp is the same Editable as s, so this checks the length after the edit. When it
                // is over num, the characters just typed before the cursor that go past num are
                // deleted and the cursor is put back.
                if (temp.length() > num) {
                    // Example: 17 characters with the cursor at 17 gives an excess of 2, so
                    // characters 15 to 17 are deleted and the cursor moves to 15. setText
                    // re-enters this watcher with length 15, which updates the count to 0 and does
                    // not trim again.
                    int excess = s.length() - num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    tvText.setText(s);
                    tvText.setSelection(tempSelection);
                }

            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_image:
                finish();
                break;
            case R.id.right_text:
                // A loading view is shown and the keyboard is hidden before a route is chosen; the
                // server route closes the loading view in its callback.
                CommonLoadingUtils.getInstance().showLoading(view);
                SoftInputUtils.hideSoftInputFromWindow(tvText,ChangeUserActivity.this);
                // Flag "1" sends the change to the server. Any other flag returns the text to the
                // caller through the broadcast, under "yuan", "zhuanye" or "class" according to
                // the title.
                if("1".equals(getIntent().getStringExtra("flag"))) {
                    changeUser();
                }else if("所属院系".equals(title)){
                    Intent refIntent=new Intent(action);
                    refIntent.putExtra("yuan",tvText.getText().toString());
                    refIntent.putExtra("title",title);
                    sendBroadcast(refIntent);
                    finish();
                }else if("专业".equals(title)){
                    Intent refIntent=new Intent(action);
                    refIntent.putExtra("zhuanye",tvText.getText().toString());
                    refIntent.putExtra("title",title);
                    sendBroadcast(refIntent);
                    finish();
                }else if("班级".equals(title)){
                    Intent refIntent=new Intent(action);
                    refIntent.putExtra("class",tvText.getText().toString());
                    refIntent.putExtra("title",title);
                    sendBroadcast(refIntent);
                    finish();
                }
                break;
            default:

        }

    }

    private void changeUser(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
         String text=tvText.getText().toString();
        params.put("uuid", CommonUserHelper.getUserModel().getUuid());
        // Only one field is sent per request, matched against the same three titles; any other
        // title returns without sending a request.
        if("所属院系".equals(title)){
            params.put("collegename",text);
        }else if("专业".equals(title)){
            params.put("majorname",text);
        }else if("班级".equals(title)){
            params.put("classname",text);
        }else{
            return;
        }
        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER, params, okhttpCommonCallBack);
    }
}
