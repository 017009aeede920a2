/*
 * Loads student sign-in records for one class and date and shows them in a two-column grid.
 * commonFunction sets up the grid on the RecyclerView found in commonInitView and then sends the
 * request. The syllabus, class and date are read at request time from static fields of
 * DMDetailsActivity, so those must be set before this fragment loads. The callback replaces the
 * grid's adapter with the returned list.
 */
package com.example.plantech3.siji_teacher.teacher.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.HomeSignBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.activity.DMDetailsActivity;
import com.example.plantech3.siji_teacher.teacher.adapter.HomeStudentSignAdapter;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HomeSignFragment extends CommonBaseFragment {
    private RecyclerView recyclerView;
    private HomeStudentSignAdapter adapter;
    /**
     * Fixed status value sent with every request as the "status" parameter.
     */
    private final String STATUES = "1";

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_home_sign;
    }

    @Override
    protected void commonInitView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
    }

    @Override
    protected void commonFunction() {
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction() {

    }

    private void loadingNetDataFunction() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // The class id is turned into a string with + "", while the syllabus id and search date
        // are sent as they are stored.
        params.put("syllabusid", DMDetailsActivity.syllabusid);
        params.put("syllabusclassid", DMDetailsActivity.syllabusclassid + "");
        params.put("searchdate", DMDetailsActivity.searchdate);
        params.put("status", STATUES);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENT_SIGN_INFO_URL, params, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(HomeSignBean.class) {

        @Override
        public void onSuccess(Object data) {
            // Each success builds a new adapter from the returned list, replacing any earlier one.
            List<HomeSignBean> dataList = (List<HomeSignBean>) data;
            adapter = new HomeStudentSignAdapter(mContext, dataList);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object obj) {
            // Failure closes the loading indicator and shows the OkhttpException message.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, mContext);
        }
    };
}
