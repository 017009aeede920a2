/*
 * Displays the current user's service missions in pages for the fixed status string in type,
 * supporting pull-down refresh and pull-up load-more. commonInitView triggers the first fetch;
 * onDownPullRefresh, onLoadingMore and onResume update page and isRefresh, then getList sends a
 * GET through OkhttpCommonClient. All results go to the one okhttpCommonCallBack field, which
 * checks isRefresh to either rebuild the list or add the next page. Selecting a row opens
 * JobInfoActivity and schedules a reload for when the fragment resumes.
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
 * 代评价
 */

public class JobStayEvaluateFragment extends CommonBaseFragment implements OnRefreshListener {

    private RefreshListView lv_service;
    private MineJobAdapter adapter;
    List<ServiceBean> lists;
    /**
     * Tells the callback whether the response restarts the list at page 1 (true) or extends it
     * (false).
     */
    Boolean isRefresh = true;
    /**
     * 1-based page index; each request asks the server for 30 entries.
     */
    private int page = 1;
    private TextView tv_nodata;
    boolean isRefurbish = false;//是否刷新数据
    /**
     * Forwarded as the status parameter on all of this fragment's requests.
     */
    String type = "2";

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
        // Runs after adapter and lists are set up, since the callback adds to lists and feeds the
        // adapter.
        getList(type);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobInfoActivity.class);
                // Index into lists is position - 1, so the first data row is expected at list view
                // position 1.
                intent.putExtra("uuid", lists.get(position - 1).uuid);
                startActivity(intent);
                // Tells onResume to load page 1 again once the user comes back.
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
        // A resume with no preceding row click keeps the list as it is.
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
        // String-valued parameters: a first pull-up after a refresh sends page "2" and num "30".
        map.put("page", page + "");
        map.put("num", "30");
        map.put("status", status);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_MISSIONS, map, okhttpCommonCallBack);
    }

    /**
     * Shared by every request, so each response is applied per isRefresh as it stands when it
     * comes back.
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
            // An empty page 1 replaces the list view with tv_nodata.
            if (services.size() <= 0 && isRefresh) {
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                return;
            }
            if (services.size() > 0) {
                // Results accumulate in lists and the adapter always receives the whole list; four
                // full pages hold 120 entries.
                for (int i = 0; i < services.size(); i++) {
                    lists.add(services.get(i));
                }
                adapter.setData(lists, "8");

                if (isRefresh) {
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    // Reset only after a refresh returns rows, so an empty or failed reload keeps
                    // the flag and onResume retries.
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
                // Reverts the load-more increment so the failed page is fetched again: page 3
                // becomes 4, fails, goes back to 3, and the next pull-up requests 4 again.
                page--;
                lv_service.hideFooterView();
            }
        }
    };

    @Override
    public void onDownPullRefresh() {
        isRefresh = true;
        page = 1;
        // Both the adapter's data and lists are cleared so page 1 is not appended to stale rows.
        adapter.clearData();
        lists.clear();
        getList(type);
    }

    @Override
    public void onLoadingMore() {
        isRefresh = false;
        // Bumped before the call so getList requests the following page.
        page++;
        getList(type);
    }
}
