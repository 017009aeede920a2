/*
 * Lists the students for one subject, school year and term in a two-column grid, and opens a
 * per-student detail page when one is tapped. The title and the query parameters come from the
 * "name", "subjectid", "year" and "tern" extras of the launching intent. The same extras are
 * passed on, along with the tapped student's uuid and real name and the static id of
 * TeacherDmDetailActivity as "classid".
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.StudentUnSignAdapter;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StudentSignDetailActivity extends CommonBaseActivity {
    private StudentUnSignAdapter adapter;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_student_sign_detail;
    }

    private ImageView ivBack;
    private RecyclerView recyclerView;

    private TextView tv_title;
    private LinearLayout layout_back;

    @Override
    protected void commonInitView(View view) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
    }


    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText(getIntent().getStringExtra("name"));
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A span count of 2 lays the student cells out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    /**
     * Extras are read fresh from getIntent on each call. The server parameter names schoolyear and
     * term differ from the extra keys "year" and "tern".
     */
    private void loadingNetDataFunction() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("subjectid", getIntent().getStringExtra("subjectid"));
        map.put("schoolyear", getIntent().getStringExtra("year"));
        map.put("term", getIntent().getStringExtra("tern"));
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENTSIGN_URL, map, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object object) {
            // The RecyclerView gets an adapter only once this reply arrives; until then it shows
            // nothing, and each success replaces the adapter.
            List<StudentNameBean> beans = (List<StudentNameBean>) object;
            adapter = new StudentUnSignAdapter(StudentSignDetailActivity.this, beans);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new StudentUnSignAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion, StudentNameBean bean) {
                    Intent intent = new Intent(StudentSignDetailActivity.this, UnSignDetailActivity.class);
                    intent.putExtra("uuid", bean.uuid);
                    intent.putExtra("name", bean.realname);
                    intent.putExtra("subjectid", getIntent().getStringExtra("subjectid"));
                    intent.putExtra("year", getIntent().getStringExtra("year"));
                    intent.putExtra("tern", getIntent().getStringExtra("tern"));
                    // Read from the static field that TeacherDmDetailActivity sets from its own
                    // "id" extra, so it holds whatever the last instance stored, or null if that
                    // activity never set it.
                    intent.putExtra("classid", TeacherDmDetailActivity.id);
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) object;
            // Failure closes the loading indicator and shows the exception text in a toast.
            ToastUtils.show(exception.exception, StudentSignDetailActivity.this);
        }
    };


}
