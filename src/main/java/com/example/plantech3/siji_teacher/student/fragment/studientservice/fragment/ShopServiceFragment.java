/*
 * Shows a paged, pull-to-refresh list of one type of service entry for the user's university,
 * fetched 30 per request over HTTP. getList either shows an add-data panel when the user has no
 * university set, or sends a GET request whose shared callback fills lists and the adapter.
 * Pull-down, becoming visible and resuming after leaving for another screen each reset to page 1,
 * while loading more raises page. The flags isFirstPage and isRefurbish are set before each
 * request and decide how the callback merges and shows the results.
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

public class ShopServiceFragment extends CommonBaseFragment implements OnRefreshListener {
    /**
     * Read by the callback when a response arrives, to choose between replacing and appending rows
     * and between hiding the header and hiding the footer.
     */
    boolean isFirstPage=true;
    List<ServiceBean> lists;
    private int page=1;
    boolean isCreated=false;
    /**
     * Set when the user opens another screen from here, so onResume reloads from page 1; cleared
     * only after a non-empty first page is shown.
     */
    boolean isRefurbish=false;
    private TextView tv_nodata;
    private RefreshListView lv_service;
    private ServiceAdapter adapter;
    /**
     * Sent as the request's type parameter and handed to the adapter; it is never changed here.
     */
    String type="11";
    private LinearLayout ll_add_data;
    private TextView tv_add_data;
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
        lv_service.setOnRefreshListener(this);
        adapter = new ServiceAdapter(getActivity());
        lists=new ArrayList<>();
        // Lets setUserVisibleHint tell whether the views and adapter exist yet, since it can be
        // called before this method runs.
        isCreated=true;
        getList(type);
    }

    @Override
    protected void commonFunction() {
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AllServiceInfoActivity.class);
                // Subtracting one steps past the list's header row, so position 1 reads
                // lists.get(0).
                intent.putExtra("serviceUUID", lists.get(position-1).serviceUUID);
                startActivity(intent);
                isRefurbish = true;
            }
        });
        tv_add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext.getApplicationContext(), UserInfoActivity.class);
                intent.putExtra("flag","1");
                mContext.startActivity(intent);
                // Makes onResume reload on return, so a university chosen on the profile screen is
                // used.
                isRefurbish = true;
            }
        });
    }

    private void getList(String s){
        // A university id that is null, "0" or empty counts as unset; the null test comes first so
        // the equals calls cannot throw.
        if (CommonUserHelper.getUserModel().universityid == null || CommonUserHelper.getUserModel().universityid.equals("0") || CommonUserHelper.getUserModel().universityid.equals("")) {
            lv_service.setVisibility(View.GONE);
            ll_add_data.setVisibility(View.VISIBLE);
        } else {
            lv_service.setVisibility(View.VISIBLE);
            ll_add_data.setVisibility(View.GONE);
            CommonLoadingUtils.getInstance().showLoading(null);
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            // page is read when the request is built, so callers set it before calling getList.
            params.put("page", page + "");
            params.put("num", "30");
            params.put("type", s);
            params.put("universityId", CommonUserHelper.getUserModel().universityid);
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_LIST, params, okhttpCommonCallBack);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefurbish) {
            isFirstPage = true;
            page = 1;
            // lists is cleared here too, though a first-page response replaces it anyway.
            adapter.clearData();
            lists.clear();
            getList(type);
        }

    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * One callback serves every request and reads isFirstPage when the response arrives, not when
     * the request was sent.
     */
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            // A first page replaces lists and a later page is appended to it, so item clicks
            // index into every row shown.
            List<ServiceBean> result = (List<ServiceBean>) responseObj;
            if (isFirstPage) {
                lists = result;
            } else {
                lists.addAll(result);
            }
            // For example, an empty page 3 keeps the existing rows and shows a toast, while an
            // empty page 1 hides the list and shows tv_nodata.
            if (result.size() <= 0 && !isFirstPage) {
                lv_service.hideFooterView();
                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            } else if (lists.size() <= 0 && isFirstPage) {
                lv_service.hideHeaderView();
                lv_service.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            } else if (lists.size() > 0) {
                adapter.setData(lists, type);
                if (isFirstPage) {
                    // A first page binds the adapter to the list; later pages only notify it,
                    // because the adapter is already bound.
                    lv_service.setAdapter(adapter);
                    lv_service.hideHeaderView();
                    isRefurbish = false;
                } else {
                    adapter.notifyDataSetChanged();
                    lv_service.hideFooterView();
                }
            }
        }

        @Override
        public void onFaile(Object failReasonObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is assumed to be an OkhttpException.
            ToastUtils.show(((OkhttpException) failReasonObj).exception, getActivity());
            if (isFirstPage) {
                lv_service.hideHeaderView();
            } else {
                // Undoes the increment from onLoadingMore, so page 3 failing leaves page at 2 and
                // the next load-more asks for page 3 again.
                page--;
                lv_service.hideFooterView();
            }
        }
    };

    @Override
    public void onDownPullRefresh() {
        isFirstPage = true;
        page = 1;
        adapter.clearData();
        getList(type);
    }

    @Override
    public void onLoadingMore() {
        // Marks the response as an addition, so the callback appends it to lists.
        isFirstPage = false;
        // The page number is raised before the request; an empty request does not lower it again,
        // a failed one does.
        page++;
        getList(type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips calls that come before commonInitView has created the views.
        if (isCreated==false) {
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
