/*
 * Shows a student's sign-in misses (未签到) for one class, subject, school year and term, taking
 * every parameter from intent extras. commonFunction sets the header text from the "name", "year"
 * and "tern" extras and then starts the request. The callback casts the result to a list of
 * UnSignBean and shows it through a new UnSignDetailAdapter on the ListView.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.UnSignBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.UnSignDetailAdapter;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UnSignDetailActivity extends CommonBaseActivity {

    private TextView tv_title;
    private TextView tvUnSignName;
    private ImageView ivBack;
    private LinearLayout layout_back;
    private ListView listView;
    /**
     * Created inside the success callback with the response list, not in commonInitView, so it
     * stays null until data arrives.
     */
    private UnSignDetailAdapter adapter;



    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View contentView) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        tvUnSignName = (TextView) findViewById(R.id.tv_unsign_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        listView = (ListView) findViewById(R.id.list);

    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText("未签到详情");

        // The extras are joined with no separator, for example name "N", year "Y" and tern "T"
        // give "NYT未签到详情". A missing extra appears as the text "null", which is how Java string
        // concatenation renders a null.
        tvUnSignName.setText(getIntent().getStringExtra("name") + getIntent().getStringExtra("year") + getIntent().getStringExtra("tern") + "未签到详情");

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加载网络数据
        loadingNetDataFunction();
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_un_sign_detail;
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * 加载网络数据
     */
    private void loadingNetDataFunction() {
        // Intent keys map to different server keys: "classid" becomes classifyid, "year" becomes
        // schoolyear, "tern" becomes term and "uuid" becomes studentuuid. ConcurrentHashMap.put
        // throws NullPointerException on a null value, so all five extras must be present.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("classifyid", getIntent().getStringExtra("classid"));
        Log.i("fsmwy", getIntent().getStringExtra("classid")+"===>");
        map.put("schoolyear", getIntent().getStringExtra("year"));
        map.put("subjectid", getIntent().getStringExtra("subjectid"));
        map.put("term", getIntent().getStringExtra("tern"));
        map.put("studentuuid", getIntent().getStringExtra("uuid"));

        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_UNSIGN_URL, map, okhttpCommonCallBackList);

    }

    /**
     * Constructed with UnSignBean.class, but onSuccess casts the result to a List of UnSignBean.
     * Each success replaces the adapter rather than updating the existing one.
     */
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(UnSignBean.class) {
        @Override
        public void onSuccess(Object o) {
            List<UnSignBean> unSignBeans = (List<UnSignBean>) o;
            adapter = new UnSignDetailAdapter(unSignBeans, UnSignDetailActivity.this);
            listView.setAdapter(adapter);

        }

        @Override
        public void onFaile(Object o) {
            // Only the failure path closes the shared loading indicator; the failure payload is
            // cast to OkhttpException and its text is shown as a toast.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, UnSignDetailActivity.this);
        }
    };
}
