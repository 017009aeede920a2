/*
 * Shows the current user's own orders in a pull-to-refresh recycler list and lets the user cancel,
 * complete, evaluate or open each order. loadingNetDataFunction requests one page of 30 by
 * pageIndex and the user's uuid, wraps each ServiceMyOrderBean as an itemType-1 row, and appends
 * it to mCommonReadHistoryModelList, which the PullRecyclerViewUtils instance displays.
 * setViewDatas chooses labels and buttons from the order's type and status; the buttons post to
 * the delete or finish endpoint. The success callbacks for those posts clear the list, reset
 * pageIndex to 1 and reload as a pull refresh. pageIndex, mLoadingType and the row list are shared
 * by the refresh listener, the load callback and these action callbacks.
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

public class MyOrderFragment extends CommonBaseFragment
{
    /**
     * 功能：常规控件
     **/
    private LinearLayout mMainContentLinearLayout;
    /**
     * 功能：加载刷新工具
     **/
    private PullRecyclerViewUtils mPullRecyclerViewUtils;

    /**
     * 1-based page sent as "page". loadMoreData raises it, refresh and the action callbacks reset
     * it to 1, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;

    /**
     * Sent as "num", so each request asks for up to 30 orders.
     */
    private int pageSize = 30;

    /**
     * Row list handed to the recycler utility at setup and again after each load; replies are
     * appended to it, so every path that starts from page 1 clears it first.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<>();

    /**
     * Records which gesture started the current load, so the reply and a failure can be handled
     * differently for load-more.
     */
    private enum LoadingType
    {
        normal,
        upLoading,
        pullLoading
    }

    /**
     * Starts as normal for the first load; after that it keeps whatever value the last refresh,
     * load-more or action callback set.
     */
    private LoadingType mLoadingType = LoadingType.normal;

    /**
     * 功能：刷新监听
     **/
    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner()
    {
        @Override
        public void loadMoreData()
        {
            // pageIndex is advanced here and sent with the request, so loading more fetches the
            // next page and appends it to the list.
            pageIndex += 1;
            mLoadingType = LoadingType.upLoading;
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction()
        {
            // The list is cleared before the request, so the reply rebuilds it from page 1 instead
            // of being appended to old rows.
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View convertView, final int position, int itemTypeId, Object model)
        {
            final PullRecyclerMoreStatueModel model1 = (PullRecyclerMoreStatueModel)model;
            switch (model1.itemType)
            {
                case 1:

                    final ServiceMyOrderBean serviceMyOrderBean=(ServiceMyOrderBean) model1.model;
                    TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    TextView tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
                    TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                    TextView tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
                    Button btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
                    Button btnFinish = (Button) convertView.findViewById(R.id.btn_finish);
                    CircleImageView ivHeadpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);

                    // Orders of type "1" can be cancelled while still open or already taken; for
                    // any other type, including a null type, only finish and evaluate actions
                    // appear.
                    if ("1".equals(serviceMyOrderBean.type))
                    {
                        // Before the order is taken, the row shows the self* name and picture, and
                        // btnFinish is relabelled as the cancel action that calls deleteServe.
                        if ("1000".equals(serviceMyOrderBean.status))  //未接单
                        {
                            tv_name.setText(serviceMyOrderBean.selfnickname);
                            tv_status.setText("未接单");
                            btnCancel.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.VISIBLE);
                            btnFinish.setText("取消订单");
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.selfheadimg, ivHeadpic);
                            btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loading indicator opened here is closed by
                                    // okhttpCommonCallBackDelet on both success and failure.
                                    CommonLoadingUtils.getInstance().showLoading(v);
                                    deleteServe(serviceMyOrderBean.type,serviceMyOrderBean.uuid);
                                }
                            });

                        } else if ("1006".equals(serviceMyOrderBean.status))   //已接单
                        {
                            // Once the order is taken, the row switches to the nickname and
                            // headimg fields and shows both buttons: cancel calls deleteServe and
                            // finish calls finishServe.
                            tv_name.setText(serviceMyOrderBean.nickname);
                            tv_status.setText("已接单");
                            btnCancel.setVisibility(View.VISIBLE);
                            btnFinish.setVisibility(View.VISIBLE);
                            btnCancel.setText("取消委托");
                            btnFinish.setText("任务完成");
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonLoadingUtils.getInstance().showLoading(v);
                                    deleteServe(serviceMyOrderBean.type,serviceMyOrderBean.uuid);
                                }
                            });

                            btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishServe(serviceMyOrderBean.type,serviceMyOrderBean.uuid);
                                }
                            });

                        } else if ("1009".equals(serviceMyOrderBean.status))     //待评价
                        {
                            tv_name.setText(serviceMyOrderBean.nickname);
                            tv_status.setText("已完成");
                            btnCancel.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.VISIBLE);
                            btnFinish.setText("评价订单");
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);
                            btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Evaluation is done on a separate screen that receives the
                                    // order's type and uuid.
                                    Intent intent = new Intent(getActivity(), EvaluateOrderActivity.class);
                                    intent.putExtra("type",serviceMyOrderBean.type);
                                    intent.putExtra("uuid",serviceMyOrderBean.uuid);
                                    startActivity(intent);
                                }
                            });

                        } else if ("1010".equals(serviceMyOrderBean.status))    //评价完毕
                        {
                            tv_name.setText(serviceMyOrderBean.nickname);
                            tv_status.setText("已完成");
                            btnCancel.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.GONE);
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);
                        } else if ("1001".equals(serviceMyOrderBean.status))    //订单关闭
                        {
                            // TextUtils.isEmpty treats both null and "" as empty; a closed order
                            // with no nickname falls back to the self* name and picture.
                            if (TextUtils.isEmpty(serviceMyOrderBean.nickname)) {
                                tv_name.setText(serviceMyOrderBean.selfnickname);
                                tv_status.setText("订单已关闭");
                                btnCancel.setVisibility(View.GONE);
                                btnFinish.setVisibility(View.GONE);
                                CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.selfheadimg, ivHeadpic);

                            } else {
                                tv_name.setText(serviceMyOrderBean.nickname);
                                tv_status.setText("订单已关闭");
                                btnCancel.setVisibility(View.GONE);
                                btnFinish.setVisibility(View.GONE);
                                CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);

                            }
                        }

                    } else
                    {
                        // For types other than "1", status 1006 offers only the finish action,
                        // with no cancel button.
                        if ("1006".equals(serviceMyOrderBean.status))  //已接单
                        {
                            tv_name.setText(serviceMyOrderBean.nickname);
                            tv_status.setText("已接单");
                            btnCancel.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.VISIBLE);
                            btnFinish.setText("任务完成");
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);
                            btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishServe(serviceMyOrderBean.type,serviceMyOrderBean.uuid);
                                }
                            });

                        } else if ("1009".equals(serviceMyOrderBean.status))     //待评价
                        {
                            tv_name.setText(serviceMyOrderBean.nickname);
                            tv_status.setText("已完成");
                            btnCancel.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.VISIBLE);
                            btnFinish.setText("评价订单");
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);
                            btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), EvaluateOrderActivity.class);
                                    intent.putExtra("uuid",serviceMyOrderBean.uuid);
                                    intent.putExtra("type",serviceMyOrderBean.type);
                                    startActivity(intent);
                                }
                            });
                        } else
                        {
                            // Any other status for these types, whatever its code, is shown as
                            // finished with both buttons hidden.
                            tv_name.setText(serviceMyOrderBean.nickname);
                            tv_status.setText("已完成");
                            btnCancel.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.GONE);
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic,  serviceMyOrderBean.headimg, ivHeadpic);
                        }
                    }
                    // These lines run for every status, so pay, address, phone, time and type name
                    // are filled in on each bind.
                    tv_pay.setText("酬金：" + serviceMyOrderBean.pay + "RMB");
                    tv_adress.setText("收货地址：" + serviceMyOrderBean.address);
                    tv_phone.setText("联系电话：" + serviceMyOrderBean.phone);
                    // starttime and endtime must be decimal long strings; a null or non-numeric
                    // value makes Long.parseLong throw NumberFormatException while the row is
                    // bound.
                    tv_time.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(serviceMyOrderBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(serviceMyOrderBean.endtime)));
                    tv_type.setText("("+serviceMyOrderBean.typename+")");
                    break;
            }
        }


    };

    /**
     * 功能：点击监听
     **/
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner()
    {
        @Override
        public void setonItemClick(int position, int itemType, Object object)
        {
            // Every row built by the load callback wraps a ServiceMyOrderBean, so these casts hold
            // for the rows this fragment creates.
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel)object;

            ServiceMyOrderBean b=(ServiceMyOrderBean) model.model;
            Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("uuid",b.uuid);
            intent.putExtra("type",b.type);
            // The detail screen is opened with the same uuid and type extras that the action
            // buttons send.
            getActivity().startActivity(intent);

        }
    };

    @Override
    protected void commonInitView(View view)
    {
        mMainContentLinearLayout = (LinearLayout) view.findViewById(R.id.list_order);
        /**
         * 默认通用布局加入到主布局上
         **/
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        // Passes the shared row list and both listeners to the utility and receives the view it
        // builds, which is then added to the list_order container.
        RelativeLayout mCommonRViewRelativeLayout = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_AND_UP);
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(mCommonRViewRelativeLayout);
    }

    @Override
    protected void commonFunction()
    {
        // First load, with pageIndex 1 and mLoadingType still normal.
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction()
    {

    }

    @Override
    protected int getCommonLayoutId()
    {
        return R.layout.fragment_my_order;
    }


    /**
     * 功能：加载数据
     **/
    private void loadingNetDataFunction()
    {
        // The animation started here is stopped at the top of both callback methods.
        mPullRecyclerViewUtils.startLoadingAnimation();
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put("page", String.valueOf(pageIndex));
        concurrentHashMap.put("num", String.valueOf(pageSize));
        // The user's uuid selects whose orders are returned; it comes from CommonUserHelper's
        // current user model.
        concurrentHashMap.put("uuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_MYENTRUST_URL, concurrentHashMap, new OkhttpCommonCallBack(ServiceMyOrderBean.class)
        {
            @Override
            public void onSuccess(Object object)
            {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<ServiceMyOrderBean> arrayList = (List<ServiceMyOrderBean>)object;
                switch (mLoadingType)
                {
                    case pullLoading:
                    case normal:
                    case upLoading:
                        ;
                }
                // Each order is appended as an itemType-1 row using the order_my_job_item layout
                // that setViewDatas binds.
                for (int i = 0; i < arrayList.size(); i++)
                {
                    PullRecyclerMoreStatueModel commonB = new PullRecyclerMoreStatueModel();
                    commonB.model = arrayList.get(i);
                    commonB.itemType = 1;
                    commonB.itemLayoutId = R.layout.order_my_job_item;
                    mCommonReadHistoryModelList.add(commonB);
                }
                // Refresh and first load always pass the full list. Load-more passes it only when
                // the page had rows; for example, an empty page 3 passes null, leaving the list as
                // it was.
                switch (mLoadingType)
                {
                    case pullLoading:
                    case normal:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        if (arrayList.size() > 0)
                        {
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else
                        {
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                }
            }

            @Override
            public void onFaile(Object o)
            {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                // A failed load-more undoes the increment from loadMoreData (for example 3 back to
                // 2), so the next load-more asks for the same page again. The unchanged list is
                // then passed back to the utility; no error is shown.
                if (mLoadingType == LoadingType.upLoading)
                {
                    pageIndex -= 1;
                }
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }

    /**
     * Handles the cancel post. On success it clears the rows, resets pageIndex to 1 and reloads as
     * a pull refresh so the changed status appears; on failure it shows the error text.
     */
    OkhttpCommonCallBack okhttpCommonCallBackDelet=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void onFaile(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)o).exception,getActivity());
        }
    };

    /**
     * Posts the order's uuid as serveuuid together with its type; the reply goes to
     * okhttpCommonCallBackDelet.
     */
    private void deleteServe(String type,String serveuuid) {
        ConcurrentHashMap<String,String> concurrentHashMap=new ConcurrentHashMap<>();
        concurrentHashMap.put("serveuuid",serveuuid);
        concurrentHashMap.put("type",type);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_SERVE_URL,concurrentHashMap,okhttpCommonCallBackDelet);
    }

    /**
     * Handles the finish post. Success reloads from page 1 just like after a delete; failure only
     * shows the error text, and finishServe does not open the loading indicator.
     */
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void onFaile(Object o) {
            ToastUtils.show(((OkhttpException)o).exception,getActivity());
        }
    };

    /**
     * Posts serveuuid and type to the finish endpoint; the reply goes to okhttpCommonCallBack.
     */
    private void finishServe(String type,String serveuuid) {
        ConcurrentHashMap<String,String> concurrentHashMap=new ConcurrentHashMap<>();
        concurrentHashMap.put("serveuuid",serveuuid);
        concurrentHashMap.put("type",type);
        OkhttpCommonClient.sentPostRequest(CommonUrl.FINISH_SERVE_URL,concurrentHashMap,okhttpCommonCallBack);
    }



}
