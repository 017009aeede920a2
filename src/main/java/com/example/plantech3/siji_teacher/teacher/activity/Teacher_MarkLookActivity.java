/*
 * Lists the classes tied to the logged-in user, with class name, subject and student count, in a
 * pull-to-refresh list paged 30 rows at a time. commonFunction requests page 1 at start. The list
 * listener sets pageIndex and mLoadingType before calling loadingNetDataFunction: it advances the
 * page for load-more, or clears the list and resets it for refresh. The request callback appends
 * rows to mCommonReadHistoryModelList and hands that list back to the widget. Tapping a row opens
 * the marks screen for that class.
 */
package com.example.plantech3.siji_teacher.teacher.activity;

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
import com.example.plantech3.siji_teacher.bean.teacher.MarkWriteBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.LookMarkActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Teacher_MarkLookActivity extends CommonBaseActivity {
    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout_back, mMainContentLinearLayout;
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    /**
     * This is the 1-based page sent as "page". Load-more raises it first and a failed load-more
     * lowers it back: if page 3 fails, pageIndex returns to 2 and the next scroll asks for page 3
     * again.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, sent as "num".
     */
    private int pageSize = 30;
    /**
     * Shared with the widget in commonInitView and filled by the request callback, so its contents
     * are what the list draws.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<PullRecyclerMoreStatueModel>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher__mark;
    }

    @Override
    protected void commonInitView(View rootViews) {
        tv_title=findViewById(R.id.tv_base_header_title);
        ivBack=findViewById(R.id.left_image);
        layout_back=findViewById(R.id.ll_base_back);
        mMainContentLinearLayout=findViewById(R.id.layout_main);
        mPullRecyclerViewUtils=PullRecyclerViewUtils.getInstance();
        // Binds the widget to the shared list and both listeners; the returned layout is placed in
        // layout_main just below.
        RelativeLayout commonRe=mPullRecyclerViewUtils.setRecyclerViewFunction(mContext,1,mCommonReadHistoryModelList,mPullRecclerLinserner,mItemClickLinserner);
        //设置RecyclerView是可以下拉和上拉
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_AND_UP);
        //初始化的时候显示加载页面
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(commonRe);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("成绩查询");
        ivBack.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load runs in normal mode on page 1.
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * 完整流程---1首先设置一个LoadingType数据(用来确定是何种加载动画)
     * 2.调用需要传输的数据函数---loadingNetDataFunction
     * 3.如果加载失败或者是加载成功
     * 失败必须调用mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);---此函数的作用是当页面第一次进入的时候，判断是否需要显示加载页面
     * 4.设置setViewDatas()界面显示元素，该函数的data是mCommonReadHistoryModelList集合中获取的，如果item页面一致那么就都是一个界面，如果不同需要根据mCommonReadHistoryModelList数据中itemType和相对应的数据model来判定是显示数据
     */
    private enum LoadingType {
        normal, upLoading, pullLoading;

    }

    ;
    //加载类型决定加载动画的选择
    private LoadingType mLoadingType = LoadingType.normal;

    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {
        @Override
        public void loadMoreData() {
            pageIndex = pageIndex + 1;//页码+1
            mLoadingType = LoadingType.upLoading;
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction() {
            //刷新
            mCommonReadHistoryModelList.clear();
            // Together with the clear above, refresh rebuilds the list from page 1 instead of
            // appending to the old rows.
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View itemView, int position, int itemType, Object data) {
            // loadingNetDataFunction only builds itemType 1 wrappers, so this one case covers
            // every row.
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) data;
            switch (model.itemType) {
                case 1:
                    MarkWriteBean mark= (MarkWriteBean) model.model;
                    TextView tvMark=itemView.findViewById(R.id.tv_mark);
                    TextView tvClass=itemView.findViewById(R.id.tv_class);
                    TextView tvNum=itemView.findViewById(R.id.tv_num);
                    tvClass.setText(mark.name);
                    tvMark.setText(mark.subjectname);
                    // The student count from getStudents() is shown with "人" appended.
                    tvNum.setText(mark.getStudents()+"人");
                    break;
            }

        }
    };

    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemViewTypes, Object data) {
            // The class's classifyid is passed to the marks screen under the key "id".
            MarkWriteBean model = (MarkWriteBean) ((PullRecyclerMoreStatueModel) data).model;
            Intent intent=new Intent(Teacher_MarkLookActivity.this, LookMarkActivity.class);
            intent.putExtra("id",model.classifyid);
            startActivity(intent);
        }
    };

    private void loadingNetDataFunction() {
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<>();
        //当前用户uuid
        maps.put("uuid", CommonUserHelper.getUserModel().uuid);
        maps.put("page",String.valueOf(pageIndex));
        maps.put("num",String.valueOf(pageSize));
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASSINFO_URL, maps, new OkhttpCommonCallBack(MarkWriteBean.class) {
            @Override
            public void onSuccess(Object object) {
                //停止动画
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<MarkWriteBean> mCommonReadHistoryModels = (List) object;
                switch (mLoadingType) {
                    case normal:
                        break;
                    case upLoading:
                        break;
                    case pullLoading:
                        break;
                }
                // Each bean is wrapped with itemType 1 and the item_teacher_mark layout and
                // appended, so pages accumulate until a refresh clears the list.
                for (int index = 0; index < mCommonReadHistoryModels.size(); index++) {
                    PullRecyclerMoreStatueModel model = new PullRecyclerMoreStatueModel();
                    model.model = mCommonReadHistoryModels.get(index);
                    model.itemType = 1;
                    model.itemLayoutId = R.layout.item_teacher_mark;
                    mCommonReadHistoryModelList.add(model);
                }
                switch (mLoadingType) {
                    case normal:
                        //进入界面初次初始化数据的时候
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case pullLoading:
                        //刷新数据
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    // For load-more, an empty page adds nothing, and null is passed in place of
                    // the list to mark that no further rows came back.
                    case upLoading:
                        //加载数据
                        if (mCommonReadHistoryModels.size() > 0) {
                            //如果还有数据
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else {
                            //没有数据设置加载更多
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                }
            }

            @Override
            public void onFaile(Object object) {
                //停止动画
                mPullRecyclerViewUtils.stopLoadingAnimation();
                // Only load-more undoes its increment; refresh and the first load stay on page 1.
                if (mLoadingType == LoadingType.upLoading) {
                    pageIndex = pageIndex - 1;
                }
                // Handing the list back even on failure lets the widget end its loading state with
                // the rows it already has.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {

    }
}
