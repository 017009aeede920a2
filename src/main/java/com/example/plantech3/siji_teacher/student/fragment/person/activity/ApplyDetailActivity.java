/*
 * Shows the signed-in user's application records as a paged pull-to-refresh list built by
 * PullRecyclerViewUtils. The list mCommonReadHistoryModelList is shared with that helper: each
 * successful page is appended to it, and the list is then handed back to the helper to redraw.
 * commonDelayFunction starts the first load. Pulling down clears the list and goes back to page 1,
 * and pulling up moves to the next page; both call loadingNetDataFunction. mLoadingType tells the
 * response callback which gesture started the request. Tapping a row opens the teacher-side detail
 * screen for that record's uuid.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.pullrefreshrecyclerylib.common.PullRecyclerViewUtils;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewLinserner;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewOnItemClickLinserner;
import com.alsazo.pullrefreshrecyclerylib.model.PullRecyclerMoreStatueModel;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ApplyDetailsBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherMangerDetailActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 申请记录
 */


public class ApplyDetailActivity extends CommonBaseActivity {

    private TextView tv_title;
    private ImageView ivBack;

    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    private LinearLayout mMainContentLinearLayout;

    /**
     * Records which action started the current request. The shared callback in
     * loadingNetDataFunction uses it to choose how to hand the list back and whether to roll back
     * pageIndex on failure.
     */
    private enum LoadingType {
        normal,
        upLoading,
        pullLoading
    }

    /**
     * Page number sent as "page". It starts at 1, is reset to 1 on refresh, and is raised by one
     * before each load-more request.
     */
    private int pageIndex = 1;
    /**
     * Rows per page, sent as "num".
     */
    private int pageSize = 30;

    /**
     * The one backing list for the recycler. It is passed to the helper in commonInitView and
     * appended to by every successful response, so pages accumulate until a pull-to-refresh clears
     * it.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<>();


    private LoadingType mLoadingType = LoadingType.normal;

    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {
        @Override
        public void loadMoreData() {
            //上拉翻页，加载下一页
            pageIndex = pageIndex + 1;
            // pageIndex is raised before the request is sent. If the request fails, onFaile lowers
            // it again so the next pull-up retries the same page.
            mLoadingType = LoadingType.upLoading;
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction() {
            //下拉刷新，清空列表后重新加载
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;  //重置page index属性
            // The list is cleared before the request is sent, so it stays empty while page 1
            // reloads and the response then refills it from the start.
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View convertView, int positon, int itemType, Object itemData) {
            //为列表条目绑定数据
            PullRecyclerMoreStatueModel mCommonJobModel = (PullRecyclerMoreStatueModel) itemData;
            // Only rows wrapped with itemType 1 are bound here; loadingNetDataFunction gives every
            // row that type.
            if (mCommonJobModel.itemType == 1) {
                ApplyDetailsBean applyDetailsBean = (ApplyDetailsBean) mCommonJobModel.model;
                TextView tvType=(TextView)convertView.findViewById(R.id.tv_type);
                TextView tvEndtime=(TextView)convertView.findViewById(R.id.tv_endtime);
                TextView tvStartTime=(TextView)convertView.findViewById(R.id.tv_starttime);
                ImageView image_spz=(ImageView)convertView.findViewById(R.id.image_spz);
                ImageView image_ybh=(ImageView)convertView.findViewById(R.id.image_ybh);
                ImageView image_yty=(ImageView)convertView.findViewById(R.id.image_yty);
                tvType.setText(applyDetailsBean.typename);
                // starttime and endtime arrive as strings and must hold a whole number, because
                // Long.parseLong throws otherwise; the parsed value is formatted by
                // DateUtils.ms2Date.
                tvStartTime.setText(DateUtils.ms2Date(Long.parseLong(applyDetailsBean.starttime)));
                tvEndtime.setText(DateUtils.ms2Date(Long.parseLong(applyDetailsBean.endtime)));
                // For each of the three known status codes, exactly one of the three stamp images
                // is made visible and the other two are hidden. status must be non-null, since
                // equals is called on it.
                if(applyDetailsBean.status.equals("1003")){
                    image_spz.setVisibility(View.VISIBLE);
                    image_ybh.setVisibility(View.GONE);
                    image_yty.setVisibility(View.GONE);
                }else if(applyDetailsBean.status.equals("1004")){
                    image_yty.setVisibility(View.VISIBLE);
                    image_spz.setVisibility(View.GONE);
                    image_ybh.setVisibility(View.GONE);
                }else if(applyDetailsBean.status.equals("1005")){
                    image_ybh.setVisibility(View.VISIBLE);
                    image_yty.setVisibility(View.GONE);
                    image_spz.setVisibility(View.GONE);
                }
            }
        }
    };

    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemType, Object data) {
            // The clicked row's wrapped bean supplies the uuid, which is passed on as the "id"
            // extra.
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) data;
            ApplyDetailsBean applyDetailsBean=(ApplyDetailsBean)model.model;
            Intent intent=new Intent(ApplyDetailActivity.this, TeacherMangerDetailActivity.class);
            intent.putExtra("id",String.valueOf(applyDetailsBean.getUuid()));
            startActivity(intent);
            //此回调函数是RecyclerView的 Item的点击事件
        }
    };
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_apply_detail;
    }

    @Override
    protected void commonInitView(View contentView) {
        tv_title=(TextView)findViewById(R.id.tv_base_header_title);
        ivBack=(ImageView)findViewById(R.id.left_image);
        mMainContentLinearLayout = (LinearLayout) findViewById(R.id.layout);
        // The helper is fetched with getInstance. setRecyclerViewFunction builds the recycler
        // around the shared list and both listeners and returns its root layout, which is attached
        // to the content layout below.
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        RelativeLayout mRelativeLayout =
                mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_REFRESH);
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        //下面是将Recyclerview 根布局RelativeLayout添加到展示控件LineayLayout中
        mMainContentLinearLayout.addView(mRelativeLayout);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("申请记录");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void commonDelayFunction() {
        // First load after the screen is shown; at this point mLoadingType is still normal and
        // pageIndex is 1.
        loadingNetDataFunction();
    }

    private void loadingNetDataFunction() {
        // The request sends page, num and the signed-in user's uuid, and the callback parses the
        // result as a list of ApplyDetailsBean.
        mPullRecyclerViewUtils.startLoadingAnimation();
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("num", String.valueOf(pageSize));
        params.put("useruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.STUDENTAPPROVAL_URL, params, new OkhttpCommonCallBack(ApplyDetailsBean.class) {
            @Override
            public void onSuccess(Object o) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<ApplyDetailsBean> fragmentBeans = (List<ApplyDetailsBean>) o;
                switch (mLoadingType) {
                    case normal:
                    case pullLoading:
                    case upLoading:
                        break;
                }
                PullRecyclerMoreStatueModel model;
                // Every returned bean is wrapped with item type 1 and the applydetail_adapter row
                // layout, and is appended after the rows already loaded.
                for (int i = 0; i < fragmentBeans.size(); i++) {
                    model = new PullRecyclerMoreStatueModel();
                    model.model = fragmentBeans.get(i);
                    model.itemType = 1;
                    model.itemLayoutId = R.layout.applydetail_adapter;
                    mCommonReadHistoryModelList.add(model);
                }

                switch (mLoadingType) {
                    case normal:
                    case pullLoading:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        // On load-more, a non-empty page hands back the grown list; an empty page
                        // hands the helper null in place of the list.
                        if (fragmentBeans.size() > 0) {
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else {
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                }

            }

            @Override
            public void onFaile(Object o) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                // Undoes the increment made by loadMoreData. For example, a failed request for
                // page 3 puts pageIndex back to 2, so the next pull-up asks for page 3 again;
                // refresh and the first load stay on page 1.
                if (mLoadingType == LoadingType.upLoading && pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                // The list is handed back unchanged, so the helper redraws the rows that were
                // already loaded.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }
}
