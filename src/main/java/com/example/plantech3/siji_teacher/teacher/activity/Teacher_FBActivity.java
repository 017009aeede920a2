/*
 * A teacher composes and sends a notice from this screen. Title and content input are capped by
 * text watchers. A tap on the department or class row shows a loading indicator, sends a GET
 * request with the user's uuid, and the matching callback fills a bottom dialog from the returned
 * list. Picking an entry shows its name and stores its identifier in the static id, while FLAG
 * records which kind of list was opened last. On submit the inputs are checked and posted, and
 * that parameter is sent as departmentIds or classIds according to FLAG.
 */
package com.example.plantech3.siji_teacher.teacher.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeActivity;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Teacher_FBActivity extends CommonBaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout layout_back;
    private LinearLayout layout_more;
    private EditText ed_title;
    private EditText ed_content;
    private RelativeLayout layout_class;
    private RelativeLayout layout_depart;
    private TextView tv_depart;
    private TextView tv_class;
    private Button btnComit;
    private BottomModelDialog bottomDialog;
    /**
     * Maximum title length in characters, enforced by the title watcher; content_num does the same
     * for the content field.
     */
    private int title_num = 20;
    private int content_num = 200;
    /**
     * 1 after the department row was tapped and 2 after the class row; postReleaseMessage uses it
     * to choose the parameter name for id. Being static, it is shared by every instance of this
     * activity.
     */
    private static int FLAG;
    /**
     * Identifier of the last confirmed dialog entry. It is ChooseSchoolBean.id for a department
     * and classifyid for a class, so it has to be read together with FLAG.
     */
    private static String id;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher__fb;

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        tv_title = findViewById(R.id.tv_base_header_title);
        layout_back = findViewById(R.id.ll_base_back);
        layout_more = findViewById(R.id.ll_base_share);
        ed_title = findViewById(R.id.tv_title);
        ed_content = findViewById(R.id.tv_content);
        layout_class = findViewById(R.id.layout_class);
        layout_depart = findViewById(R.id.layout_depart);
        tv_depart = findViewById(R.id.tv_depart);
        tv_class = findViewById(R.id.tv_class);
        btnComit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("发布通知");
        layout_back.setOnClickListener(this);
        layout_more.setOnClickListener(this);
        layout_depart.setOnClickListener(this);
        layout_class.setOnClickListener(this);
        btnComit.setOnClickListener(this);

        // Trims the title back to title_num characters after each edit by removing the excess just
        // before the cursor.
        ed_title.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the sequence given before the edit so afterTextChanged can compare its
                // length with the limit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = ed_title.getSelectionStart();
                selectionEnd = ed_title.getSelectionEnd();

                // drop the last typed characters once the length limit is exceeded
                if (temp.length() > title_num) {
                    // Removes the characters over the limit just before the cursor, which are the
                    // ones just typed. With a 20-character limit and a 21st character typed at the
                    // end, index 20 is deleted.
                    int excess = s.length() - title_num;
                    // Math.max keeps the start of the deletion from going below zero when the
                    // excess is larger than the cursor position.
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    // Setting the text again moves the cursor to the start, so the saved
                    // position is restored next.
                    ed_title.setText(s);
                    // After the trim the text is at the limit, so the watcher call caused by
                    // setText deletes nothing more.
                    ed_title.setSelection(tempSelection);
                }
            }
        });

        // Applies the same trimming to the content field with a 200-character limit. For example,
        // pasting 5 characters at index 198 into 199 characters gives 204, an excess of 4, and a
        // cursor at 203. Indices 199 to 203 are deleted, which keeps only the first pasted
        // character and leaves 200.
        ed_content.addTextChangedListener(new TextWatcher() {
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
                selectionStart = ed_content.getSelectionStart();
                selectionEnd = ed_content.getSelectionEnd();

                // drop the last typed characters once the length limit is exceeded
                if (temp.length() > content_num) {
                    // s.length() is the text after the edit, so excess is how many characters must
                    // be removed to get back to content_num.
                    int excess = s.length() - content_num;
                    int tempSelection = Math.max(0, selectionEnd - excess);
                    s.delete(tempSelection, tempSelection + excess);
                    ed_content.setText(s);
                    ed_content.setSelection(tempSelection);
                }
            }
        });


    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.ll_base_share:
                Intent intent2 = new Intent(Teacher_FBActivity.this, NoticeActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_depart:
                CommonLoadingUtils.getInstance().showLoading(v);
                // The loading indicator stays up until the department callback's onSuccess or
                // onFaile closes it.
                FLAG = 1;
                getSchoolDepart();
                // Only one target is shown at a time: opening the department list clears the class
                // label, and the class branch below clears the department label.
                tv_class.setText("");
                break;
            case R.id.layout_class:
                CommonLoadingUtils.getInstance().showLoading(v);
                FLAG = 2;
                tv_depart.setText("");
                getSchoolClass();
                break;
            case R.id.btn_commit:
                // Submission needs at least one non-empty target label, plus a title and content,
                // each checked in turn and stopping at the first failure with a toast.
                if(TextUtils.isEmpty(tv_class.getText().toString())&&TextUtils.isEmpty(tv_depart.getText().toString())){
                    ToastUtils.show("请选择班级或部门",Teacher_FBActivity.this);
                    return;
                }
                if(TextUtils.isEmpty(ed_title.getText().toString())){
                    ToastUtils.show("请输入标题",Teacher_FBActivity.this);
                    return;
                }

                if(TextUtils.isEmpty(ed_content.getText().toString())){
                    ToastUtils.show("请输入内容",Teacher_FBActivity.this);
                    return;
                }
                // The loading indicator is closed by okhttpCommonCallBack in both its success and
                // failure paths.
                CommonLoadingUtils.getInstance().showLoading(v);
                postReleaseMessage();
                break;
        }
    }


    /**
     * Handles the department list response. A non-empty list is wrapped in BottomChooseModel
     * entries, each titled with the bean's name and holding the bean itself. The entries are then
     * shown in a new bottom dialog, and an empty list only shows a toast.
     */
    OkhttpCommonCallBack okhttpCommonCallBackDepart = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The result is cast unchecked to a list of ChooseSchoolBean, so a response of another
            // shape fails here at runtime.
            List<ChooseSchoolBean> bean = (List<ChooseSchoolBean>) o;
            List<BottomChooseModel> listTemp = new ArrayList<>();
            if (bean.size() > 0) {
                for (int i = 0; i < bean.size(); i++) {
                    ChooseSchoolBean mChooseSchool = bean.get(i);
                    BottomChooseModel model = new BottomChooseModel();
                    model.object = mChooseSchool;
                    model.title = mChooseSchool.getName();
                    listTemp.add(model);
                }
                // A new dialog is built on every response and assigned to the field, so the cancel
                // and confirm handlers dismiss whichever dialog was created last.
                bottomDialog = new BottomModelDialog(Teacher_FBActivity.this, listTemp, "筛选");
                bottomDialog.show();
                bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bottomDialog.dismiss();
                    }

                    @Override
                    public void onSure(BottomChooseModel mode) {
                        // The confirmed model carries the original bean in its object field. The
                        // bean's name fills the label and its id becomes the value sent as
                        // departmentIds.
                        ChooseSchoolBean object = (ChooseSchoolBean) mode.object;
                        tv_depart.setText(object.name);
                        id = object.id;
                        bottomDialog.dismiss();
                    }
                });
            } else {
                Toast.makeText(mContext, "暂无部门信息", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "获取部门失败", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Handles the class list response the same way as the department callback, but fills the class
     * label instead.
     */
    OkhttpCommonCallBack okhttpCommonCallBackClass = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> bean = (List<ChooseSchoolBean>) o;
            List<BottomChooseModel> listTemp = new ArrayList<>();
            if (bean.size() > 0) {
                for (int i = 0; i < bean.size(); i++) {
                    ChooseSchoolBean mChooseSchool = bean.get(i);
                    BottomChooseModel model = new BottomChooseModel();
                    model.object = mChooseSchool;
                    model.title = mChooseSchool.getName();
                    listTemp.add(model);
                }
                bottomDialog = new BottomModelDialog(Teacher_FBActivity.this, listTemp, "筛选");
                bottomDialog.show();
                bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        bottomDialog.dismiss();
                    }

                    @Override
                    public void onSure(BottomChooseModel mode) {
                        ChooseSchoolBean object = (ChooseSchoolBean) mode.object;
                        tv_class.setText(object.name);
                        // For classes the stored identifier is classifyid rather than id, and it
                        // is posted as classIds.
                        id = object.classifyid;
                        bottomDialog.dismiss();
                    }
                });
            } else {
                Toast.makeText(mContext, "暂无班级信息", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "获取班级失败", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Requests the department list for the current user. The reply goes to
     * okhttpCommonCallBackDepart.
     */
    private void getSchoolDepart() {
        ConcurrentHashMap<String, String> paramsMap = new ConcurrentHashMap<>();
        paramsMap.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_DEPARTLIST_URL, paramsMap, okhttpCommonCallBackDepart);
    }


    /**
     * Requests the class list for the current user. The reply goes to okhttpCommonCallBackClass.
     */
    private void getSchoolClass() {
        ConcurrentHashMap<String, String> paramsMap = new ConcurrentHashMap<>();
        paramsMap.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASSINFO_URL, paramsMap, okhttpCommonCallBackClass);
    }


    /**
     * On a successful post, all four inputs are cleared, the notice list screen is opened, and a
     * success toast is shown. A failure leaves the inputs as they were, so the post can be
     * retried.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Clearing both labels means a new notice needs a fresh department or class choice to
            // pass the submit check.
            tv_class.setText(null);
            tv_depart.setText(null);
            ed_content.setText(null);
            ed_title.setText(null);
            Intent intent = new Intent(Teacher_FBActivity.this, NoticeActivity.class);
            startActivity(intent);
            ToastUtils.show("发布成功",Teacher_FBActivity.this);
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            Toast.makeText(mContext, "发布通知失败", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Builds the POST parameters from the current user's uuid, the title and the content. The
     * target id is added under a name chosen by FLAG. When FLAG is neither 1 nor 2, no target
     * parameter is added.
     */
    private void postReleaseMessage() {
        ConcurrentHashMap<String, String> paramsMap = new ConcurrentHashMap<>();
        paramsMap.put("createuseruuid", CommonUserHelper.getUserModel().uuid);
        paramsMap.put("title", ed_title.getText().toString());
        paramsMap.put("content", ed_content.getText().toString());
        if (FLAG == 1) {
            paramsMap.put("departmentIds", id);
        } else if (FLAG == 2) {
            paramsMap.put("classIds", id);
        }


        OkhttpCommonClient.sentPostRequest(CommonUrl.POST_RELEASEMESSAGE_URL, paramsMap, okhttpCommonCallBack);
    }
}
