/*
 * Loads a paged list of service entries for the current user's university and shows them in a
 * pull-to-refresh list, or shows a prompt to fill in profile data when no university is set. Every
 * load goes through getList, which sends one GET with the page number, a page size of 30, the
 * fixed type and the universityId; the shared callback then replaces or extends lists and updates
 * the adapter. isFirstPage and page are set before each call to decide whether a reply starts over
 * or is appended. Pull-down, load-more, becoming visible and returning from a launched screen all
 * restart or continue paging through these fields.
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

public class KuaidiServiceFrament extends CommonBaseFragment implements OnRefreshListener {

    /**
     * Set before each request and read by the callback: when true the reply replaces lists and the
     * header is hidden; when false it is appended and the footer is hidden.
     */
    boolean isFirstPage = true;
    /**
     * Rows behind the adapter; item clicks read their serviceUUID from here.
     */
    List<ServiceBean> lists;
    private RefreshListView lv_service;
    /**
     * 1-based page number sent as "page": reset to 1 for a fresh load and raised by one for each
     * load-more.
     */
    private int page = 1;
    private ServiceAdapter adapter;
    /**
     * Set when leaving for the detail or profile screen so onResume reloads page 1; cleared only
     * after a non-empty first page arrives.
     */
    boolean isRefurbish = false;
    /**
     * Set at the end of view setup; setUserVisibleHint checks it because it can be called before
     * the views and adapter exist.
     */
    boolean isCreated = false;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.kuaidi_service_fragment;
    }

    /**
     * Sent as the "type" query value and passed to adapter.setData with each update.
     */
    String type="8";

    private TextView tv_nodata;
    private LinearLayout ll_add_data;
    private TextView tv_add_data;


     @Override
    protected void commonInitView(View view) {
        lv_service = (RefreshListView) view.findViewById(R.id.lv_service_kuaidi);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        ll_add_data = (LinearLayout) view.findViewById(R.id.ll_add_data);
        tv_add_data = (TextView) view.findViewById(R.id.tv_add_data);

        // Routes the list's pull-down and load-more gestures to onDownPullRefresh and
        // onLoadingMore.
        lv_service.setOnRefreshListener(this);

        adapter = new ServiceAdapter(getActivity());
        lists = new ArrayList<>();

        // Marked before the first load so visibility changes from here on also trigger reloads.
        isCreated=true;
        getList(type);
    }

    @Override
    protected void commonDelayFunction() {

    }



    private void getList(String type) {

        // A universityid counts as set unless it is null, "0" or the empty string; only then is a
        // request sent.
        if (CommonUserHelper.getUserModel().universityid!=null&&!CommonUserHelper.getUserModel().universityid.equals("0")&&!CommonUserHelper.getUserModel().universityid.equals("")) {
            lv_service.setVisibility(View.VISIBLE);
            ll_add_data.setVisibility(View.GONE);
            // The loading indicator is shown only when a request goes out, and both callback
            // branches close it.
            CommonLoadingUtils.getInstance().showLoading(null);
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("page", page + "");
            map.put("num", "30");
            map.put("type", type);
            map.put("universityId",CommonUserHelper.getUserModel().universityid);
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_LIST, map, okhttpCommonCallBack);
        }else{
            lv_service.setVisibility(View.GONE);
            ll_add_data.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void commonFunction() {
        // 点击某条服务 进入详情页面
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AllServiceInfoActivity.class);
                // The clicked position is shifted down by one before indexing lists, so list-view
                // row 1 maps to lists[0].
                intent.putExtra("serviceUUID", lists.get(position - 1).serviceUUID);
                startActivity(intent);
                // Marks the list to be reloaded from page 1 when this fragment resumes.
                isRefurbish = true;
            }
        });

        tv_add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getApplicationContext(), UserInfoActivity.class);
                intent.putExtra("flag","1");
                mContext.startActivity(intent);
                // Set so that after the profile screen closes, onResume retries the load and can
                // show the list if a university was saved.
                isRefurbish = true;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 only after one of the click handlers above sent the user elsewhere.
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
        // lists is not cleared here because a first-page reply replaces it in the callback.
        isFirstPage=true;
        page=1;
        adapter.clearData();
        getList(type);
    }

    @Override
    public void onLoadingMore() {
        // Marks the reply as a later page so it is appended and the footer, not the header, is
        // hidden.
        isFirstPage=false;
        // page is incremented before the request and not rolled back on an empty response, so
        // that still leaves page advanced by one; a failed request rolls it back.
        page++;
        getList(type);
    }


    /**
     * Shared by every getList request; it decodes the reply as a list of ServiceBean.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // A first page replaces lists and a later page is appended to it, so lists holds the
            // rows shown and item clicks index into it.
            List<ServiceBean> result = (List<ServiceBean>) o;
            if (isFirstPage) {
                lists = result;
            } else {
                lists.addAll(result);
            }

            // An empty later page adds nothing to lists, hides the footer, shows a toast and
            // returns before the adapter is touched.
            if (result.size()<=0&&!isFirstPage) {
                lv_service.hideFooterView();
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty first page hides the list and shows the no-data text; getList shows the list
            // again before the next load, but nothing hides the no-data text.
            if (lists.size()<=0&&isFirstPage) {
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                return;
            }
            // A non-empty list is handed back to the adapter; a first page also reattaches the
            // adapter, while a later page only notifies it of the change.
            if(lists.size()>0) {
                adapter.setData(lists,type);
                if (isFirstPage) {
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    isRefurbish=false;
                }
                else{
                    adapter.notifyDataSetChanged();
                    lv_service.hideFooterView();
                }
            }
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            // A failed first page just hides the header; a failed later page hides the footer and
            // undoes the page++ from onLoadingMore, so retrying asks for the same page.
            if (isFirstPage) {
                lv_service.hideHeaderView();
            } else {
                page--;
                lv_service.hideFooterView();
            }
            // The failure object is cast to OkhttpException, and its exception field is shown as
            // the toast text.
            ToastUtils.show(((OkhttpException)o).exception,getActivity());
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isCreated) {
            return;
        }
        // Once the views exist, each time the fragment becomes visible it reloads from page 1.
        if(isVisibleToUser) {
            isFirstPage=true;
            page=1;
            adapter.clearData();
            getList(type);
        }
    }
}
