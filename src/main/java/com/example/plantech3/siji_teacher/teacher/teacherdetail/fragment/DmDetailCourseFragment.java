/*
 * Shows the courses of the class whose id is in TeacherDmDetailActivity.id for a school term, and
 * opens sign-in details for a tapped course. At start it fetches the user's terms, shows the first
 * one in tv_Time and loads that term's courses. Tapping layout_choose fetches the terms again into
 * a bottom dialog, and the chosen term reloads the list. The term on display is also stored in the
 * static fields year and tern. The item click passes them to StudentSignDetailActivity together
 * with the course name and subjectid.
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
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.StudentSignDetailActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherDmDetailActivity;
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

/**
 * 打卡—查课程选项（有数据）
 */
public class DmDetailCourseFragment extends CommonBaseFragment {

    private RelativeLayout layout_choose;
    private TextView tv_Time;
    /**
     * year and tern are static and hold the term loaded at startup or picked last; a later
     * instance of this fragment sets them again when its first term arrives.
     */
    private static String year;
    private static String tern;
    private ListView listView;
    private CourseAdapter adapter;
    /**
     * Replaced each time the picker's term list arrives; the dialog callbacks dismiss through this
     * field, so they act on the latest dialog.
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
        //未点击前显示最近的学年课程
        getStartSchoolYears();
        // A tap only sends the term request; the dialog opens later, inside okhttpCommonCallBack,
        // once the list has arrived.
        layout_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击学年
                getSchoolYears();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped course is sent with year and tern: the term loaded at startup or the
                // one picked last.
                StudentNameBean nameBean = (StudentNameBean) adapter.getItem(position);
                // The course comes from the adapter built by the latest course response, so
                // position indexes into that response's list.
                Intent intent = new Intent(getActivity(), StudentSignDetailActivity.class);
                intent.putExtra("name", nameBean.getName());
                intent.putExtra("subjectid", nameBean.getSubjectid());
                intent.putExtra("year", year);
                intent.putExtra("tern",tern);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求调用的学年
     */
    private void getSchoolYears(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        // ConcurrentHashMap rejects null values, so a null uuid makes put throw
        // NullPointerException before any request is sent.
        params.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL, params, okhttpCommonCallBack);
    }

    /**
     * 点击学年后弹出选择框
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> beanList = (List<ChooseSchoolBean>) result;
            // Each term becomes a dialog entry whose object is the bean itself, so onSure can read
            // the raw schoolyear and term back from the chosen entry.
            List<BottomChooseModel> modelList = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                ChooseSchoolBean bean = beanList.get(i);
                BottomChooseModel model = new BottomChooseModel();
                model.object = bean;
                // The title joins school year and term with no separator, the same text onSure
                // later puts in tv_Time.
                model.title = bean.getSchoolyear() + bean.getTerm();
                modelList.add(model);
            }

            // An empty term list still opens the dialog, just with no entries to choose.
            bottomDialog = new BottomModelDialog(getActivity(), modelList, "筛选");
            bottomDialog.show();
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean bean = (ChooseSchoolBean) model.object;
                    // The courses are requested first; year and tern are updated later in this
                    // same call, so they hold the picked term before any course response arrives.
                    loadingNetDataFunction(bean.schoolyear, bean.term);

                    tv_Time.setText(bean.getSchoolyear() + bean.getTerm());
                    // The picked term replaces the one stored at startup.
                    year =  bean.schoolyear;
                    tern = bean.term;
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException reason = (OkhttpException) reasonObj;
            // The failure object is cast to OkhttpException, and its exception field becomes the
            // toast text.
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
        return R.layout.fragment_dm_detail_course;
    }

    /**
     * 加载所选学年的课程
     */
    private void loadingNetDataFunction(String schoolyear, String term) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        // The class id comes from TeacherDmDetailActivity.id; it and both term values must be
        // non-null, or put throws.
        params.put("classifyid", TeacherDmDetailActivity.id);
        params.put("schoolyear", schoolyear);
        params.put("term", term);

        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECT_URL, params, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object result) {
            List<StudentNameBean> list = (List<StudentNameBean>) result;
            // A fresh CourseAdapter replaces the old one, so the list and later item clicks see
            // only this response's courses.
            adapter = new CourseAdapter(list, getActivity());
            listView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException reason = (OkhttpException) reasonObj;
            // closeFunction is called here as in the other failure paths, so the shared indicator
            // is closed whichever request fails.
            ToastUtils.show(reason.exception, getActivity());
        }
    };


    /**
     * 加载顶部年份
     */
    private void getStartSchoolYears(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("uuid", CommonUserHelper.getUserModel().uuid);
        // Same request as getSchoolYears, but answered by okhttpCommonCallBackStart, which takes a
        // term itself instead of opening the dialog.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL, params, okhttpCommonCallBackStart);
    }

    OkhttpCommonCallBack okhttpCommonCallBackStart = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> beanList = (List<ChooseSchoolBean>) result;
            // Only the first returned term is used; an empty list leaves the label, the course
            // list and the static year and tern unchanged.
            if (beanList.size() > 0) {
                ChooseSchoolBean bean = beanList.get(0);
                tv_Time.setText(bean.getSchoolyear() + bean.getTerm());
                year = bean.schoolyear;
                tern = bean.term;
                // year and tern are stored before the course request, so they already match the
                // label when the courses arrive.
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
     * Matches loadingNetDataFunction but answers through its own callback.
     */
    private void loadingNetDataFunctionStart(String schoolyear, String term) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("classifyid", TeacherDmDetailActivity.id);
        params.put("schoolyear", schoolyear);
        params.put("term", term);

        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECT_URL, params, okhttpCommonCallBackListStart);
    }

    OkhttpCommonCallBack okhttpCommonCallBackListStart = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object result) {
            List<StudentNameBean> list = (List<StudentNameBean>) result;
            // Renders exactly as okhttpCommonCallBackList does; only the request that triggers it
            // differs.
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
