/*
 * Lists the members of the class whose id is in LookMarkActivity.CLASSID as a two-column grid.
 * commonFunction sets up the RecyclerView and sends one GET request. Its callback builds a
 * RecyclerAdapter from the returned list and registers a click listener that opens
 * StudentMarkDetailActivity with the tapped member's uuid. A failed request closes the shared
 * loading indicator and shows the error as a toast.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.adapter.RecyclerAdapter;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.LookMarkActivity;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.StudentMarkDetailActivity;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DetailNameFragment extends CommonBaseFragment {

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;

    /**
     * 初始化控件
     *
     * @param view
     */
    @Override
    protected void commonInitView(View view) {
        // commonFunction configures this view, so it has to be found before commonFunction runs.
        recyclerView = view.findViewById(R.id.recycleview);
    }

    /**
     * 加载数据
     */
    @Override
    protected void commonFunction() {
        // The grid has two columns per row; it is configured before the request, so the adapter
        // attached in the callback lands in a ready layout.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loadingNetDataFunction();
    }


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
        return R.layout.fragment_name;
    }

    /**
     * 请求人员的数据
     */
    private void loadingNetDataFunction(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        // ConcurrentHashMap rejects null values, so a null CLASSID makes put throw
        // NullPointerException and no request is sent.
        params.put("classifyid", LookMarkActivity.CLASSID);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASSUSER_URL, params, okhttpCommonCallBackList);
    }

    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(StudentNameBean.class) {
        @Override
        public void onSuccess(Object result) {
            List<StudentNameBean> beanList = (List<StudentNameBean>) result;
            // Each response builds a new adapter, and the click listener is registered on that
            // adapter, so taps are handled only once data has arrived.
            adapter = new RecyclerAdapter(getActivity(), beanList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos, String uuid) {
                    Intent intent = new Intent(getActivity(), StudentMarkDetailActivity.class);
                    intent.putExtra("uuid", uuid);
                    startActivity(intent);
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

}
