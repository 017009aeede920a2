/*
 * Shows a paged list of service entries from the server for the type value 9, limited to the
 * current user's university, or shows a prompt to add profile data when no university is set.
 * Every load goes through getList, which sends the page, a page size of 30, the type and the
 * universityId, and the shared callback either replaces or extends lists. Pull-down, becoming
 * visible, and returning from a detail or profile screen all reset page to 1 and reload, while
 * pull-up advances page. Each trigger sets isRefresh and page before calling getList, and the
 * callback reads both when the reply arrives.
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
 * 复印打印
 */
public class PrintServiceFragment extends CommonBaseFragment implements OnRefreshListener {
    private RefreshListView lv_service;
    private ServiceAdapter adapter;
    /**
     * Rows behind the adapter, indexed by item clicks; a first-page reply replaces the whole list
     * and a later page extends it.
     */
    List<ServiceBean> lists;
    /**
     * True while the pending request is for page 1; the callback reads it to choose between
     * resetting the list and appending to it.
     */
    boolean isRefresh = true;
    private int page=1;
    /**
     * Set when another screen is opened from here, so that onResume reloads from page 1 on return;
     * a non-empty first page clears it again.
     */
    boolean isRefurbish=false;
    /**
     * Guards setUserVisibleHint, which can run before commonInitView has found the views and built
     * the adapter.
     */
    boolean isCreated=false;
    /**
     * Sent as the type query parameter on every request.
     */
    String type="9";
    private TextView tv_nodata;
    /**
     * Shown in place of the list when the user has no usable university id.
     */
    private LinearLayout ll_add_data;
    private TextView tv_add_data;

    @Override
    protected void commonInitView(View view) {
        lv_service = (RefreshListView) view.findViewById(R.id.lv_service_kuaidi);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        ll_add_data = (LinearLayout) view.findViewById(R.id.ll_add_data);
        tv_add_data = (TextView) view.findViewById(R.id.tv_add_data);
        lv_service.setOnRefreshListener(this);
        adapter=new ServiceAdapter(getActivity());
        lists=new ArrayList<>();
        // Set before the first load so that later visibility changes are allowed to reload.
        isCreated=true;
        // The first load uses the defaults page 1 and isRefresh true.
        getList(type);
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void commonFunction() {
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_info=new Intent(mContext,AllServiceInfoActivity.class);
                // The clicked position is shifted down by one before lists is indexed, so position
                // 1 reads lists.get(0).
                intent_info.putExtra("serviceUUID",lists.get(position-1).serviceUUID);
                startActivity(intent_info);
                // Makes onResume reload the list when the detail screen closes.
                isRefurbish=true;
            }
        });
        /**
         * 跳转去添加资料
         */
        tv_add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_content=new Intent(mContext.getApplicationContext(), UserInfoActivity.class);
                // Opens the profile screen with the extra flag set to 1, and marks the list for
                // reload so getList checks the university id again on return.
                intent_content.putExtra("flag","1");
                mContext.startActivity(intent_content);
                isRefurbish=true;
            }
        });
    }

    //刷新回调
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object response) {
            // The loading dialog that getList opened is closed first on success and failure alike.
            CommonLoadingUtils.getInstance().closeFunction();
            // A first page replaces lists and a later page is appended to it.
            List<ServiceBean> result = (List<ServiceBean>) response;
            if (isRefresh) {
                lists = result;
            } else {
                lists.addAll(result);
            }
            // An empty later page means no more data, so only the footer is hidden and the rows
            // already shown stay.
            if(result.size()<=0&&!isRefresh){
                lv_service.hideFooterView();
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            }else if(lists.size()<=0&&isRefresh){
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }else if(lists.size()>0){
                // The adapter is given the whole accumulated list each time, not just the new
                // page.
                adapter.setData(lists,type);
                if(isRefresh){
                    // A first page installs the adapter again, while a later page only notifies it
                    // and hides the footer.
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
            if(isRefresh){
                lv_service.hideHeaderView();
            }else{
                // Undoing onLoadingMore's increment means the next pull-up asks for the same page
                // again: a failed page 3 puts page back to 2.
                page--;
                lv_service.hideFooterView();
            }
            // The error is cast to OkhttpException and its exception text is shown to the user.
            ToastUtils.show(((OkhttpException)error).exception,getActivity());
        }
    };

    /**
     * 获取服务列表
     */
    private void getList(String listType){
        // A null, "0" or empty university id counts as missing, so the add-data prompt is shown,
        // no request is sent and no loading dialog opens.
        if(CommonUserHelper.getUserModel().universityid==null||CommonUserHelper.getUserModel().universityid.equals("0")||CommonUserHelper.getUserModel().universityid.equals("")){
            lv_service.setVisibility(View.GONE);
            ll_add_data.setVisibility(View.VISIBLE);
        }else{
            lv_service.setVisibility(View.VISIBLE);
            ll_add_data.setVisibility(View.GONE);
            // This dialog stays open until one of the callback's two methods closes it.
            CommonLoadingUtils.getInstance().showLoading(null);
            ConcurrentHashMap map=new ConcurrentHashMap();
            // page is read at the time of the call, so callers must set it first; num fixes the
            // page size at 30.
            map.put("page",page+"");
            map.put("num","30");
            map.put("type",listType);
            map.put("universityId", CommonUserHelper.getUserModel().universityid);
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_LIST,map,okhttpCommonCallBack);
        }

    }
    @Override
    protected int getCommonLayoutId() {
        return R.layout.kuaidi_service_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a screen opened from here; lists is also cleared so the old rows are
        // dropped before the reply arrives.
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
        page=1;
        // Only the adapter is cleared here; the first-page reply then replaces lists.
        adapter.clearData();
        getList(type);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadingMore() {
        isRefresh=false;
        // page is advanced before the request; a failed request rolls it back.
        page++;
        getList(type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the call made before commonInitView, when the list view and adapter are still
        // null.
        if(!isCreated)  {
            return;
        }
        // The list reloads page 1 every time the fragment becomes visible, in addition to the load
        // in commonInitView.
        if(isVisibleToUser){
            isRefresh=true;
            page=1;
            adapter.clearData();
            getList(type);
        }
    }
}
