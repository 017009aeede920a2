/*
 * Loads a list of schools from the server, filters it by name as the user types or taps search,
 * and saves the tapped school to the current user's account. commonInitView sends the first
 * unfiltered request, and each text edit or search tap sends a filtered one. Both list callbacks
 * swap in a new ChooseSchoolAdapter. A tap on a row stores the school in schoolId and tvSchool,
 * then posts the update. The update callback reads both of those fields back, so they must be set
 * before the request goes out.
 */
package com.example.plantech3.siji_teacher.welcom.status.student;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChooseSchoolActivity extends CommonBaseActivity {
    private LinearLayout layout_back;
    private EditText edSearch;
    private TextView tvSearch;
    private TextView tvSchool;
    private ChooseSchoolAdapter adapter;
    private TextView tv_hinit;
    private ListView school_list;
    /**
     * Id of the last tapped school, kept as a string; the update callback reads it after the
     * request returns.
     */
    private String schoolId;
    /**
     * Action shared by the result Intent and the broadcast Intent, so both carry the same action
     * and extra keys.
     */
    public static final String action = "com.example.refresh";     //Intent请求的Key
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_choose_school;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {

    }

    @Override
    protected void commonInitView(View mContentView) {
        edSearch = (EditText) findViewById(R.id.edit_search);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        school_list = (ListView)findViewById(R.id.school_list);
        tv_hinit = (TextView) findViewById(R.id.tv_hint);
        // The watcher is attached before the first load, and from then on every edit sends its own
        // search request.
        edSearch.addTextChangedListener(mSearchWatch);

        // The first load shows no loading indicator, though its success callback still calls
        // closeFunction.
        initviewAllSchool();
    }

    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is whichever one a success callback set last, so the position always
                // indexes the list currently on screen.
                ChooseSchoolBean bean = (ChooseSchoolBean) adapter.getItem(i);
                SoftInputUtils.hideSoftInputFromWindow(edSearch,ChooseSchoolActivity.this);
                schoolId = bean.getId().toString();

                Intent mIntent = new Intent(action);
//        返回一条已经填充Name、Id值的Intent
                mIntent.putExtra("universityid", bean.id);
                mIntent.putExtra("university", bean.name);
                // Result code 1001 with "universityid" and "university" extras is what
                // DiplomaActivity reads; the school is also saved to the server and broadcast for
                // the callers that wait for the broadcast (changeUserSchool closes this screen).
                setResult(1001, mIntent);
                // The name is written to tvSchool before the update is sent because the success
                // callback reads tvSchool to fill the broadcast and the user model.
                tvSchool.setText(bean.name);
                changeUserSchool(schoolId);
            }
        });

       //搜索
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only rejects zero-length text, so "  " passes and is sent
                // untrimmed, unlike the watcher, which trims.
                if (TextUtils.isEmpty(edSearch.getText())){
                    ToastUtils.show("请输入学校名称之后再搜索",mContext);
                }else {
                    CommonLoadingUtils.getInstance().showLoading(view);
                    findSchool(edSearch.getText().toString());
                }


            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }
    private TextWatcher mSearchWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimming means an edit to only spaces, or clearing the field, sends name "". Because
            // each edit sends a request, the list shown is from whichever response's callback runs
            // last.
            String s = editable.toString().trim();
            findSchool(s);
        }
    };
    /**
     * 初始化学校列表
     */
    private void initviewAllSchool(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("app","1");
        OkhttpCommonClient.sentGetRequest(CommonUrl.ALL_SCHOOL_URL, params, okhttpCommonCallBackForget);
    }

    private void findSchool(String s) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("app","1");
        // Same URL, same "app" flag and same bean type as the full list, with the name added as a
        // filter.
        params.put("name", s);
        OkhttpCommonClient.sentGetRequest(CommonUrl.ALL_SCHOOL_URL, params, okhttpCommonCallBackFind);
    }
    private void changeUserSchool(String schoolId){

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("uuid", CommonUserHelper.getUserModel().getUuid());
        params.put("universityid", ""+schoolId);

        // POST with the user's uuid and the new university id; the callback is built without a
        // bean class.
        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_USER, params, okhttpCommonCallBack);
    }
    //第一次进入页面显示所有学校列表
    OkhttpCommonCallBack okhttpCommonCallBackForget = new OkhttpCommonCallBack(ChooseSchoolBean.class){
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The cast works because the callback was built with ChooseSchoolBean.class and the
            // result is used as a list of them.
            List<ChooseSchoolBean> mList = (List<ChooseSchoolBean>) responseObj;
            adapter = new ChooseSchoolAdapter(mList, ChooseSchoolActivity.this);
            school_list.setAdapter(adapter);
            school_list.setVisibility(View.VISIBLE);
            tv_hinit.setVisibility(View.GONE);
        }

        // On failure the list is hidden and the hint shown; a later successful load sets a new
        // adapter and makes the list visible again.
        @Override
        public void onFaile(Object error) {
            // The error is cast to OkhttpException and its exception field is shown as the toast
            // text.
            ToastUtils.show(((OkhttpException) error).exception,ChooseSchoolActivity.this);

            school_list.setVisibility(View.GONE);
            tv_hinit.setVisibility(View.VISIBLE);
        }
    };
    //搜索之后的学校列表
    OkhttpCommonCallBack okhttpCommonCallBackFind = new OkhttpCommonCallBack(ChooseSchoolBean.class){
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> mList = (List<ChooseSchoolBean>) responseObj;
            adapter = new ChooseSchoolAdapter(mList, ChooseSchoolActivity.this);
            school_list.setAdapter(adapter);
            school_list.setVisibility(View.VISIBLE);
            tv_hinit.setVisibility(View.GONE);
        }

        @Override
        public void onFaile(Object error) {
            // Closes the loading indicator that the search button showed before calling
            // findSchool.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) error).exception,ChooseSchoolActivity.this);

            school_list.setVisibility(View.GONE);
            tv_hinit.setVisibility(View.VISIBLE);
        }
    };
//change user school
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(){

        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();

            // A new Intent with the same action and keys as the result Intent, sent as a broadcast
            // to listeners for action.
            Intent mIntent = new Intent(action);
//        发送 一条已经填充Name、Id值的Intent给广播
            mIntent.putExtra("universityid", schoolId);
            mIntent.putExtra("university", tvSchool.getText().toString());
            sendBroadcast(mIntent);
            // finish() only schedules the close, so the user-model updates below still run.
            finish();

            // The local user model changes only after the server accepts the update, so a failed
            // request leaves it as it was.
            CommonUserHelper.getUserModel().setUniversityid(schoolId);
            CommonUserHelper.getUserModel().setUniversityname(tvSchool.getText().toString());
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // On failure the screen stays open, with tvSchool and the result set by the tap left
            // in place.
            Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
        }
    };
}
