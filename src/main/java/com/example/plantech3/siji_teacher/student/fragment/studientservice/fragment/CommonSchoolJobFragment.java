/*
 * Shows a paged list of service jobs for the user's university and lets the user open one and go
 * on to accept it. commonInitView builds the pull-to-refresh list around
 * mCommonReadHistoryModelList, and commonFunction starts the first request. The two listeners
 * drive refresh, load-more and row binding through the shared pageIndex, mLoadingType and list.
 * Each request goes through loadingPageDataFunction, whose callback wraps the returned jobs and
 * hands the list back to the recycler helper. A row click opens a dimmed full-screen popup whose
 * fields depend on ServiceFragment.SERVICE_FIG, and its confirm button starts PerfectJobActivity
 * with the job's uuid unless the current user created the job.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.example.plantech3.siji_teacher.student.fragment.studientservice.PerfectJobActivity;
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

public class CommonSchoolJobFragment extends CommonBaseFragment {
    /**
     * Page number sent as pageIndex, starting at 1. Load-more raises it before the request and a
     * failed load-more lowers it again. So if pages 1 and 2 have loaded and page 3 fails, it
     * returns to 2 and the next load-more asks for 3 again.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, sent as the string "30".
     */
    private int pageSize = 30;
    /**
     * Backing list handed to the recycler helper at setup and again after every response. It is
     * cleared on each first page request and grows by one entry per returned job, so it holds
     * every page loaded since the last first page.
     */
    public List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<PullRecyclerMoreStatueModel>();
    /**
     * Starts as normal, so the first load hands its list over unconditionally. Refresh and
     * load-more set it to upLoading and nothing in this class sets it back, so every later
     * response is handled as upLoading, including one started from outside through
     * loadingNetDataFunction.
     */
    private LoadingType mLoadingType = LoadingType.normal;
    private LinearLayout mMainContentLinearLayout;
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    /**
     * Callbacks the recycler helper calls for load-more, pull-to-refresh and binding each row's
     * view.
     */
    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {
        @Override
        public void loadMoreData() {
            // pageIndex is counted up here and sent, so the request asks for the next page.
            pageIndex++;
            // Marks the response as upLoading, so an empty page hands null to the helper and a
            // failure steps pageIndex back.
            mLoadingType = LoadingType.upLoading;
            loadingPageDataFunction(String.valueOf(ServiceFragment.SERVICE_FIG));
        }

        @Override
        public void loadingRefresDataFunction() {
            // This clear is repeated inside loadingNetDataFunction, which clears the list again
            // before every first page request.
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = LoadingType.upLoading;
            loadingNetDataFunction(String.valueOf(ServiceFragment.SERVICE_FIG));
        }

        @Override
        public void setViewDatas(View view, int installPosition, int itemType, Object object) {
            // Only entries with itemType 1 are filled; loadingPageDataFunction gives every job
            // that type and the item_fuwu layout.
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) object;
            if (model.itemType == 1) {
                ServiceSchoolBeanList mServiceSchoolBeanList = (ServiceSchoolBeanList) model.model;
                TextView user_name = (TextView) view.findViewById(R.id.user_name);
                TextView user_time = (TextView) view.findViewById(R.id.user_time);
                TextView user_money = (TextView) view.findViewById(R.id.user_money);
                TextView user_adress = (TextView) view.findViewById(R.id.user_adress);
                CircleImageView iv_headpic = (CircleImageView) view.findViewById(R.id.iv_headpic);
                CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, mServiceSchoolBeanList.headimg, iv_headpic);
                user_name.setText(mServiceSchoolBeanList.nickname);
                // "1".equals tolerates null: a sex of "1" shows the man icon beside the name, and
                // any other value, null included, shows the woman icon.
                if ("1".equals(mServiceSchoolBeanList.sex)) {
                    Drawable nav_up2 = getResources().getDrawable(R.mipmap.man);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; without them the icon would have zero size.
                    nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
                    user_name.setCompoundDrawables(null, null, nav_up2, null);
                } else {
                    Drawable nav_up2 = getResources().getDrawable(R.mipmap.woman);
                    nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
                    user_name.setCompoundDrawables(null, null, nav_up2, null);
                }
                // starttime and endtime must be numeric strings, because Long.parseLong throws
                // NumberFormatException on null or non-numeric text and the row would then not
                // finish binding.
                user_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(mServiceSchoolBeanList.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(mServiceSchoolBeanList.endtime)));
                user_money.setText("酬金:" + mServiceSchoolBeanList.pay + "RMB");
                // TextUtils.isEmpty is true for both null and empty text, so either case shows the
                // empty-address label.
                if (TextUtils.isEmpty(mServiceSchoolBeanList.releaseaddress)) {
                    user_adress.setText("收货地址: 空");
                } else {
                    user_adress.setText("收货地址:" + mServiceSchoolBeanList.releaseaddress);
                }
                // Keeps the last bound row view in the fragment's view field; the click listener
                // passes it to initPopuWindow, which uses its parent as the anchor for
                // showAtLocation.
                CommonSchoolJobFragment.this.view = view;
            }
        }
    };
    /**
     * Inflated popup layout and the window showing it; both are replaced on every row click, and
     * the button and dismiss listeners use popupWindow.
     */
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Opens the detail popup for the tapped job; the position and item type arguments are not
     * used.
     */
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int installPosition, int itemType, Object object) {
            //查看详情
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) object;
            final ServiceSchoolBeanList bean = (ServiceSchoolBeanList) model.model;
            // Here view is the fragment field set in setViewDatas, not a parameter, so it is
            // whichever row was bound last rather than necessarily the tapped one.
            initPopuWindow(view, bean);
        }
    };
    private String type;
    /**
     * Last row view bound by setViewDatas; null until the first row has been bound.
     */
    private View view;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_common_school_job;
    }

    @Override
    protected void commonInitView(View contentView) {
        mMainContentLinearLayout = (LinearLayout) contentView.findViewById(R.id.layout_find);
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        // The helper gets this same list object plus both listeners and returns the layout holding
        // the recycler, which is then added to layout_find.
        RelativeLayout mRelativeLayout = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.UP_LOAD_MORE);
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(mRelativeLayout);
    }

    @Override
    protected void commonFunction() {
        // The first load always asks for type "8". Later refresh and load more requests send
        // ServiceFragment.SERVICE_FIG instead. Without a school there is nothing to ask for (the
        // find list beside it says "暂无信息").
        if (CommonUserHelper.getUserModel().universityid != null) {
            loadingNetDataFunction("8");
        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Callers from outside load-more (first load, refresh, and ServiceFragment on a category
     * swipe) always start again from the first page.
     */
    public void loadingNetDataFunction(String type) {
        pageIndex = 1;
        loadingPageDataFunction(type);
    }

    /**
     * A first page request starts by clearing the shared list. Each success then adds the
     * response to it. The request sends the pageIndex field and pageSize 30.
     */
    private void loadingPageDataFunction(String type) {
        //加载默认
        mPullRecyclerViewUtils.startLoadingAnimation();
        if (pageIndex == 1) {
            mCommonReadHistoryModelList.clear();
        }
        // ConcurrentHashMap rejects null values with NullPointerException, so type and the user's
        // universityid must be non-null here; only the first load in commonFunction checks
        // universityid.
        ConcurrentHashMap<String, String> mHashMap = new ConcurrentHashMap<>();
        mHashMap.put("pageIndex", String.valueOf(pageIndex));
        mHashMap.put("pageSize", String.valueOf(pageSize));
        mHashMap.put("type", type);
        mHashMap.put("universityid", CommonUserHelper.getUserModel().universityid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVELIST_URL, mHashMap, new OkhttpCommonCallBack(ServiceSchoolBeanList.class) {
            @Override
            public void onSuccess(Object object) {
                // The loading animation is stopped first on both success and failure.
                mPullRecyclerViewUtils.stopLoadingAnimation();
                // The callback delivers the parsed response as an Object and it is cast to a list
                // of ServiceSchoolBeanList; it must be a non-null list, since size() is called on
                // it.
                List<ServiceSchoolBeanList> mServiceSchoolBeanList = (List<ServiceSchoolBeanList>) object;
                switch (mLoadingType) {
                    case normal:
                        break;
                    case pullLoading:
                        break;
                    case upLoading:
                        break;
                }
                // Appends each job as an entry of itemType 1 with layout item_fuwu. For example,
                // page 2 returning 30 jobs after a 30-job page 1 leaves 60 entries.
                for (int i = 0; i < mServiceSchoolBeanList.size(); i++) {
                    PullRecyclerMoreStatueModel statueModel = new PullRecyclerMoreStatueModel();
                    statueModel.model = mServiceSchoolBeanList.get(i);
                    statueModel.itemType = 1;
                    statueModel.itemLayoutId = R.layout.item_fuwu;
                    mCommonReadHistoryModelList.add(statueModel);
                }
                // Normal and pull loads always hand over the list. An upLoading request that
                // returns zero jobs hands over null instead of the list.
                switch (mLoadingType) {
                    case normal:
                    case pullLoading:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        // An empty load-more keeps its raised pageIndex: if page 3 returns zero
                        // jobs, pageIndex stays 3 and the next load-more asks for 4.
                        if (mServiceSchoolBeanList.size() > 0) {
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else {
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                }
            }

            @Override
            public void onFaile(Object object) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                // Only a failed load-more steps back. For example, pageIndex 3 failing becomes 2,
                // so the next load-more increments to 3 and asks again; a failed first page stays
                // at 1.
                if (mLoadingType==LoadingType.upLoading && pageIndex > 1){//上拉加载失败，下次仍请求这一页
                    pageIndex--;
                }
                // On failure the list is handed back as it is. It was already cleared when a
                // first page request started, so it may be empty.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);

            }
        });

    }


    //初始化popuwindow
    private void initPopuWindow(View view, final ServiceSchoolBeanList bean) {
        // Every click inflates a fresh layout and a full-screen PopupWindow, overwriting the
        // contentView and popupWindow fields.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.common_job_popup_layout, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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
        //设置数据 不同的服务显示不同的内容
        if (8 == ServiceFragment.SERVICE_FIG) {
            //收货订单8
            tv_name.setText("收货人：" + bean.realname);
            // For SERVICE_FIG 8, the name is labelled 收货人 and tv_way shows expresstype; address,
            // phone and content fall back to their empty texts when null or empty.
            if (TextUtils.isEmpty(bean.releaseaddress)) {
                tv_adress.setText("收货地址：无");
            } else {
                tv_adress.setText("收货地址：" + bean.releaseaddress);//可能是空的判断--1
            }

            if (TextUtils.isEmpty(bean.releasephone)) {
                tv_phone.setText("联系电话：无");//可能是空的判断--2
            } else {
                tv_phone.setText("联系电话：" + bean.releasephone);//可能是空的判断--2
            }
            // As in the row binding, starttime and endtime must parse as long values, otherwise
            // the exception stops this method before the popup is shown.
            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));//可能是空的判断--3
            tv_way.setText("快递公司：" + bean.expresstype);
            tv_pay.setText("酬金：" + bean.pay + "RMB");
            if (TextUtils.isEmpty(bean.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(bean.content);
            }
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, bean.headimg, iv_headpic);
        } else if (9 == ServiceFragment.SERVICE_FIG) {
            //代取快递9
            tv_name.setText("收件人：" + bean.realname);
            // For SERVICE_FIG 9, the name is labelled 收件人 and tv_way is left untouched, so it
            // keeps whatever text the layout gives it.
            if (TextUtils.isEmpty(bean.releaseaddress)) {
                tv_adress.setText("收货地址：无");
            } else {
                tv_adress.setText("收货地址：" + bean.releaseaddress);//可能是空的判断--1
            }

            if (TextUtils.isEmpty(bean.releasephone)) {
                tv_phone.setText("联系电话：无");//可能是空的判断--2
            } else {
                tv_phone.setText("联系电话：" + bean.releasephone);//可能是空的判断--2
            }
            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));//可能是空的判断--3
            tv_pay.setText("酬金：" + bean.pay + "RMB");
            if (TextUtils.isEmpty(bean.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(bean.content);
            }
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, bean.headimg, iv_headpic);
        } else if (11 == ServiceFragment.SERVICE_FIG) {
            //代购11
            tv_name.setText("收货人：" + bean.realname);
            // For SERVICE_FIG 11, tv_way shows purchasetype instead of expresstype.
            if (TextUtils.isEmpty(bean.releaseaddress)) {
                tv_adress.setText("收货地址：无");
            } else {
                tv_adress.setText("收货地址：" + bean.releaseaddress);//可能是空的判断--1
            }

            if (TextUtils.isEmpty(bean.releasephone)) {
                tv_phone.setText("联系电话：无");//可能是空的判断--2
            } else {
                tv_phone.setText("联系电话：" + bean.releasephone);//可能是空的判断--2
            }
            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));//可能是空的判断--3
            tv_way.setText("代购方式：" + bean.purchasetype);
            tv_pay.setText("酬金：" + bean.pay + "RMB");
            if (TextUtils.isEmpty(bean.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(bean.content);
            }
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, bean.headimg, iv_headpic);
        } else {
            //其他服务类型
            tv_name.setText("收件人：" + bean.realname);
            if (TextUtils.isEmpty(bean.releaseaddress)) {
                tv_adress.setText("收货地址：无");
            } else {
                tv_adress.setText("收货地址：" + bean.releaseaddress);//可能是空的判断--1
            }
            if (TextUtils.isEmpty(bean.releasephone)) {
                tv_phone.setText("联系电话：无");//可能是空的判断--2
            } else {
                tv_phone.setText("联系电话：" + bean.releasephone);//可能是空的判断--2
            }
            // Any other SERVICE_FIG value hides tv_way with GONE, so it takes no space in the
            // popup.
            tv_way.setVisibility(View.GONE);
            tv_time.setText("服务时间：" + DateUtils.ms8Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));//可能是空的判断--3
            tv_pay.setText("酬金：" + bean.pay + "RMB");
            if (TextUtils.isEmpty(bean.content)) {
                tv_content.setText("无");
            } else {
                tv_content.setText(bean.content);
            }
            CommonGlideUtils.showImageView(getActivity(), R.mipmap.normal_headpic, bean.headimg, iv_headpic);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the dismiss listener restores the window alpha.
                popupWindow.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The job creator's uuid is compared to the current user's uuid; a match shows a
                // toast and leaves the popup open. createuseruuid must be non-null, since equals
                // is called on it.
                if (bean.createuseruuid.equals(CommonUserHelper.getUserModel().uuid)) {
                    Toast.makeText(mContext, "自己不可以接受自己的任务", Toast.LENGTH_SHORT).show();
                } else {
                    Intent it = new Intent(getActivity(), PerfectJobActivity.class);
                    // PerfectJobActivity receives the job's uuid under the key "uuid".
                    it.putExtra("uuid", bean.uuid);
                    startActivity(it);
                    popupWindow.dismiss();
                }
            }
        });
        //需要设置一下此参数，点击外边可消失
        ColorDrawable cd = new ColorDrawable(0x0000);
        // A fully transparent color, so the background set here adds nothing visible behind the
        // popup layout.
        popupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Makes the whole activity window 40% opaque while the popup is open; onDismiss sets it
        // back to 1.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        //设置点击屏幕其它地方弹出框消失
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes touches and the back key, so together with setOutsideTouchable
        // an outside tap or back closes it.
        popupWindow.setFocusable(true);
        //设置popupwindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        //设置popupwindow刷新状态
        popupWindow.update();
        //popuwindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复窗口透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Restores full opacity on every dismissal: cancel, confirm, outside tap or back.
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Kind of the current request: the success branch hands null for an empty upLoading page, and
     * onFaile steps pageIndex back only for upLoading.
     */
    private enum LoadingType {
        normal,
        upLoading,
        pullLoading,
    }
}
