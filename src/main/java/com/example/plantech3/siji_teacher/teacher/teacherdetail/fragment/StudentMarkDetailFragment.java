/*
 * Lists a student's scores for a chosen school year and term. When attached, it hands its Handler
 * to the hosting StudentMarkDetailActivity. The activity then sends a Message whose Bundle carries
 * a serialized ChooseSchoolBean, and the handler requests scores using that bean's year and term
 * plus the activity's static strUuid. The callback fills the ListView with a
 * StudentMarkDetailAdapter, or closes the loading indicator and shows a toast on failure.
 * commonFunction loads nothing itself, so the list stays empty until the activity posts a message.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.bean.teacher.StudentMarkDetailBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.StudentMarkDetailAdapter;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.StudentMarkDetailActivity;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StudentMarkDetailFragment extends CommonBaseFragment {
    private StudentMarkDetailAdapter adapter;
    /**
     * Assigned in onAttach; the host must be a StudentMarkDetailActivity, or that cast throws
     * ClassCastException.
     */
    StudentMarkDetailActivity activity;
    private ListView listView;


    @Override
    protected void commonInitView(View view) {
        listView=(ListView) view.findViewById(R.id.list);
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_student_mark_detail;
    }


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the fragment, and messages run there. The field is initialised at construction,
     * before onAttach passes it on.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            super.handleMessage(message);
            Bundle bundle = message.getData();

            // Expects the key "bean". If the Bundle lacks it, result is null and the next line
            // throws NullPointerException.
            ChooseSchoolBean result=(ChooseSchoolBean)bundle.getSerializable("bean");

            // Only year and term come from the message; the user id is always the activity's
            // static strUuid.
            loadingNetDataFunction(StudentMarkDetailActivity.strUuid, result.getSchoolyear(), result.getTerm());

        }

    };

    private void loadingNetDataFunction(String userUuid, String schoolyear, String term) {
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<>();
        maps.put("useruuid", userUuid);
        maps.put("schoolyear", schoolyear);
        maps.put("term", term);
        // Sends useruuid, schoolyear and term as query parameters; each chosen term triggers one
        // new request.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENTSCORE_URL, maps, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList=new OkhttpCommonCallBack(StudentMarkDetailBean.class){
        @Override
        public void onSuccess(Object t) {
            List<StudentMarkDetailBean> data = (List<StudentMarkDetailBean>) t;
            // A new adapter replaces the old one, so switching terms shows only the latest result.
            adapter=new StudentMarkDetailAdapter(data,getActivity());
            listView.setAdapter(adapter);

        }

        @Override
        public void onFaile(Object exception) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show((((OkhttpException) exception)).exception, getActivity());
        }
    };

    /**
     * 在本 Fragment 添加到 Activity 时回调
     *
     * @param context the context
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.activity = (StudentMarkDetailActivity) context;
        // Registering here gives the activity the handler as soon as the fragment is attached,
        // before any term choice can be delivered.
        activity.setHandler(handler);

    }

}
