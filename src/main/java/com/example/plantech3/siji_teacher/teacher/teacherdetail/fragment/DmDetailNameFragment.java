/*
 * Shows a two-column grid of students fetched from the server for the item whose id is held in
 * TeacherDmDetailActivity.id. commonFunction uses the RecyclerView found in commonInitView, so
 * that lookup must already have run. commonFunction sets up the grid and sends a GET request. The
 * callback then builds a StudentUnSignAdapter from the returned list and attaches it. On failure
 * it closes the shared loading indicator and shows the error text as a toast.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.StudentUnSignAdapter;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherDmDetailActivity;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DmDetailNameFragment extends CommonBaseFragment {
    private RecyclerView recyclerView;
    private StudentUnSignAdapter adapter;

    @Override
    protected void commonInitView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
    }

    @Override
    protected void commonFunction() {
        // Two cells per row. A RecyclerView lays out nothing without a layout manager, so this is
        // set before the adapter arrives.
        recyclerView.setLayoutManager(new GridLayoutManager( getActivity(),2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_dm_detail_name;
    }

    private void loadingNetDataFunction(){
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();
        // The id comes from a static field of TeacherDmDetailActivity, so that activity must have
        // set it before this request runs.
        maps.put("classifyid", TeacherDmDetailActivity.id);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENTSIGNINFO_URL, maps, okhttpCommonCallBackList);
    }

    /**
     * The bean class passed here matches the cast in onSuccess, which treats the result as a List
     * of StudentNameBean.
     */
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object t) {
            List<StudentNameBean> data = (List<StudentNameBean>) t;
            // Each successful response builds a new adapter that replaces any earlier one.
            adapter = new StudentUnSignAdapter(getActivity(), data);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object exception) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is cast to OkhttpException, and its exception field is the text
            // shown.
            ToastUtils.show((((OkhttpException) exception)).exception, getActivity());
        }
    };
}
