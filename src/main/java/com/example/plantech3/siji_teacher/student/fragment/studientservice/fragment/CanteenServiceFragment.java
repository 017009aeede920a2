/*
 * Shows a paged list of services of type "10" for the user's university, with pull-down refresh
 * and load-more through RefreshListView. getList either shows an add-data prompt when the user has
 * no university id, or requests page number page with 30 rows. Callers set isFirstPage and page
 * before calling getList, because the shared callback reads both to decide whether to replace or
 * append and whether to roll back a failed page. isRefurbish marks that another screen was opened,
 * so onResume reloads from page 1. setUserVisibleHint also reloads from page 1 once the view
 * exists.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.ServiceAdapter;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.UserInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.AllServiceInfoActivity;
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
 *餐厅服务
 */

public class CanteenServiceFragment extends CommonBaseFragment implements OnRefreshListener {
    private RefreshListView lv_service;
    private TextView tv_nodata;
    private LinearLayout ll_add_data;
    private TextView tv_add_data;

    /**
     * Holds every row loaded so far across pages, and it is what item clicks index into.
     */
    List<ServiceBean> lists;

    /**
     * 第一页
     */
    boolean isFirstPage = true;
    /**
     * A 1-based page number sent as the page parameter. It is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int page = 1;

    private ServiceAdapter adapter;

    /**
     * 是否刷新
     */
    boolean isRefurbish = false;
    /**
     * 是否已经创建
     */
    boolean isCreated = false;


    /**
     * Sent as the type parameter on every request, and also passed to the adapter along with the
     * rows.
     */
    String type = "10";
    @Override
    protected int getCommonLayoutId() {
        return R.layout.kuaidi_service_fragment;
    }

    @Override
    protected void commonInitView(View view) {
        lv_service = (RefreshListView) view.findViewById(R.id.lv_service_kuaidi);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

        ll_add_data = (LinearLayout) view.findViewById(R.id.ll_add_data);
        tv_add_data = (TextView) view.findViewById(R.id.tv_add_data);
        // The fragment itself receives the pull-down and load-more events.
        lv_service.setOnRefreshListener(this);

        adapter = new ServiceAdapter(getActivity());
        lists = new ArrayList<>();
        // Set before the first load so that setUserVisibleHint can work with lv_service and
        // adapter from now on.
        isCreated = true;

        getList(type);
    }

    @Override
    protected void commonFunction() {
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AllServiceInfoActivity.class);
                // The clicked position is shifted down by one to index lists; for example,
                // position 3 reads lists.get(2).
                intent.putExtra("serviceUUID",lists.get(position-1).serviceUUID);
                startActivity(intent);
                // Flags a reload from page 1 for when this fragment resumes after the opened
                // screen.
                isRefurbish = true;
            }
        });

        tv_add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getApplicationContext(), UserInfoActivity.class);
                intent.putExtra("flag","1");
                mContext.startActivity(intent);
                // The same reload flag is set, so coming back from the user info screen refreshes
                // the list.
                isRefurbish = true;
            }
        });

    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * 获取网络数据
     */

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ServiceBean.class) {

        @Override
        public void onSuccess(Object data) {
            CommonLoadingUtils.getInstance().closeFunction();
            // A first page replaces lists and a later page is appended to it.
            List<ServiceBean> result = (List<ServiceBean>) data;
            if (isFirstPage) {
                lists = result;
            } else {
                lists.addAll(result);
            }
            // An empty later page only hides the footer and toasts; page keeps the number that
            // returned no rows.
            if (result.size() <= 0 && !isFirstPage) {
                lv_service.hideFooterView();//隐藏底视图
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            } else if (lists.size() <= 0 && isFirstPage) {
                lv_service.hideHeaderView();//隐藏顶视图
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                return;
            }

            if (lists.size() > 0) {
                // The adapter receives every row loaded so far, together with type. The first
                // page attaches the adapter, and later pages just notify it.
                adapter.setData(lists,type);
                if (isFirstPage) {
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();//隐藏顶视图
                    // isRefurbish is cleared only here, so onResume keeps reloading until a
                    // non-empty first page arrives.
                    isRefurbish = false;
                } else {
                    adapter.notifyDataSetChanged();
                    lv_service.hideFooterView();//隐藏底视图
                }
            }
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) error;
            ToastUtils.show(exception.exception,getActivity());
            // A failed later page rolls page back so the next load-more asks for it again; for
            // example, if page 3 fails, page returns to 2 and the next onLoadingMore sends 3.
            if (!isFirstPage) {
                page -= 1;
                lv_service.hideFooterView();//隐藏底视图
            } else {
                lv_service.hideHeaderView();//隐藏顶视图
            }
        }
    };

    /**
     * 获取服务列表
     */
    private void getList(String type) {
        // A null, "0" or empty universityid means no university is set, so the add-data prompt
        // replaces the list and no request is sent.
        if (CommonUserHelper.getUserModel().universityid == null || CommonUserHelper.getUserModel().universityid.equals("0")
                || CommonUserHelper.getUserModel().universityid.equals("")) {
            lv_service.setVisibility(View.GONE);
            ll_add_data.setVisibility(View.VISIBLE);
        } else {
            lv_service.setVisibility(View.VISIBLE);
            ll_add_data.setVisibility(View.GONE);
            // The callback closes this indicator on both success and failure.
            CommonLoadingUtils.getInstance().showLoading(null);
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("page", page + "");
            // Thirty rows are requested per page.
            map.put("num", "30");
            map.put("type", type);
            map.put("universityId", CommonUserHelper.getUserModel().universityid);
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_LIST, map, okhttpCommonCallBack);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when a click opened another screen; both lists and the adapter are
        // emptied before page 1 is fetched.
        if (isRefurbish) {
            isFirstPage = true;
            page = 1;
            adapter.clearData();
            lists.clear();
            getList(type);
        }
    }

    @Override
    public void onDownPullRefresh() {
        // lists is not cleared here, because the first-page response replaces it anyway.
        isFirstPage = true;
        page = 1;
        adapter.clearData();
        getList(type);
    }

    @Override
    public void onLoadingMore() {
        // isFirstPage and page are set before the request because the callback and the failure
        // rollback both read them.
        isFirstPage = false;
        page += 1;
        getList(type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until commonInitView has run, lv_service and adapter are still null, so the hint is
        // ignored.
        if (!isCreated) {
            return;
        }
        // Each time the fragment becomes visible, it reloads from page 1.
        if (isVisibleToUser) {
            isFirstPage = true;
            page = 1;
            adapter.clearData();
            getList(type);
        }
    }

}
