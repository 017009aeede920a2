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
import com.example.plantech3.siji_teacher.bean.student.NoticeBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息通知界面
 */
public class NoticeActivity extends CommonBaseActivity {

    /**
     * Title is the header view, not a string constant.
     */
    private TextView Title;
    private ImageView ivBack;
    private  List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<>();
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    private LinearLayout mMainContentLinearLayout;
    /**
     * Pages are counted from 1. pageIndex is reset on refresh and increased on load-more, and is
     * sent with the request together with pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 30;

    /**
     * Tells the shared response handler whether a load is the first one, a load-more or a pull
     * refresh.
     */
    private enum LoadingType{
        normal,
        upLoading,
        pullLoading
    }

    private LoadingType mLoadingType = LoadingType.normal;

    private RelativeLayout layout_title;
    private LinearLayout layout_back;
    private LinearLayout layout;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void commonInitView(View view) {
        Title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        layout = (LinearLayout)findViewById(R.id.layout);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        mMainContentLinearLayout = (LinearLayout) findViewById(R.id.layout_main);
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        // The recycler is backed by mCommonReadHistoryModelList, so the list and the utils must
        // stay in step. Every request appends to this same list.
        RelativeLayout recyclerLayout = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_AND_UP);
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(recyclerLayout);
        // Identity "2" uses the plain theme colour. Every other identity gets the themecolor
        // drawable for both the page and the title bar.
        if ("2".equals(CommonUserHelper.getUserModel().identity)){
            layout.setBackgroundResource(R.color.theme);
            layout_title.setBackgroundResource(R.color.theme);
        }else{
            layout.setBackgroundResource(R.drawable.themecolor);
            layout_title.setBackgroundResource(R.drawable.themecolor);
        }
    }

    @Override
    protected void commonFunction() {
        Title.setText("消息通知");
        ivBack.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    /**
     * 刷新方法
     */
    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {

        @Override
        public void loadMoreData() {
            pageIndex++;
            mLoadingType = NoticeActivity.LoadingType.upLoading;
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction() {
            // The list is cleared before the refresh request, so a failed refresh leaves it empty.
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = NoticeActivity.LoadingType.pullLoading;
            loadingNetDataFunction();
        }
        /**
         * 刷新数据样式
         */
        @Override
        public void setViewDatas(View view, int position, int itemViewType, Object mobject) {
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) mobject;
            // Only item type 1 is bound, and that is the only type this screen ever adds.
            if (model.itemType == 1){
                final NoticeBean bean = (NoticeBean) model.model;
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_name);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_text);
                tvTitle.setText(bean.getMessagetypename());
                // createtime is expected to be a millisecond timestamp string. A null or
                // non-numeric value throws NumberFormatException.
                tvTime.setText(DateUtils.ms2Date(Long.parseLong(bean.getCreatetime())));
                tvMessage.setText(bean.getContent());

            }
        }
    };

    /**
     * 单机布局跳转的页面
     */
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemViewType, Object mobject) {
            PullRecyclerMoreStatueModel statueModel = (PullRecyclerMoreStatueModel) mobject;
            // Every item is a NoticeBean, which is passed whole to the detail screen under the
            // "bean" key.
            NoticeBean model = (NoticeBean) statueModel.model;
            Intent intent = new Intent(NoticeActivity.this,NoticeDetailActivity.class);
            intent.putExtra("bean",model);
            startActivity(intent);
        }
    };



    /**
     * 网络请求
     */
    private void loadingNetDataFunction() {
        mPullRecyclerViewUtils.startLoadingAnimation();
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("receiveruuid", CommonUserHelper.getUserModel().uuid);
        params.put("page", String.valueOf(pageIndex));
        params.put("num", String.valueOf(pageSize));
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_MESSAGELIST_URL, params, new OkhttpCommonCallBack(NoticeBean.class) {
            @Override
            public void onSuccess(Object model) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<NoticeBean> datalist = (List<NoticeBean>) model;
                // All branches are empty, so this switch has no effect.
                switch (mLoadingType) {
                    case normal:
                        break;
                    case upLoading:
                        break;
                    case pullLoading:
                        break;
                }
                // Results are appended, not replaced. A load-more adds the next page, and a first
                // load or a refresh adds to an empty list.
                for (int i = 0; i < datalist.size(); i++) {
                    PullRecyclerMoreStatueModel utils = new PullRecyclerMoreStatueModel();
                    utils.model = datalist.get(i);
                    utils.itemType = 1;
                    utils.itemLayoutId = R.layout.notice_adapter;
                    mCommonReadHistoryModelList.add(utils);
                }
                switch (mLoadingType) {
                    case normal:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        // An empty load-more passes null, which the pull utils appear to read as
                        // no more data. Other load types always pass the full list.
                        if (datalist.size() > 0) {
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else {
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                    case pullLoading:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                }
            }

            @Override
            public void onFaile(Object loadingModel) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                if (mLoadingType == LoadingType.upLoading && pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                // On failure the current list is shown again unchanged.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }
}
