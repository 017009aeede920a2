/*
 * Shows the students of one subject in a two-column grid and lets the user re-sort them from a
 * bottom dialog. The title and subject id come from the launching intent. commonFunction fetches
 * the default order at once, and every later sort choice sends a GET with the subject id and an
 * order code. One shared callback closes the loading indicator, then either installs a fresh
 * adapter over the returned list or shows the error text as a toast. The subject id and the
 * current order code are kept in static fields.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.StudentNameMarkAdapter;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MarkLookDetailActivity extends CommonBaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout_back;
    private RelativeLayout layoutChoose;
    private TextView tv_order;
    private BottomModelDialog bDialog;
    private List<BottomChooseModel> orderList;
    private RecyclerView recyclerView;
    /**
     * Static, so a later launch replaces the value for every instance; each request reads it when
     * building its parameters.
     */
    private static String SubjectId;
    private StudentNameMarkAdapter adapter;
    private static String order = String.valueOf(0);// 0默认排序；1，成绩从高到低排序；2：成绩从低到高排序

    /**
     * One callback object serves the first load and every re-sort.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<StudentNameBean> beanList = (List<StudentNameBean>) obj;
            // A new adapter is built for each response, so the grid's contents are replaced in
            // full rather than the old list being updated.
            adapter = new StudentNameMarkAdapter(MarkLookDetailActivity.this, beanList);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) obj;
            // Shows the failure object's exception field to the user as a toast.
            ToastUtils.show(exception.exception, MarkLookDetailActivity.this);
        }
    };

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_mark_look_detail;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View container) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        layoutChoose=(RelativeLayout)findViewById(R.id.layout_choose);
        tv_order=(TextView)findViewById(R.id.tv_order);
    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText(getIntent().getStringExtra("name"));
        SubjectId = getIntent().getStringExtra("subjectid");
        // Two columns, so students appear two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first load uses code 0 (default order), and the label on the next line is set to
        // match.
        getStudentBySubject("0");
        tv_order.setText("排序："+"默认排序");
        layout_back.setOnClickListener(this);
        layoutChoose.setOnClickListener(this);
    }

    private void getStudentBySubject(String order) {
        // ConcurrentHashMap rejects null keys and values, so if the intent has no subjectid extra,
        // this put throws NullPointerException.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("subjectid", SubjectId);
        params.put("orderInfo", order);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENTBYSUBJECT_URL, params, okhttpCommonCallBack);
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

            case R.id.layout_choose:
                // The option list and the dialog are rebuilt on every tap, so no selection carries
                // over from one opening to the next.
                orderList = new ArrayList<>();
                String[] strings = new String[]{"默认排序", "成绩从低到高", "成绩从高到低"};
                for (int i = 0; i < strings.length; i++) {
                    BottomChooseModel bean = new BottomChooseModel();
                    bean.title = strings[i];
                    orderList.add(bean);
                }
                bDialog = new BottomModelDialog(this, orderList, "排序");
                bDialog.show();
                bDialog.setCallback(new BottomModelDialog.OnClickCallback() {

                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog; the label and the order code stay as they
                        // were.
                        bDialog.dismiss();
                    }

                    @Override
                    public void onSure(BottomChooseModel model) {
                       // Choices are matched by title text, so these strings must equal the dialog
                       // labels exactly. The dialog lists low-to-high second, but that option maps
                       // to code 2, while high-to-low maps to 1. For example, picking the second
                       // row sets the label to low-to-high and sends orderInfo=2.
                       if(model.title.equals("默认排序")){
                           tv_order.setText("排序："+model.title);
                           order=String.valueOf(0);
                           // Picking the default again still sends a new request with code 0.
                           CommonLoadingUtils.getInstance().showLoading(v);
                           getStudentBySubject(order);
                       }else if(model.title.equals("成绩从高到低")){
                           tv_order.setText("排序："+model.title);
                           order=String.valueOf(1);
                           getStudentBySubject(order);
                           CommonLoadingUtils.getInstance().showLoading(v);
                       } else if(model.title.equals("成绩从低到高")){
                            tv_order.setText("排序："+model.title);
                            order=String.valueOf(2);
                            getStudentBySubject(order);
                           CommonLoadingUtils.getInstance().showLoading(v);
                        }
                        // The dialog closes after any choice; a title that matches no branch sends
                        // no request.
                        bDialog.dismiss();
                    }
                });
                break;
        }
    }
}
