/*
 * Shows a two-column grid of student sign records fetched from the server for one syllabus, class
 * and date. commonFunction sets up the grid and sends a GET request. Its parameters come from
 * static fields on DMDetailsActivity, so those fields must be set before this fragment loads. The
 * shared callback builds a HomeStudentSignAdapter from the parsed list on success, or closes the
 * loading indicator and shows the error text on failure.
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

public class HomeUnSignFragment extends CommonBaseFragment
{
    private RecyclerView recyclerView;

    private HomeStudentSignAdapter adapter;

    /**
     * Fixed value sent as the status parameter on every request, so this fragment only ever asks
     * for records with this one status.
     */
    private final String STATUES = "0";

    @Override
    protected int getCommonLayoutId()
    {
        return R.layout.fragment_home_un_sign;
    }

    @Override
    protected void commonInitView(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
    }

    @Override
    protected void commonFunction()
    {
        // Needs recyclerView from commonInitView to have been found first; each row holds two
        // items.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingNetDataFunction();
    }

    private void loadingNetDataFunction()
    {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("syllabusid", DMDetailsActivity.syllabusid);
        // Concatenating with an empty string turns the class id into a string for the parameter
        // map.
        map.put("syllabusclassid", DMDetailsActivity.syllabusclassid + "");
        map.put("searchdate", DMDetailsActivity.searchdate);
        map.put("status", STATUES);

        // The reply goes to okhttpCommonCallBackList, which is built as a field initializer and so
        // already exists when this runs.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENT_SIGN_INFO_URL, map, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(HomeSignBean.class)
    {
        @Override
        public void onSuccess(Object o)
        {
            // The callback was built with HomeSignBean.class, and this cast expects the library to
            // deliver a list of that type. Each success builds a fresh adapter, which replaces any
            // earlier one.
            List<HomeSignBean> list = (List<HomeSignBean>) o;
            adapter = new HomeStudentSignAdapter(mContext, list);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onFaile(Object o)
        {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, mContext);
        }
    };

    @Override
    protected void commonDelayFunction()
    {

    }
}
