/*
 * Shows a paged list of service offers for the user's university in a pull-to-refresh
 * RecyclerView, and opens a detail popup when an offer is tapped. A GET request sends page, num,
 * type and universityid, and gets back ServiceSchoolBeanList objects. Each one is wrapped as a row
 * model in mCommonReadHistoryModelList, and that same list is published through
 * PullRecyclerViewUtils and bound by setViewDatas. First-page loads come from commonFunction,
 * pull-to-refresh or a broadcast carrying a type, and each of them restarts at page 1; load-more
 * moves forward one page at a time. Every load uses mPullRecyclerViewUtils, which is obtained in
 * commonInitView, so that method has to run first.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsazo.pullrefreshrecyclerylib.common.PullRecyclerViewUtils;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewLinserner;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewOnItemClickLinserner;
import com.alsazo.pullrefreshrecyclerylib.model.PullRecyclerMoreStatueModel;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceSchoolBeanList;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.EntrustInfoActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CommonFindFragment extends CommonBaseFragment {

    //定义一个上滑加载的枚举类型，包括：正常重新加载、上滑加载、下滑加载
    private enum LoadingType {
        /**
         * The load kinds that onSuccess switches on. normal and pullLoading publish the whole
         * list; upLoading publishes null when the new page is empty.
         */
        normal, upLoading, pullLoading
    }

    /**
     * Static, so the value outlives one fragment and is shared by all instances. Only the
     * load-more and refresh listeners assign it, and both set upLoading, so only loads before the
     * first scroll or refresh take the normal branch in onSuccess.
     */
    private static LoadingType mLoadingType = LoadingType.normal;
    private static String type;
    private LinearLayout mMainContentLinearLayout;
    /**
     * Every load starts and stops its loading animation through this object and republishes the
     * list through it.
     */
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    //列表显示的数据集合
    public List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<>();
    //定义需要加载的起始页面和每页参加网络请求的数据量
    private int pageIndex = 1;
    /**
     * Sent as num with every request and never changed here.
     */
    private int pageSize = 30;
    /**
     * Rebuilt on each item tap by initPopuWindow; the cancel and entrust listeners dismiss
     * whichever instance this field holds at that moment.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Overwritten in every setViewDatas call, so it holds the most recently bound row view; the
     * item-click listener only passes it on as the popup anchor.
     */
    private View view;

    //定义上滑加载RecyclerView监听实例对象
    private PullRecyclerViewLinserner mPullRecclerLinserner =
            new PullRecyclerViewLinserner() {
                // Increments before loading, e.g. 1 becomes 2 and the request carries page=2; if
                // that request fails, onFaile puts it back to 1 so the next scroll asks for page 2
                // again.
                @Override
                public void loadMoreData() {//上滑加载更多数据

                    //在上拉加载中，分页请求下一页的数据
                    pageIndex++;
                    //修改为上拉加载
                    mLoadingType = LoadingType.upLoading;
                    //获取数据
                    if (CommonUserHelper.getUserModel().universityid != null) {
                        // Calls loadingPageDataFunction directly so the incremented pageIndex is
                        // kept, because loadingNetDataFunction would reset it to 1. The type sent
                        // is SERVICE_FIG as a decimal string.
                        loadingPageDataFunction(String.valueOf(ServiceFragment.SERVICE_FIG));
                    } else {
                        // Without a universityid no request is made and only this toast is shown.
                        Toast.makeText(mContext, "暂无信息", Toast.LENGTH_SHORT).show();
                    }

                }

                // Clears the list and sets page 1; loadingNetDataFunction then sets pageIndex to 1
                // again, and loadingPageDataFunction clears again because the page is 1.
                @Override
                public void loadingRefresDataFunction() {//下拉刷新数据
                    //首先清空，然后分页加载
                    mCommonReadHistoryModelList.clear();
                    //重新加载第一页的数据
                    pageIndex = 1;
                    // Because refresh is marked upLoading, an empty refreshed first page reaches
                    // setLoadingDataList as null rather than as the empty list.
                    mLoadingType = LoadingType.upLoading;
                    //获取数据
                    if (CommonUserHelper.getUserModel().universityid != null) {
                        loadingNetDataFunction(String.valueOf(ServiceFragment.SERVICE_FIG));
                    } else {
                        Toast.makeText(mContext, "暂无信息", Toast.LENGTH_SHORT).show();
                    }

                }

                // Binds one row from the PullRecyclerMoreStatueModel built in onSuccess; only
                // itemType 1, the one type onSuccess creates, gets data.
                @Override
                public void setViewDatas(View itemView, int position, int itemType, Object model) {

                    //设置ItemView的值
                    PullRecyclerMoreStatueModel pmodel = (PullRecyclerMoreStatueModel) model;

                    int itemViewType = pmodel.itemType;

                    // Remembered for the item-click listener, which anchors the popup on this
                    // view's parent.
                    view = itemView;
                    switch (itemViewType) {
                        // onSuccess always pairs itemType 1 with a ServiceSchoolBeanList model, so
                        // the cast below holds for rows created by this fragment.
                        case 1:
                            //代购信息
                            ServiceSchoolBeanList mServiceStudentBeanList = (ServiceSchoolBeanList) pmodel.model;
                            /**控件*/
                            TextView tv_name = (TextView) itemView.findViewById(R.id.user_name);

                            TextView tv_time = (TextView) itemView.findViewById(R.id.user_time);

                            TextView tv_price = (TextView) itemView.findViewById(R.id.user_money);
                            TextView tv_demand = (TextView) itemView.findViewById(R.id.user_adress);

                            CircleImageView user_head = (CircleImageView) itemView.findViewById(R.id.iv_headpic);
                            //设置头像
                            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, mServiceStudentBeanList.headimg, user_head);

                            tv_name.setText(mServiceStudentBeanList.nickname);
                            //性别
                            if ("1".equals(mServiceStudentBeanList.sex)) {
                                // Only the exact string "1" selects the man icon; any other value,
                                // including null, falls to the woman icon because "1".equals(null)
                                // is false.
                                Drawable drawable = getResources().getDrawable(R.mipmap.man);
                                // setCompoundDrawables draws with the drawable's own bounds, which
                                // start empty, so they are set to its minimum size or the icon
                                // would not show.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_name.setCompoundDrawables(null, null, drawable, null);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.mipmap.woman);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_name.setCompoundDrawables(null, null, drawable, null);
                            }

                            // starttime and endtime go through Long.parseLong, so a null or
                            // non-numeric value throws NumberFormatException while the row is
                            // bound.
                            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(mServiceStudentBeanList.starttime))
                                    + "-" + DateUtils.ms3Date(Long.parseLong(mServiceStudentBeanList.endtime)));


                            tv_price.setText("酬金：" + mServiceStudentBeanList.pay + "RMB");


                            // TextUtils.isEmpty is true for both null and "", so either one shows
                            // the no-address text.
                            if (TextUtils.isEmpty(mServiceStudentBeanList.releaseaddress)) {
                                tv_demand.setText("收货地址：无");
                            } else {
                                tv_demand.setText("收货地址:" + mServiceStudentBeanList.releaseaddress);
                            }


                            break;
                        default:
                            break;
                    }

                }
            };
    /**
     * The model passed in is the same wrapper that setViewDatas receives, so its inner model is
     * the tapped offer.
     */
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemType, Object model) {
            //设置ItemView的值
            PullRecyclerMoreStatueModel pmodel = (PullRecyclerMoreStatueModel) model;

            ServiceSchoolBeanList mServiceSchoolBeanList = (ServiceSchoolBeanList) pmodel.model;

            // view only serves as an anchor: initPopuWindow shows the popup centred, using the
            // anchor's parent for placement.
            initPopuWindow(view, mServiceSchoolBeanList);

        }
    };

    @Override
    protected void commonInitView(View view) {

        mMainContentLinearLayout = (LinearLayout) view.findViewById(R.id.layout_find);
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();

        // The shared list and both listeners are handed over here. Later loads change this same
        // list and republish it with setLoadingDataList.
        RelativeLayout mRelativeLayout = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.UP_LOAD_MORE);
        //为PUll刷新首次网络访问数据不正确时候，显示缺省页型
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        // The returned RelativeLayout holds the pull-to-refresh list and is placed inside
        // layout_find.
        mMainContentLinearLayout.addView(mRelativeLayout);

        // This receiver reloads the list when post.broadcast.action arrives; it is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("post.broadcast.action");

        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void commonFunction() {
        if (CommonUserHelper.getUserModel().universityid != null) {
            // The first load sends type "8" as a literal, while load-more and refresh send
            // ServiceFragment.SERVICE_FIG.
            loadingNetDataFunction("8");
        } else {
            Toast.makeText(mContext, "暂无信息", Toast.LENGTH_SHORT).show();
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCommonReadHistoryModelList.clear();

            // Restarts at page 1 with the type taken from the "adress" extra. getExtras() returns
            // null for an intent without extras, which would throw here. Later load-more and
            // refresh calls still send SERVICE_FIG, not this broadcast type.
            loadingNetDataFunction(intent.getExtras().getString("adress"));
        }
    };

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_common_find;
    }

    @Override
    protected void commonDelayFunction() {

    }

    //加载网络数据
    public void loadingNetDataFunction(final String typeValue) {
        // Callers from outside load-more (first load, refresh, broadcast, and ServiceFragment on a
        // category swipe) always start again from the first page.
        pageIndex = 1;
        // pageIndex is now 1, so the callee clears the list and the response replaces its
        // contents.
        loadingPageDataFunction(typeValue);
    }

    //加载第pageIndex页的网络数据，上拉加载直接调用
    private void loadingPageDataFunction(final String typeValue) {


        //启动等待框动画
        mPullRecyclerViewUtils.startLoadingAnimation();

        // For the first page, clears before the request is sent. Until onSuccess or onFaile runs,
        // the shared list is then empty. On failure that empty list is handed back to the view.
        if (pageIndex == 1) {
            mCommonReadHistoryModelList.clear();
        }

        // ConcurrentHashMap.put throws NullPointerException for a null value, so typeValue and
        // universityid must both be non-null when they are put below.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

        // The page is pageIndex and the size is pageSize (30). Later pages are appended to the
        // list, while the first page replaces it, since the list is cleared just before.
        params.put("page", String.valueOf(pageIndex));

        params.put("num", String.valueOf(pageSize));

        params.put("type", typeValue);

        params.put("universityid", CommonUserHelper.getUserModel().universityid);

        // onSuccess casts the parsed result to List<ServiceSchoolBeanList>; the callback is given
        // that class for parsing.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_PARTTIMELIST_URL, params, new OkhttpCommonCallBack(ServiceSchoolBeanList.class) {
            @Override
            public void onSuccess(Object object) {
                // The animation is stopped first on both the success and the failure path, so
                // every started load ends it.
                mPullRecyclerViewUtils.stopLoadingAnimation();
                //得到服务信息列表
                List<ServiceSchoolBeanList> mCommonGoodsSnapList = (List<ServiceSchoolBeanList>) object;
                switch (mLoadingType) {
                    case normal:
                        break;
                    case upLoading:
                        break;
                    case pullLoading:
                        break;
                    default:
                        break;
                }
                //封装模型集合，用于添加进入适配器的AdapterJavabean集合
                for (int i = 0; i < mCommonGoodsSnapList.size(); i++) {
                    //创建上拉加载模型
                    PullRecyclerMoreStatueModel mMoreItemViewStatueJavabean = new PullRecyclerMoreStatueModel();
                    //封装Model
                    mMoreItemViewStatueJavabean.model = mCommonGoodsSnapList.get(i);
                    //封装ItemType
                    mMoreItemViewStatueJavabean.itemType = 1;
                    //封装ItemViewId
                    mMoreItemViewStatueJavabean.itemLayoutId = R.layout.item_fuwu;
                    //把自定义AdapterJavabean添加进入适配器的AdapterJavabean集合
                    mCommonReadHistoryModelList.add(mMoreItemViewStatueJavabean);
                }
                //判断网络请求状况
                switch (mLoadingType) {
                    // Here the whole accumulated list is published, even when the page just
                    // fetched was empty.
                    case normal:
                    case pullLoading:
                        //设置相关的Value值:自定义模型集合
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        // For a non-empty page, the list republished holds the earlier pages plus
                        // the new rows. An empty page sends null instead, e.g. page 3 returning 0
                        // rows publishes null while the list still holds pages 1 and 2.
                        if (mCommonGoodsSnapList.size() > 0) {
                            //设置相关的值:自定义模型集合
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else {
                            //设置相关的值:自定义模型集合
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }

                        break;
                    default:
                        break;
                }


            }

            @Override
            public void onFaile(Object object) {
                // After this, the list is republished as it stands: it keeps earlier rows when a
                // later page fails, and it is empty when a first page fails, since it was cleared
                // before the request.
                mPullRecyclerViewUtils.stopLoadingAnimation();
                // Only a failed load-more page above 1 is stepped back, e.g. 3 becomes 2, so the
                // next loadMoreData increments to 3 and retries it; a failed first page keeps
                // pageIndex at 1.
                if (mLoadingType==LoadingType.upLoading && pageIndex > 1){//上拉加载失败，下次仍请求这一页
                    pageIndex--;
                }

                //设置相关的Value值:自定义模型集合
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });


    }

    /**
     * Fills a full-screen popup for one offer. Which fields it shows depends on
     * ServiceFragment.SERVICE_FIG at tap time, not on the type the list was loaded with.
     */
    private void initPopuWindow(View v, final ServiceSchoolBeanList mServiceSchoolBeanList) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.common_job_popup_layout, null);

        // MATCH_PARENT in both directions, so the popup covers the whole window; the inflated
        // layout decides what is visible in it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        /*********************************************/
        /**控件**/
        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_adress = (TextView) contentView.findViewById(R.id.tv_adress);
        TextView tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
        TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
        TextView tv_way = (TextView) contentView.findViewById(R.id.tv_way);
        TextView tv_pay = (TextView) contentView.findViewById(R.id.tv_pay);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        CircleImageView iv_headpic = (CircleImageView) contentView.findViewById(R.id.iv_headpic);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

        btn_sure.setText("委托");


        //控件赋值
        tv_way.setVisibility(View.GONE);

        // Values 8 and 10 differ only in the name label. 9 also shows email_qq in tv_adress. Any
        // other value hides tv_adress and shows tv_way with the purchase type. In the 8 and 10
        // branches tv_adress keeps its inflated content.
        if (ServiceFragment.SERVICE_FIG == 8) {
            tv_name.setText("送货人：" + mServiceSchoolBeanList.nickname);

            if (TextUtils.isEmpty(mServiceSchoolBeanList.releasephone)) {
                tv_phone.setText("联系电话：无");
            } else {
                tv_phone.setText("联系电话：" + mServiceSchoolBeanList.releasephone);
            }


            // Same Long.parseLong rule as in row binding: a non-numeric time throws before the
            // popup is shown.
            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(mServiceSchoolBeanList.starttime))
                    + "-" + DateUtils.ms3Date(Long.parseLong(mServiceSchoolBeanList.endtime)));

            tv_way.setVisibility(View.GONE);


            tv_pay.setText("酬金：" + mServiceSchoolBeanList.pay + "RMB");

            if (TextUtils.isEmpty(mServiceSchoolBeanList.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(mServiceSchoolBeanList.content);
            }
        } else if (ServiceFragment.SERVICE_FIG == 10) {
            tv_name.setText("送件人：" + mServiceSchoolBeanList.nickname);


            if (TextUtils.isEmpty(mServiceSchoolBeanList.releasephone)) {
                tv_phone.setText("联系电话：无");
            } else {
                tv_phone.setText("联系电话：" + mServiceSchoolBeanList.releasephone);
            }

            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(mServiceSchoolBeanList.starttime))
                    + "-" + DateUtils.ms3Date(Long.parseLong(mServiceSchoolBeanList.endtime)));

            tv_way.setVisibility(View.GONE);


            tv_pay.setText("酬金：" + mServiceSchoolBeanList.pay + "RMB");

            if (TextUtils.isEmpty(mServiceSchoolBeanList.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(mServiceSchoolBeanList.content);
            }
        } else if (ServiceFragment.SERVICE_FIG == 9) {
            tv_name.setText("送件人：" + mServiceSchoolBeanList.nickname);

            // The email or QQ value is written into the address view, which this branch keeps
            // visible.
            if (TextUtils.isEmpty(mServiceSchoolBeanList.email_qq)) {
                tv_adress.setText("邮箱／QQ：无");
            } else {
                tv_adress.setText("邮箱／QQ：" + mServiceSchoolBeanList.email_qq);
            }

            if (TextUtils.isEmpty(mServiceSchoolBeanList.releasephone)) {
                tv_phone.setText("联系电话：无");
            } else {
                tv_phone.setText("联系电话：" + mServiceSchoolBeanList.releasephone);
            }

            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(mServiceSchoolBeanList.starttime))
                    + "-" + DateUtils.ms3Date(Long.parseLong(mServiceSchoolBeanList.endtime)));


            tv_pay.setText("酬金：" + mServiceSchoolBeanList.pay + "RMB");

            if (TextUtils.isEmpty(mServiceSchoolBeanList.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(mServiceSchoolBeanList.content);
            }
        } else {
            tv_name.setText("送件人：" + mServiceSchoolBeanList.nickname);

            // tv_way was set GONE above; it is made visible only in this branch, which fills it
            // with purchasetype.
            tv_adress.setVisibility(View.GONE);

            tv_way.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(mServiceSchoolBeanList.releasephone)) {
                tv_phone.setText("联系电话：无");
            } else {
                tv_phone.setText("联系电话：" + mServiceSchoolBeanList.releasephone);
            }

            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(mServiceSchoolBeanList.starttime))
                    + "-" + DateUtils.ms3Date(Long.parseLong(mServiceSchoolBeanList.endtime)));

            if (TextUtils.isEmpty(mServiceSchoolBeanList.purchasetype)) {
                tv_way.setText("代购方式：无");
            } else {
                tv_way.setText("代购方式：" + mServiceSchoolBeanList.purchasetype);
            }


            tv_pay.setText("酬金：" + mServiceSchoolBeanList.pay + "RMB");

            if (TextUtils.isEmpty(mServiceSchoolBeanList.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(mServiceSchoolBeanList.content);
            }
        }


        // Dismissing also triggers the OnDismissListener set below, which brings back full window
        // opacity.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createuseruuid has equals called on it, so it must be non-null; a match with the
                // current user's uuid blocks the user from taking their own task.
                if (mServiceSchoolBeanList.createuseruuid.equals(CommonUserHelper.getUserModel().uuid)) {
                    Toast.makeText(mContext, "自己不可以接受自己的任务", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the offer's uuid under the "uuid" extra, then dismisses the popup so
                    // the dimming is undone.
                    Intent i = new Intent(getActivity(), EntrustInfoActivity.class);
                    i.putExtra("uuid", mServiceSchoolBeanList.uuid);
                    startActivity(i);
                    popupWindow.dismiss();
                }
            }
        });

        CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, mServiceSchoolBeanList.headimg, iv_headpic);

        /*********************************************/
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        // A non-null background together with setOutsideTouchable lets a touch outside close the
        // popup on older Android versions; a transparent one adds no visible layer.
        popupWindow.setBackgroundDrawable(dw);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

        // Dims the activity window to 40% opacity while the popup is open; onDismiss restores 1.0.
        lp.alpha = 0.4f;

        getActivity().getWindow().setAttributes(lp);

        popupWindow.setOutsideTouchable(true);

        // Focusable so the popup receives key events such as back, which dismisses it.
        popupWindow.setFocusable(true);

        //在屏幕中央显示
        popupWindow.showAtLocation(((View) v.getParent()), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        popupWindow.update();

        // Set after showing, but it runs on every dismissal: cancel, entrust, back or an outside
        // touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // getActivity() is read again at dismiss time and returns null if the fragment is
                // no longer attached by then.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

                lp.alpha = 1.0f;

                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in commonInitView, on the same activity obtained through
        // getActivity().
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
