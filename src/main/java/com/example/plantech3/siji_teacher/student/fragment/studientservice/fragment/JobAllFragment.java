/*
 * Shows the current user's service missions as a paged list, filtered by the fixed status string
 * in type, with pull-down refresh and pull-up load-more. commonInitView sends the first request;
 * onDownPullRefresh, onLoadingMore and onResume set page and isRefresh, then call getList, which
 * sends a GET through OkhttpCommonClient. Every response lands in the single okhttpCommonCallBack
 * field, which reads isRefresh to decide whether to rebuild the list or append to it. Tapping a
 * row opens JobInfoActivity and marks the list for reload when the fragment resumes.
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
 * 全部
 */

public class JobAllFragment extends CommonBaseFragment implements OnRefreshListener {
    private RefreshListView lv_service;
    private MineJobAdapter adapter;
    List<ServiceBean> lists;
    /**
     * True when the pending request replaces the list from page 1, false when it appends the next
     * page; the callback branches on it.
     */
    Boolean isRefresh = true;
    /**
     * 1-based page number sent to the server; getList asks for 30 entries per page.
     */
    private int page = 1;
    private TextView tv_nodata;
    boolean isRefurbish = false;//是否刷新数据
    /**
     * Sent unchanged as the status parameter of every request from this fragment.
     */
    String type="-1";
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
        // The first load starts only after the adapter and lists exist, since the callback writes
        // into both.
        getList(type);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobInfoActivity.class);
                // position - 1 turns the list view position into an index of lists, so the first
                // data row is expected at position 1.
                intent.putExtra("uuid", lists.get(position - 1).uuid);
                startActivity(intent);
                // Makes onResume reload page 1 when the user returns from the detail screen.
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
        // Reload runs only after a row was clicked; a plain resume keeps the current rows and
        // page.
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
        // Page and size travel as strings; for example, the third pull-up after a refresh sends
        // page "4" with num "30".
        map.put("page", page + "");
        map.put("num", "30");
        map.put("status", status);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_MISSIONS, map, okhttpCommonCallBack);
    }

    /**
     * One callback serves every request, so each response is handled by the value isRefresh holds
     * when it arrives.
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
            // An empty first page hides the list and shows tv_nodata instead.
            if (services.size() <= 0 && isRefresh) {
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                return;
            }
            if (services.size() > 0) {
                // New entries are appended to lists and the whole accumulated list goes to the
                // adapter, so after three full pages it holds 90 entries.
                for (int i = 0; i < services.size(); i++) {
                    lists.add(services.get(i));
                }
                adapter.setData(lists, "8");

                if (isRefresh) {
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    // Cleared only when a non-empty refresh succeeds, so an empty or failed reload
                    // leaves it set and the next onResume tries again.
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
                // Undoes the increment from onLoadingMore so the failed page is asked for again:
                // page 2 becomes 3, the request fails, page returns to 2, and the next pull-up
                // requests 3 again.
                page--;
                lv_service.hideFooterView();
            }
        }
    };

    @Override
    public void onDownPullRefresh() {
        isRefresh = true;
        page = 1;
        // Adapter data and lists are emptied first so page 1 results replace the old rows instead
        // of extending them.
        adapter.clearData();
        lists.clear();
        getList(type);
    }

    @Override
    public void onLoadingMore() {
        isRefresh = false;
        // Advances before the request so getList sends the next page; onFaile steps it back on
        // failure.
        page++;
        getList(type);
    }
}
