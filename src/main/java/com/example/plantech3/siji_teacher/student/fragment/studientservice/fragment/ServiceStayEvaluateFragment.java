/*
 * Presents the signed-in user's service orders with status "5" in a pull-to-refresh list, fetching
 * 30 per page from the mine-service endpoint. Tapping an entry opens its detail screen. Pull-down,
 * load-more and resume each set page and firstPage before calling getList. The one callback object
 * reads firstPage to tell a fresh first page from a continuation. Items pile up in lists, which
 * the adapter displays and tap handling indexes.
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
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.ServiceInfoActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.adapter.MineServiceAdapter;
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

public class ServiceStayEvaluateFragment extends CommonBaseFragment implements com.example.plantech3.siji_teacher.weight.studentservice.OnRefreshListener {
   private RefreshListView lv_service;
   private MineServiceAdapter adapter;
    private TextView tv_nodata;
    /**
     * True for a page-1 request, which steers both callbacks toward the header rather than the
     * footer.
     */
    Boolean firstPage = true;
    /**
     * Page number sent to the server, starting at 1; a failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Set when a detail screen opens so onResume reloads; reset only once a first page with items
     * arrives.
     */
    boolean isRefurbish = false;
    String type ="5";
    /**
     * Collects all items received since the last clear; taps look up serviceUUID here.
     */
    List<ServiceBean> lists;

    @Override
    protected void commonInitView(View view) {
        lv_service =(RefreshListView)view.findViewById(R.id.lv_service_kuaidi);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_service.setOnRefreshListener(this);
        adapter =new MineServiceAdapter(getActivity());
        lists = new ArrayList<>();
        // The first fetch happens here, and the initial onResume skips reloading since isRefurbish
        // is still false.
        getList(type);
        //服务详情
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ServiceInfoActivity.class);
                // The view position is one ahead of the list index, so position 1 reads
                // lists.get(0).
                intent.putExtra("serviceUUID", lists.get(position - 1).serviceUUID);
                startActivity(intent);
                isRefurbish = true;
            }
        });
    }

    /**
     * Shows the loading indicator, then sends page, num, status and the user's uuid as a GET; the
     * callback closes the indicator on success and on failure.
     */
    private void getList(String status) {
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap map =new ConcurrentHashMap();
        map.put("page",page+"");
        map.put("num","30");
        map.put("status",status);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        /**
         *  "userUUID": "必选，String类型，用户id",
         "status": "String类型，订单状态",
         "page": "String类型，当前页",
         "num": "String类型，条数"
         */
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_MINE,map,okhttpCommonCallBack);
    }

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ServiceBean> list = (List<ServiceBean>) responseObj;
            // No items on a continuation page keeps what is shown and only toasts that there is no
            // more.
            if(list.size()<=0&&!firstPage){
                lv_service.hideFooterView();
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }else if(list.size()<=0&&firstPage){
                // No items on the first page hides the list and shows the no-data text.
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                return;
            }
            if(list.size()>0){
                for(int i=0;i<list.size();i++){
                    lists.add(list.get(i));
                }
                // The adapter always gets the full accumulated list rather than the latest page.
                adapter.setData(lists,"8");
                // A first page binds the adapter and closes the header; a continuation notifies
                // the adapter and closes the footer.
                if(firstPage){
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    isRefurbish = false;
                }else{
                    adapter.notifyDataSetChanged();
                    lv_service.hideFooterView();
                }
            }
        }

        @Override
        public void onFaile(Object reasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception= (OkhttpException) reasonObj;
            ToastUtils.show(exception.exception,getActivity());
            if(firstPage){
                lv_service.hideHeaderView();
            }else{
                // Reverts the load-more step: a failed request for page 3 resets page to 2, so the
                // next attempt asks for page 3 again.
                page--;
                lv_service.hideFooterView();
            }
        }
    };

    @Override
    protected int getCommonLayoutId() {
        return R.layout.kuaidi_service_fragment;
    }

    /**
     * No work here; requests come from commonInitView and the refresh handlers.
     */
    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }
    /**
     * Clears the adapter and lists together after a detail visit so that the reloaded page 1
     * replaces the old items.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isRefurbish){
            firstPage =true;
            page =1;
            adapter.clearData();
            lists.clear();
            getList(type);
        }
    }
    /**
     * Pull-down goes back to page 1 and clears the adapter, then fetches.
     */
    @Override
    public void onDownPullRefresh() {
        firstPage =true;
        page =1;
        adapter.clearData();
        getList(type);
    }

    /**
     * Fetches the following page flagged as a continuation, so results are appended and the footer
     * is closed.
     */
    @Override
    public void onLoadingMore() {
        firstPage =false;
        page =page+1;
        getList(type);
    }
}
