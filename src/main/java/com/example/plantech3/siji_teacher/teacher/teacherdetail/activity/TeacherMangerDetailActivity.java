/*
 * Shows one leave-approval record from the server and, for a pending record opened through the
 * "uuid" extra, lets the user pass or reject it. commonInitView picks the request from the intent:
 * "id" fetches a student record with the action buttons hidden, and "uuid" fetches a teacher
 * record. Each response callback fills the same TextViews, image grid and status badges from an
 * ApprovalDetailBean. The pass and reject buttons set the static status field and post it with
 * teacherItemId and the user's real name, and a successful post closes the screen. url_List is
 * written by the detail callbacks and read by the grid click listeners, which open
 * BigImageActivity.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.ApprovalDetailBean;
import com.example.plantech3.siji_teacher.common.BigImageActivity;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.TimeUtils;
import com.example.plantech3.siji_teacher.student.fragment.adapter.SuiBiGirdViewAdapter;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

//老师历史审批详情
public class TeacherMangerDetailActivity extends CommonBaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private TextView tv_yuan;
    private TextView tv_name;
    private TextView tv_class;
    private TextView tv_num;
    private TextView tv_type;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_reson;
    private TextView tv_teacher;
    private ImageView ivBack;
    private LinearLayout layout_back;
    private Button btn_Pass;
    private Button btn_unPass;
    private ImageView image_ybh;
    private ImageView image_yty;
    private GridView gridView;
    private ImageView iv_spz;
    private ImageView iv_ybh;
    private ImageView iv_yty;
    private TextView tvNone;
    private TextView tv_time;

    private SuiBiGirdViewAdapter adapter;
    /**
     * Replaced as a whole by each successful detail response with a fixed-size list from
     * Arrays.asList. The grid click listeners read it when an item is tapped, so they always see
     * the list set most recently.
     */
    private List<String> url_List = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this activity. onClick sets it right before
     * calling postApproval, which reads it: 1004 means pass and 1005 means reject, the same codes
     * the detail callbacks compare against.
     */
    private static int status;
    /**
     * Filled from the "id" extra; its presence marks the record as a student approval.
     */
    private String studentItemId;
    /**
     * Filled from the "uuid" extra. postApproval sends this id, so a pass or reject always targets
     * the teacher-path record.
     */
    private String teacherItemId;

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View contentView) {
        adapter =new SuiBiGirdViewAdapter(this);
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        btn_Pass = (Button) findViewById(R.id.btn_pass);
        btn_unPass = (Button) findViewById(R.id.btn_un_pass);
        gridView = (GridView) findViewById(R.id.girdview);

        iv_spz = (ImageView) findViewById(R.id.image_spz);
        iv_ybh = (ImageView) findViewById(R.id.image_ybh);
        iv_yty = (ImageView) findViewById(R.id.image_yty);


        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_yuan = (TextView) findViewById(R.id.tv_school);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_startTime = (TextView) findViewById(R.id.tv_start_time);
        tv_endTime = (TextView) findViewById(R.id.tv_end_time);
        tv_reson = (TextView) findViewById(R.id.tv_cause);
        tv_teacher = (TextView) findViewById(R.id.tv_sp_name);

        image_ybh = (ImageView) findViewById(R.id.iv_ybh);
        image_yty = (ImageView) findViewById(R.id.iv_yty);

        tvNone = (TextView) findViewById(R.id.none_text);

        tv_time = (TextView) findViewById(R.id.tv_sp_time);


        // On the student path the buttons are hidden before the request goes out, because
        // postApproval would send teacherItemId rather than this id.
        studentItemId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(studentItemId)){
            btn_Pass.setVisibility(View.GONE);
            btn_unPass.setVisibility(View.GONE);
            getStudentApprovalDetail(studentItemId);
        }

        // This check does not depend on the one above. If both extras are present, both requests
        // are sent, and whichever callback arrives last overwrites the shared views and url_List.
        teacherItemId = getIntent().getStringExtra("uuid");
        if (!TextUtils.isEmpty(teacherItemId)) {
            getTeacherApprovalDetail(teacherItemId);
        }


    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText("审批详情");
        // The back row and both buttons share this activity's onClick, which tells them apart by
        // view id.
        layout_back.setOnClickListener(this);
        btn_Pass.setOnClickListener(this);
        btn_unPass.setOnClickListener(this);

    }


    //获取学生审批详情
    private void getStudentApprovalDetail(String itemId) {
        // The record id is sent as the "approvaluuid" query parameter. The emptiness check in
        // commonInitView keeps a null value from reaching ConcurrentHashMap.put, which rejects
        // nulls.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("approvaluuid", itemId);
        OkhttpCommonClient.sentGetRequest(CommonUrl.APPROVALDETAIL_URL, map, okhttpCommonCallBackStudent);
    }

    //获取老师审批详情
    private void getTeacherApprovalDetail(String itemId) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("approvaluuid", itemId);
        // The teacher path uses a different endpoint from the student path but the same parameter
        // key, and its callback parses into the same bean class.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_APPROVAL_TEACHER_DETAIL_URL, map, okhttpCommonCallBackTeacher);
    }


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher_manger_detail;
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
            case R.id.btn_pass:
                // The loading indicator shown here is closed by okhttpCommonCallBack on both
                // success and failure.
                CommonLoadingUtils.getInstance().showLoading(v);
                // 1004 is the code that the detail callbacks treat as passed; 1005 below is the
                // code for rejected.
                status = 1004;
                postApproval();
                break;
            case R.id.btn_un_pass:
                CommonLoadingUtils.getInstance().showLoading(v);
                status = 1005;
                postApproval();
                break;
        }
    }

    //提交审批
    private void postApproval() {

        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("approvaluuid", teacherItemId);
        // The code is sent as a decimal string, for example 1005 becomes "1005".
        map.put("status", status + "");
        // The approver's name comes from the logged-in user model, not from the record being
        // shown.
        map.put("tecname", CommonUserHelper.getUserModel().realname);

        OkhttpCommonClient.sentPostRequest(CommonUrl.APPROVAL_URL, map, okhttpCommonCallBack);
    }

    OkhttpCommonCallBack okhttpCommonCallBackStudent = new OkhttpCommonCallBack(ApprovalDetailBean.class) {

        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();

            final ApprovalDetailBean mStuDetailBeanData = (ApprovalDetailBean) o;
            tv_yuan.setText(mStuDetailBeanData.collegename);    //学院
            tv_name.setText(mStuDetailBeanData.leavename);      //请假人
            tv_class.setText(mStuDetailBeanData.classifyname);  //班级
            tv_type.setText(mStuDetailBeanData.typename);       //请假事由
            // starttime and endtime arrive as millisecond strings. Long.parseLong throws on a null
            // or non-numeric value, which ends the callback before the images and badges are set.
            tv_startTime.setText(DateUtils.ms2Date(Long.parseLong(mStuDetailBeanData.starttime)));         //开始时间
            tv_endTime.setText(DateUtils.ms2Date(Long.parseLong(mStuDetailBeanData.endtime)));         //结束时间
            tv_reson.setText(mStuDetailBeanData.reason);        //请假原因
            tv_teacher.setText(mStuDetailBeanData.approvalname);//审批人
            tv_num.setText("请假次数：" + mStuDetailBeanData.cnt);  //请假次数

            //图片
            if (TextUtils.isEmpty(mStuDetailBeanData.imgurl)) {
                gridView.setVisibility(View.GONE);
                tvNone.setVisibility(View.VISIBLE);
            } else {
                tvNone.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                
                // Spaces are removed before the string is split on commas, for example "a.jpg,
                // b.jpg" becomes "a.jpg,b.jpg" and then ["a.jpg", "b.jpg"].
                String imgurl = mStuDetailBeanData.imgurl.replace(" ", "");
                
                url_List = Arrays.asList(imgurl.split(","));
                adapter.setmList(url_List);
                gridView.setAdapter(adapter);
            }

            //审批状态
            if (mStuDetailBeanData.status.equals("1003")) {     //待审批
                iv_spz.setVisibility(View.VISIBLE);
                iv_ybh.setVisibility(View.GONE);
                iv_yty.setVisibility(View.GONE);
            } else if (mStuDetailBeanData.status.equals("1004")) {    //已通过
                iv_yty.setVisibility(View.VISIBLE);
                iv_spz.setVisibility(View.GONE);
                iv_ybh.setVisibility(View.GONE);
            } else if (mStuDetailBeanData.status.equals("1005")) {
                iv_ybh.setVisibility(View.VISIBLE);
                iv_spz.setVisibility(View.GONE);
                iv_yty.setVisibility(View.GONE);
            }


            // The listener is attached even when the grid is hidden, and it reads url_List at tap
            // time rather than capturing it here.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(mContext, BigImageActivity.class);
                    // BigImageActivity reads the list with getStringArrayListExtra, so it goes in
                    // as an ArrayList. The position is sent as a String, not an int.
                    intent.putStringArrayListExtra("url", new ArrayList<>(url_List));
                    intent.putExtra("position", position + "");
                    startActivity(intent);

                }
            });

        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, TeacherMangerDetailActivity.this);
        }
    };

    /**
     * Differs from the student callback in four ways: it reads imgurls instead of imgurl, leaves
     * tvNone untouched, sets the approver line and time per status, and shows the pass and reject
     * buttons only for a pending record.
     */
    OkhttpCommonCallBack okhttpCommonCallBackTeacher = new OkhttpCommonCallBack(ApprovalDetailBean.class) {

        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            
            final ApprovalDetailBean mTeacherDetailBeanDataData = (ApprovalDetailBean) o;

            tv_yuan.setText(mTeacherDetailBeanDataData.collegename);    //学院
            tv_name.setText(mTeacherDetailBeanDataData.leavename);      //请假人
            tv_class.setText(mTeacherDetailBeanDataData.classifyname);  //班级
            tv_type.setText(mTeacherDetailBeanDataData.typename);       //请假事由

            tv_startTime.setText(DateUtils.ms2Date(Long.parseLong(mTeacherDetailBeanDataData.starttime)));         //开始时间

            tv_endTime.setText(DateUtils.ms2Date(Long.parseLong(mTeacherDetailBeanDataData.endtime)));         //结束时间

            tv_reson.setText(mTeacherDetailBeanDataData.reason);        //请假原因
            tv_num.setText("请假次数：" + mTeacherDetailBeanDataData.cnt);  //请假次数

            //图片
            if (TextUtils.isEmpty(mTeacherDetailBeanDataData.imgurls)) {
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                String imgurls = mTeacherDetailBeanDataData.imgurls.replace(" ", "");
                url_List = Arrays.asList(imgurls.split(","));
                adapter.setmList(url_List);
                gridView.setAdapter(adapter);
            }

            //审批状态
            if (mTeacherDetailBeanDataData.status.equals("1003")) {     //待审批
                iv_spz.setVisibility(View.VISIBLE);
                iv_ybh.setVisibility(View.GONE);
                iv_yty.setVisibility(View.GONE);

                btn_Pass.setVisibility(View.VISIBLE);
                btn_unPass.setVisibility(View.VISIBLE);
                tv_teacher.setText(mTeacherDetailBeanDataData.approvalname);
                image_yty.setVisibility(View.GONE);
                image_ybh.setVisibility(View.GONE);

            } else if (mTeacherDetailBeanDataData.status.equals("1004")) {    //已通过

                iv_yty.setVisibility(View.VISIBLE);
                iv_spz.setVisibility(View.GONE);
                iv_ybh.setVisibility(View.GONE);
                image_yty.setVisibility(View.VISIBLE);
                image_ybh.setVisibility(View.GONE);

                btn_Pass.setVisibility(View.GONE);
                btn_unPass.setVisibility(View.GONE);

                // approvaltime is a millisecond string turned into a Date for
                // TimeUtils.getTimeFormatText; as with starttime, a null or non-numeric value
                // throws here.
                Date date = new Date(Long.parseLong(mTeacherDetailBeanDataData.approvaltime));
                tv_time.setText(TimeUtils.getTimeFormatText(date));
                // The approver's name gets a teacher suffix and the status, for example
                // approvalname "A" becomes "A老师·已通过".
                tv_teacher.setText(mTeacherDetailBeanDataData.approvalname + "老师·" + "已通过");

            } else if (mTeacherDetailBeanDataData.status.equals("1005")) {       //已驳回
                iv_ybh.setVisibility(View.VISIBLE);
                iv_spz.setVisibility(View.GONE);
                iv_yty.setVisibility(View.GONE);
                image_ybh.setVisibility(View.VISIBLE);
                image_yty.setVisibility(View.GONE);

                btn_Pass.setVisibility(View.GONE);
                btn_unPass.setVisibility(View.GONE);

                Date date = new Date(Long.parseLong(mTeacherDetailBeanDataData.approvaltime));
                tv_time.setText(TimeUtils.getTimeFormatText(date).toString());
                tv_teacher.setText(mTeacherDetailBeanDataData.approvalname + "老师·" + "已驳回");

            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(mContext, BigImageActivity.class);
                    intent.putStringArrayListExtra("url", new ArrayList<>(url_List));
                    intent.putExtra("position",position+"");
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, TeacherMangerDetailActivity.this);
        }
    };

    /**
     * Built without a bean class because the response body is not read. Success finishes the
     * activity; failure keeps it open with a toast, so the buttons can be pressed again.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();

            finish();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, TeacherMangerDetailActivity.this);
        }
    };
}
