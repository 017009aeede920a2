/*
 * Lists the current user's service missions page by page for the fixed status string in type, with
 * pull-down refresh and pull-up load-more. Loading starts in commonInitView; refresh, load-more
 * and onResume adjust page and isRefresh before calling getList, which issues a GET via
 * OkhttpCommonClient. The shared okhttpCommonCallBack field receives each result and uses
 * isRefresh to either rebind the adapter or append the new page. A row tap opens JobInfoActivity
 * with the row's uuid and flags the list for reload on resume.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.JobInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.adapter.MineJobAdapter;
import com.example.plantech3.siji_teacher.weight.studentservice.OnRefreshListener;
import com.example.plantech3.siji_teacher.weight.studentservice.RefreshListView;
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
 * 代完成
 */

public class JobStayCompleteFragment extends CommonBaseFragment implements OnRefreshListener {
    private RefreshListView lv_service;
    private MineJobAdapter adapter;
    List<ServiceBean> lists;
    /**
     * Selects how the next response is applied: true replaces from page 1, false appends a further
     * page.
     */
    Boolean isRefresh = true;
    /**
     * Current 1-based page; requests ask for 30 entries each.
     */
    private int page = 1;
    private TextView tv_nodata;
    boolean isRefurbish = false;//是否刷新数据
    /**
     * Passed as the status query value on every request made here.
     */
    String type="0";
    @Override
    protected int getCommonLayoutId() {
        return R.layout.kuaidi_service_fragment;
    }

    @Override
    protected void commonInitView(View view) {
        lv_service = (RefreshListView) view.findViewById(R.id.lv_service_kuaidi);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_service.setOnRefreshListener(this);
        adapter = new MineJobAdapter(getActivity());
        lists = new ArrayList<>();
        // Called after adapter and lists are created because the callback fills both.
        getList(type);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobInfoActivity.class);
                // The clicked position minus one is used as the index into lists, so data rows are
                // expected to start at position 1.
                intent.putExtra("uuid", lists.get(position - 1).uuid);
                startActivity(intent);
                // Flag read by onResume to reload from page 1 after the detail screen closes.
                isRefurbish = true;
            }
        });

    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a prior row click, resuming leaves the loaded rows and page untouched.
        if (isRefurbish) {
            isRefresh = true;
            page = 1;
            adapter.clearData();
            lists.clear();
            getList(type);
        }
    }

    private void getList(String status) {
        CommonLoadingUtils.getInstance().showLoading(lv_service);
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Sent as strings: after a refresh and two pull-ups the request carries page "3" and num
        // "30".
        map.put("page", page + "");
        map.put("num", "30");
        map.put("status", status);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_MISSIONS, map, okhttpCommonCallBack);
    }

    /**
     * A single callback handles all requests, so the branch taken depends on isRefresh at arrival
     * time.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ServiceBean> services = (List<ServiceBean>) result;
            if (services.size() <= 0 && !isRefresh) {//上拉加载没有更多数据
                lv_service.hideFooterView();
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            // Nothing on the first page swaps the list for the tv_nodata view.
            if (services.size() <= 0 && isRefresh) {
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                return;
            }
            if (services.size() > 0) {
                // Each page is appended to lists and the full list is passed to the adapter; two
                // full pages give 60 entries.
                for (int i = 0; i < services.size(); i++) {
                    lists.add(services.get(i));
                }
                adapter.setData(lists, "8");

                if (isRefresh) {
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    // Only a successful non-empty refresh clears the flag; an empty or failed one
                    // keeps it, so the next onResume reloads again.
                    isRefurbish = false;
                } else {
                    adapter.notifyDataSetChanged();
                    lv_service.hideFooterView();
                }
            }
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) error).exception, getActivity());
            if (isRefresh) {
                lv_service.hideHeaderView();
            } else {
                // Rolls back the load-more increment so the same page is retried: page 1 goes to
                // 2, fails, returns to 1, and the next pull-up asks for 2 again.
                page--;
                lv_service.hideFooterView();
            }
        }
    };

    @Override
    public void onDownPullRefresh() {
        isRefresh = true;
        page = 1;
        // Old rows are dropped from both adapter and lists so page 1 starts a fresh list.
        adapter.clearData();
        lists.clear();
        getList(type);
    }

    @Override
    public void onLoadingMore() {
        isRefresh = false;
        // Incremented before getList so the request names the next page.
        page++;
        getList(type);
    }
}
