/*
 * Shows the current user's own service orders for the status value 3 in a paged pull-to-refresh
 * list, and opens a detail screen for a tapped row. getList sends the page, a page size of 30, the
 * status and the user's uuid. The shared callback appends each non-empty reply to lists and uses
 * isRefresh to choose between installing the adapter and notifying it. Pull-down and returning
 * from a detail screen reset page to 1, while pull-up advances it. Each trigger sets page and
 * isRefresh before getList runs.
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

public class ServiceAlreadyOrderFragment extends CommonBaseFragment implements OnRefreshListener {
    private RefreshListView lv_service;
    private MineServiceAdapter adapter;
    /**
     * Collects the rows from every successful reply; replies only ever append, so only the clear
     * in onResume empties it.
     */
    List<ServiceBean> lists;
    /**
     * True while the pending request is for page 1.
     */
    Boolean isRefresh = true;
    private int page=1;
    /**
     * Set when a detail screen is opened, so that onResume reloads on return; a non-empty first
     * page clears it.
     */
    boolean isRefurbish=false;
    /**
     * Sent as the status query parameter on every request.
     */
    String type="3";
    private TextView tv_nodata;

    @Override
    protected void commonInitView(View view) {
        lv_service = (RefreshListView) view.findViewById(R.id.lv_service_kuaidi);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_service.setOnRefreshListener(this);
        adapter=new MineServiceAdapter(getActivity());
        lists=new ArrayList<>();
        // The first load runs with the defaults page 1 and isRefresh true, before the click
        // listener is attached.
        getList(type);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_info=new Intent(getActivity(),ServiceInfoActivity.class);
                // The clicked position is shifted down by one before lists is indexed, so position
                // 1 reads lists.get(0).
                intent_info.putExtra("serviceUUID",lists.get(position-1).serviceUUID);
                startActivity(intent_info);
                isRefurbish=true;
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void commonFunction() {

    }
    //刷新回调
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object response) {
            // Closes the dialog that getList opened before the reply is examined.
            CommonLoadingUtils.getInstance().closeFunction();
            List<ServiceBean> result= (List<ServiceBean>) response;
            // An empty later page means no more data and leaves lists as it was.
            if(result.size()<=0&&!isRefresh){
                lv_service.hideFooterView();
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            }else if(result.size()<=0&&isRefresh){
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }else if(result.size()>0){
                // Rows are appended in server order, whether the reply is a first page or a later
                // one.
                for(int i=0;i<result.size();i++){
                    lists.add(result.get(i));
                }
                // The adapter always receives the fixed value "8" as its second argument, whatever
                // status was sent.
                adapter.setData(lists,"8");
                // A first page installs the adapter and clears isRefurbish, while a later page
                // only notifies it and hides the footer.
                if(isRefresh){
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    isRefurbish=false;
                }else{
                    adapter.notifyDataSetChanged();
                    lv_service.hideFooterView();
                }

            }
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The error is cast to OkhttpException and its exception text is shown.
            ToastUtils.show(((OkhttpException)error).exception,getActivity());
            if(isRefresh){
                lv_service.hideHeaderView();
            }else{
                // A failed later page restores the counter: a failed page 2 puts page back to 1,
                // so the next pull-up asks for page 2 again.
                page--;
                lv_service.hideFooterView();
            }
        }
    };

    /**
     * 获取我的订单列表
     */
    private void getList(String classId){
        // The loading dialog stays open until the callback closes it on success or failure.
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap map=new ConcurrentHashMap();
        map.put("page",page+"");
        map.put("num","30");
        map.put("status",classId);
        // The user's uuid limits the list to this user's own orders; getUserModel must return a
        // model here.
        map.put("userUUID",CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_MINE,map,okhttpCommonCallBack);
    }
    @Override
    protected int getCommonLayoutId() {
        return R.layout.kuaidi_service_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a detail screen was opened; lists is cleared so the reply starts it
        // fresh.
        if(isRefurbish){
            isRefresh=true;
            page=1;
            adapter.clearData();
            lists.clear();
            getList(type);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        isRefresh=true;
        // Resets paging so the reply is handled as a first page and the adapter is installed
        // again.
        page=1;
        adapter.clearData();
        getList(type);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadingMore() {
        isRefresh=false;
        // page is incremented before the request, and a failed request rolls it back.
        page++;
        getList(type);
    }
}
