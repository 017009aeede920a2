/*
 * Shows the courses of one class for a school term and lets the user switch terms. On start it
 * asks the server for the user's terms, shows the first one in tv_Time and fetches that term's
 * courses. Tapping layout_choose fetches the terms again and offers them in a bottom dialog; the
 * chosen term reloads the list. Every request is a GET through OkhttpCommonClient that answers
 * through its own callback field, and each course response replaces the ListView adapter. A tapped
 * course opens MarkLookDetailActivity with its name and subjectid.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.CourseAdapter;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.LookMarkActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.MarkLookDetailActivity;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DetailCourseFragment extends CommonBaseFragment{

    private RelativeLayout layout_choose;
    private TextView tv_Time;
    private ListView listView;
    private CourseAdapter adapter;
    /**
     * Rebuilt each time the picker's term list arrives; the dialog callbacks dismiss through this
     * field, so they always act on the latest dialog.
     */
    private BottomModelDialog bottomDialog;

    /**
     * 初始化控件
     * @param view
     */
    @Override
    protected void commonInitView(View view) {
        // commonFunction uses these three views, so this method has to run before it.
        layout_choose = view.findViewById(R.id.layout_choose);
        tv_Time = view.findViewById(R.id.tv_time);
        listView = view.findViewById(R.id.list);
    }

    /**
     * 加载数据
     */
    @Override
    protected void commonFunction() {
        // The first load starts before any listener is set and answers through
        // okhttpCommonCallBackStart, not the picker callback.
        getStartSchoolYears();
        layout_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator shown here is closed in okhttpCommonCallBack on both
                // success and failure.
                CommonLoadingUtils.getInstance().showLoading(v);
                getSchoolYears();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter wraps the list from the latest course response, so position indexes into
                // that list.
                StudentNameBean nameBean = (StudentNameBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), MarkLookDetailActivity.class);
                intent.putExtra("name", nameBean.getName());
                intent.putExtra("subjectid", nameBean.getSubjectid());
                startActivity(intent);
            }
        });
    }

    private void getSchoolYears(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        // ConcurrentHashMap rejects null values, so a null uuid makes put throw
        // NullPointerException before any request is sent.
        params.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL, params, okhttpCommonCallBack);
    }

    /**
     * Answers getSchoolYears only; it is built with ChooseSchoolBean.class, and onSuccess treats
     * the result as a list of that type.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> beanList = (List<ChooseSchoolBean>) result;
            List<BottomChooseModel> modelList = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                ChooseSchoolBean bean = beanList.get(i);
                BottomChooseModel model = new BottomChooseModel();
                model.object = bean;
                // The entry title joins school year and term with no separator; it is the same
                // text that onSure later puts in tv_Time.
                model.title = bean.getSchoolyear() + bean.getTerm();
                modelList.add(model);
            }

            // An empty term list still opens the dialog, just with no entries to choose.
            bottomDialog = new BottomModelDialog(getActivity(), modelList, "选择学年");
            bottomDialog.show();
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean bean = (ChooseSchoolBean) model.object;
                    // The courses are requested before the label changes, and the answer comes
                    // back through okhttpCommonCallBackList.
                    loadingNetDataFunction(bean.schoolyear, bean.term);

                    tv_Time.setText(bean.getSchoolyear() + bean.getTerm());
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is cast to OkhttpException, and its exception field becomes the
            // toast text.
            OkhttpException reason = (OkhttpException) reasonObj;
            ToastUtils.show(reason.exception, getActivity());
        }
    };

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * 获取当前xml界面
     *
     * @return
     */
    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_course2;
    }

    /**
     * 加载所选学年的课程
     */
    private void loadingNetDataFunction(String schoolyear, String term) {
        // Sends the chosen term together with the class id held in LookMarkActivity.CLASSID;
        // either value being null makes put throw.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("classifyid", LookMarkActivity.CLASSID);
        params.put("schoolyear", schoolyear);
        params.put("term", term);

        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECT_URL, params, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object result) {
            // A fresh CourseAdapter replaces the old one, so the list shows only this term's
            // courses; no loading close is needed, because the term callback already closed the
            // indicator.
            List<StudentNameBean> list = (List<StudentNameBean>) result;
            adapter = new CourseAdapter(list, getActivity());
            listView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException reason = (OkhttpException) reasonObj;
            ToastUtils.show(reason.exception, getActivity());
        }
    };


    /**
     * 加载顶部年份
     */
    private void getStartSchoolYears(){
        // Same request as getSchoolYears, but answered by okhttpCommonCallBackStart, which picks a
        // term itself instead of opening the picker.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL, params, okhttpCommonCallBackStart);
    }

    OkhttpCommonCallBack okhttpCommonCallBackStart = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> beanList = (List<ChooseSchoolBean>) result;
            // Only the first returned term is used; an empty list leaves tv_Time and the course
            // list as the layout defines them.
            if (beanList.size() > 0) {
                ChooseSchoolBean bean = beanList.get(0);
                tv_Time.setText(bean.getSchoolyear()+bean.getTerm());
                loadingNetDataFunctionStart(bean.schoolyear, bean.term);
            }
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException reason = (OkhttpException) reasonObj;
            ToastUtils.show(reason.exception, getActivity());
        }
    };

    /**
     * Sends the same request as loadingNetDataFunction; only the callback differs, and both
     * callbacks render the response the same way.
     */
    private void loadingNetDataFunctionStart(String schoolyear, String term) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("classifyid", LookMarkActivity.CLASSID);
        params.put("schoolyear", schoolyear);
        params.put("term", term);

        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECT_URL, params, okhttpCommonCallBackListStart);
    }

    OkhttpCommonCallBack okhttpCommonCallBackListStart = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object result) {
            List<StudentNameBean> list = (List<StudentNameBean>) result;
            adapter = new CourseAdapter(list, getActivity());
            listView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException reason = (OkhttpException) reasonObj;
            ToastUtils.show(reason.exception, getActivity());
        }
    };

}
