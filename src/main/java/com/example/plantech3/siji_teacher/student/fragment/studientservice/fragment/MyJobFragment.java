/*
 * Shows the signed-in user's part-time jobs and service orders in a paged pull-to-refresh list,
 * and lets the user cancel, finish or rate an order from its row. commonInitView builds the list
 * through PullRecyclerViewUtils, and commonFunction starts the first load. The pull listener's
 * loadMoreData and loadingRefresDataFunction change pageIndex and mLoadingType before calling
 * loadingNetDataFunction, which fetches one page and appends it to mCommonReadHistoryModelList.
 * That list is shared by the recycler setup, the loaders and the cancel and finish callbacks.
 * setViewDatas picks each row's texts and buttons from nickname, selfstatus, status and type, and
 * a successful cancel or finish clears the list and reloads page 1 as a refresh.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.pullrefreshrecyclerylib.common.PullRecyclerViewUtils;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewLinserner;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewOnItemClickLinserner;
import com.alsazo.pullrefreshrecyclerylib.model.PullRecyclerMoreStatueModel;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceMyOrderBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.EvaluateOrderActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.OrderDetailActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * commonInitView must run before commonFunction, because the first load calls
 * mPullRecyclerViewUtils, which is only assigned in commonInitView.
 */
public class MyJobFragment extends CommonBaseFragment {
    private LinearLayout mMainContentLinearLayout;
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    private int pageIndex =1;//当前页面
    private int pageSize =30;//每页显示数据的数量
    /**
     * The same list object is passed to setRecyclerViewFunction at setup and to every
     * setLoadingDataList call. Loads append to it, while a refresh, a cancel or a finish clears it
     * before reloading.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList=new ArrayList<>();
    /**
     * Set just before each request and read in onSuccess and onFaile to decide how the result is
     * handed to the list. Nothing sets it back to normal, so after the first refresh or pull-up it
     * keeps its last value.
     */
    private LoadingType mLoadingType=LoadingType.normal;
    /**
     * Three request modes: the first load, a pull-up for the next page, and a pull-down (or
     * post-action) reload from page 1.
     */
    private enum LoadingType{
        normal,//一般的加载数据
        upLoading,//上拉加载
        pullLoading//下拉加载
    }
    @Override
    protected void commonDelayFunction() {
    }

    @Override
    protected void commonInitView(View contentView) {
        // Container in fragment_my_job that receives the recycler view built below.
        mMainContentLinearLayout = contentView.findViewById(R.id.list_wsp);
        mPullRecyclerViewUtils= PullRecyclerViewUtils.getInstance();
        // Builds the recycler view bound to the shared row list, the pull listener and the
        // item-click listener, and returns the layout that wraps it.
        RelativeLayout view=mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner,mItemClickLinserner);
        // Turns on both gestures: pulling down calls loadingRefresDataFunction and pulling up
        // calls loadMoreData.
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_AND_UP);
        // Until the first page arrives, the list area shows the loading page.
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(view);
    }
    @Override
    protected void commonFunction() {
        // The first request goes out with pageIndex 1 and mLoadingType normal.
        loadingNetDataFunction();
    }
    //下拉刷新数据，和上拉加载更多数据的接口
    private PullRecyclerViewLinserner mPullRecclerLinserner=new PullRecyclerViewLinserner() {
        @Override
        public void loadMoreData() {
            // The page number is raised before the request. If it fails, onFaile lowers it again,
            // so the same page is asked for next time. Example: page 2 fails, pageIndex returns to
            // 1, and the next pull-up requests page 2 again.
            pageIndex++;
            mLoadingType=LoadingType.upLoading;
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction() {
            // Clearing first means page 1 replaces the old rows instead of being appended after
            // them.
            mCommonReadHistoryModelList.clear();
            pageIndex=1;
            mLoadingType=LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View view, int position, int itemType, Object object) {
            // loadingNetDataFunction builds every row with itemType 1, so each row reaches the
            // branch below.
            final PullRecyclerMoreStatueModel mNetJobTabModel= (PullRecyclerMoreStatueModel) object;
            if (mNetJobTabModel.itemType==1){
                // Closes the spinner shown by a cancel or finish click. The success callbacks
                // reload the list, and the spinner goes away here once the reloaded rows are
                // bound.
                CommonLoadingUtils.getInstance().closeFunction();
                final ServiceMyOrderBean model=(ServiceMyOrderBean)mNetJobTabModel.model;
                TextView tv_name=view.findViewById(R.id.tv_name);
                TextView tv_type=view.findViewById(R.id.tv_type);
                TextView tv_status=view.findViewById(R.id.tv_status);
                TextView tv_adress=view.findViewById(R.id.tv_adress);
                TextView tv_time=view.findViewById(R.id.tv_time);
                TextView tv_phone=view.findViewById(R.id.tv_phone);
                TextView tv_pay=view.findViewById(R.id.tv_pay);
                Button btn_cancel=view.findViewById(R.id.btn_cancel);
                Button btn_finish=view.findViewById(R.id.btn_finish);
                CircleImageView iv_headpic=view.findViewById(R.id.iv_headpic);
                // The checks run in order: an empty nickname first, which fills the row from the
                // self-prefixed fields, then selfstatus 1001, then an empty selfstatus (which uses
                // status), then 1006 split by type, then 1009, then everything else. A row with an
                // empty nickname therefore never reaches the selfstatus checks further down.
                if (TextUtils.isEmpty(model.nickname)){//代表服务
                    // With selfstatus 1001 the row is shown as closed and both buttons are hidden,
                    // so no action can be sent.
                    if ("1001".equals(model.selfstatus)){//公共服务关闭了
                        tv_name.setText(model.selfnickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.selfheadimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.selfphone);
                        // The start and end times arrive as strings of milliseconds.
                        // Long.parseLong throws NumberFormatException on null or non-numeric text,
                        // so a bad value fails while the row is being bound.
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.selfstarttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.selfendtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("订单已关闭");
                        tv_pay.setText("酬金："+model.selfpay+"RMB");
                        btn_cancel.setVisibility(View.GONE);
                        btn_finish.setVisibility(View.GONE);
                    }else {
                        tv_name.setText(model.selfnickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.selfheadimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.selfphone);
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.selfstarttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.selfendtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("未接单");
                        tv_pay.setText("酬金："+model.selfpay+"RMB");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_finish.setVisibility(View.GONE);
                        btn_cancel.setText("取消兼职");
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonLoadingUtils.getInstance().showLoading(v);
                                // Sends the row's type and uuid to deleteParttime. The spinner
                                // shown just before stays up until the delete callback closes it.
                                deleteParttime(model.type,model.uuid);
                            }
                        });
                    }
                }else if ("1001".equals(model.selfstatus)){//发布的兼职删除了
                    tv_name.setText(model.nickname);
                    CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                    tv_adress.setText("收货地址："+model.address);
                    tv_phone.setText("联系电话："+model.phone);
                    tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                    tv_type.setText("("+model.typename+")");
                    tv_status.setText("订单已关闭");
                    tv_pay.setText("酬金："+model.pay+"RMB");
                    btn_cancel.setVisibility(View.GONE);
                    //此时兼职已经被删除
                    btn_finish.setVisibility(View.GONE);
                }else if (TextUtils.isEmpty(model.selfstatus)){//代表的是兼职
                    if ("1006".equals(model.status)){//兼职已经被接单，但是还没有完成
                        tv_name.setText(model.nickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.phone);
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("已接单");
                        tv_pay.setText("酬金："+model.pay+"RMB");
                        btn_cancel.setVisibility(View.GONE);
                        btn_finish.setVisibility(View.VISIBLE);
                        btn_finish.setText("任务完成");
                        btn_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonLoadingUtils.getInstance().showLoading(v);
                                // A successful finish clears and reloads the list. The spinner is
                                // closed by the row binding above, not by the finish callback.
                                finishParttime(model.type,model.uuid);
                            }
                        });
                    }else if ("1009".equals(model.status)){//兼职被完成了，但是没有评价
                        tv_name.setText(model.nickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.phone);
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("已完成");
                        tv_pay.setText("酬金："+model.pay+"RMB");
                        btn_cancel.setVisibility(View.GONE);
                        btn_finish.setVisibility(View.VISIBLE);
                        btn_finish.setText("评价订单");
                        btn_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the rating screen with the row's uuid, type and peuuid.
                                // setonItemClick passes the same three extras to the detail
                                // screen.
                                Intent intent=new Intent(getActivity(), EvaluateOrderActivity.class);
                                intent.putExtra("parttime_uuid",model.uuid);
                                intent.putExtra("parttime_type",model.type);
                                intent.putExtra("parttime_peuuid",model.peuuid);
                                startActivity(intent);
                            }
                        });
                    }else {
                        tv_name.setText(model.nickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.phone);
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("已完成");
                        tv_pay.setText("酬金："+model.pay+"RMB");
                        btn_cancel.setVisibility(View.GONE);
                        btn_finish.setVisibility(View.GONE);
                    }
                }else if ("1006".equals(model.selfstatus)){//兼职已经被接单，但是还没有完成
                    // With selfstatus 1006, type "3" offers both cancel and finish, and type "4"
                    // offers finish only. Any other type sets nothing on the row.
                    if ("3".equals(model.type)){//发布的
                        tv_name.setText(model.nickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.phone);
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("已接单");
                        tv_pay.setText("酬金："+model.pay+"RMB");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_cancel.setText("取消订单");
                        btn_finish.setVisibility(View.VISIBLE);
                        btn_finish.setText("任务完成");
                        // Cancelling goes through the same deleteParttime request as cancelling a
                        // service row, and is told apart on the server only by the type parameter.
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonLoadingUtils.getInstance().showLoading(v);
                                deleteParttime(model.type,model.uuid);
                            }
                        });
                        btn_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonLoadingUtils.getInstance().showLoading(v);
                                finishParttime(model.type,model.uuid);
                            }
                        });
                    }else if ("4".equals(model.type)){//申请的
                        tv_name.setText(model.nickname);
                        CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                        tv_adress.setText("收货地址："+model.address);
                        tv_phone.setText("联系电话："+model.phone);
                        tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                        tv_type.setText("("+model.typename+")");
                        tv_status.setText("已接单");
                        tv_pay.setText("酬金："+model.pay+"RMB");
                        btn_cancel.setVisibility(View.GONE);
                        btn_finish.setVisibility(View.VISIBLE);
                        btn_finish.setText("任务完成");
                        btn_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonLoadingUtils.getInstance().showLoading(v);
                                finishParttime(model.type,model.uuid);
                            }
                        });
                    }
                }else if ("1009".equals(model.selfstatus)){//兼职被完成了，但是没有评价
                    tv_name.setText(model.nickname);
                    CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                    tv_adress.setText("收货地址："+model.address);
                    tv_phone.setText("联系电话："+model.phone);
                    tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                    tv_type.setText("("+model.typename+")");
                    tv_status.setText("已完成");
                    tv_pay.setText("酬金："+model.pay+"RMB");
                    btn_cancel.setVisibility(View.GONE);
                    btn_finish.setVisibility(View.VISIBLE);
                    btn_finish.setText("评价订单");
                    btn_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), EvaluateOrderActivity.class);
                            intent.putExtra("parttime_uuid",model.uuid);
                            intent.putExtra("parttime_type",model.type);
                            intent.putExtra("parttime_peuuid",model.peuuid);
                            startActivity(intent);
                        }
                    });
                }else {//兼职已经完成了，此处不做服务订单的判断
                    tv_name.setText(model.nickname);
                    CommonGlideUtils.showImageView(getActivity(),R.mipmap.normal_headpic,model.headimg,iv_headpic);
                    tv_adress.setText("收货地址："+model.address);
                    tv_phone.setText("联系电话："+model.phone);
                    tv_time.setText("服务时间："+DateUtils.ms3Date(Long.parseLong(model.starttime))+"-"+DateUtils.ms3Date(Long.parseLong(model.endtime)));
                    tv_type.setText("("+model.typename+")");
                    tv_status.setText("已完成");
                    tv_pay.setText("酬金："+model.pay+"RMB");
                    btn_cancel.setVisibility(View.GONE);
                    btn_finish.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Builds the query from the current pageIndex, the fixed page size and the signed-in user's
     * uuid, then sends a GET. It is the only loader, so the first load, pull-up, pull-down and
     * post-action reloads all pass through it.
     */
    private void loadingNetDataFunction(){
        // Paired with stopLoadingAnimation at the start of both onSuccess and onFaile.
        mPullRecyclerViewUtils.startLoadingAnimation();
        ConcurrentHashMap<String,String> map=new ConcurrentHashMap<>();
        map.put("page",String.valueOf(pageIndex));
        map.put("num",String.valueOf(pageSize));
        map.put("uuid", CommonUserHelper.getUserModel().uuid);
        // The callback is created with ServiceMyOrderBean.class, and onSuccess casts its result to
        // a list of that bean.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_PARTTIME_URL, map, new OkhttpCommonCallBack(ServiceMyOrderBean.class) {
            @Override
            public void onSuccess(Object object) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<ServiceMyOrderBean> serviceMyOrderBeanList=(List<ServiceMyOrderBean>)object;
                switch (mLoadingType){
                    case normal://一般加载
                        break;
                    case upLoading://上拉加载
                        break;
                    case pullLoading://下拉刷新
                        break;
                }
                // Each bean is wrapped as a type-1 row using order_my_job_item and appended to the
                // existing rows. Example: after page 1 returned 30 rows, a page 2 of 30 brings the
                // shared list to 60.
                for (int i=0;i<serviceMyOrderBeanList.size();i++){
                    PullRecyclerMoreStatueModel toUseModel=new PullRecyclerMoreStatueModel();
                    toUseModel.model=serviceMyOrderBeanList.get(i);
                    toUseModel.itemType=1;
                    toUseModel.itemLayoutId=R.layout.order_my_job_item;
                    mCommonReadHistoryModelList.add(toUseModel);
                }
                // A first load and a refresh always hand over the whole list, even when it is
                // empty.
                switch (mLoadingType){
                    case normal://一般加载
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading://上拉加载
                        // A pull-up hands over the list only when the new page had rows, and
                        // otherwise passes null. pageIndex is not lowered in that case. Example:
                        // if page 3 comes back empty, the next pull-up requests page 4.
                        if (serviceMyOrderBeanList.size()>0){//证明还有剩余的数据
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        }else {
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                    case pullLoading://下拉刷新
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                }
            }

            @Override
            public void onFaile(Object object) {
                // The loading animation stops whatever the error.
                mPullRecyclerViewUtils.stopLoadingAnimation();
                if (mLoadingType==LoadingType.upLoading){//上拉加载失败，下次仍请求这一页
                    pageIndex--;
                }
                // The existing rows are handed back unchanged, so a failed request still shows
                // them.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }
    //设置item的点击事件
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner=new PullRecyclerViewOnItemClickLinserner() {
        // A tap anywhere on a row opens the order detail screen, whatever the row's status.
        @Override
        public void setonItemClick(int position, int itemType, Object object) {
            final PullRecyclerMoreStatueModel mNetJobTabModel= (PullRecyclerMoreStatueModel) object;
            // Every row carries a ServiceMyOrderBean, because loadingNetDataFunction only adds
            // rows of that type.
            final ServiceMyOrderBean model=(ServiceMyOrderBean)mNetJobTabModel.model;
            Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
            intent.putExtra("parttime_uuid",model.uuid);
            intent.putExtra("parttime_type",model.type);
            intent.putExtra("parttime_peuuid",model.peuuid);
            getActivity().startActivity(intent);
        }
    };

    @Override
    protected int getCommonLayoutId() {
        // Layout inflated by the base fragment. It must contain list_wsp for commonInitView.
        return R.layout.fragment_my_job;
    }

    /**
     * Posts the order uuid and type as parttimeuuid and type. Every cancel button in setViewDatas,
     * for services and for jobs, ends up here and shares the single callback below.
     */
    private void deleteParttime(String type,String parttimeUUid){
        ConcurrentHashMap<String,String>map=new ConcurrentHashMap<>();
        map.put("parttimeuuid",parttimeUUid);
        map.put("type",type);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_PARTTIME_URL,map,okhttpCommonCallBackDelet);
    }
    //取消接单或者发布的订单
    OkhttpCommonCallBack okhttpCommonCallBackDelet=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object object) {
            // Closes the spinner opened in the cancel click before the reload starts.
            CommonLoadingUtils.getInstance().closeFunction();
            mCommonReadHistoryModelList.clear();
            // The list is emptied first, so the reload is not appended after the old rows. The
            // reload restarts from page 1 as a refresh.
            pageIndex=1;
            mLoadingType=LoadingType.pullLoading;
            loadingNetDataFunction();
        }
        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is cast to OkhttpException, and its exception text is shown in a
            // toast. The rows and pageIndex stay as they were.
            ToastUtils.show(((OkhttpException) object).exception,getActivity());
        }
    };
    //完成当前兼职
    private void finishParttime(String type,String parttimeUUid){
        ConcurrentHashMap<String,String>map=new ConcurrentHashMap<>();
        map.put("parttimeuuid",parttimeUUid);
        map.put("type",type);
        OkhttpCommonClient.sentPostRequest(CommonUrl.FINISH_PARTTIME_URL,map,okhttpCommonCallBack);
    }
    /**
     * Handles every finish request, from both the job rows and the service rows.
     */
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            // Same reload as after a cancel: the list is cleared, the page reset to 1 and
            // mLoadingType set to pullLoading before the request, so the new page replaces the old
            // rows. The spinner is not closed here but when the reloaded rows are bound.
            mCommonReadHistoryModelList.clear();
            pageIndex=1;
            mLoadingType=LoadingType.pullLoading;
            loadingNetDataFunction();
        }
        @Override
        public void onFaile(Object o) {
            // On failure the spinner is closed here, and the server's message is shown in a toast.
            // No reload happens.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception,getActivity());
        }
    };


}
