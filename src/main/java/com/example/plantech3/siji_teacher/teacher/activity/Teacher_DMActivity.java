/*
 * Lists the teacher's classes for roll-call lookup in a pull-to-refresh list that is paged from
 * the server 30 rows at a time. commonInitView builds the list through the PullRecyclerViewUtils
 * singleton and hands it the shared model list and both listeners; commonFunction then sends the
 * first request. Pull-down and pull-up change pageIndex and mLoadingType before calling
 * loadingNetDataFunction. Its callback wraps each MarkWriteBean in a row model, appends it to
 * mCommonReadHistoryModelList and hands the list back to the view. Tapping a row opens
 * TeacherDmDetailActivity with that row's classify id.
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
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherDmDetailActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Teacher_DMActivity extends CommonBaseActivity {

    private LinearLayout mMainContentLinearLayout;
    private LinearLayout layout_back;
    private ImageView ivBack;
    private TextView tv_title;

    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    /**
     * Created once and passed to the list view. Every load appends to this same instance, and only
     * a pull-down clears it.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<>();
    private int pageIndex = 1;//当前页
    private int pageSize = 30;//每页数量
    /**
     * mLoadingType records which gesture started the request in flight, so the reply knows how to
     * hand the data to the list.
     */
    private enum LoadingType {normal,upLoading,pullLoading}//加载数据时候的状态，刷新，正常，加载更多
    private LoadingType mLoadingType = LoadingType.normal;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher__dm;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {


    }

    @Override
    protected void commonInitView(View contentView) {
        //标题与返回按钮
        tv_title=(TextView)findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView)findViewById(R.id.left_image);
        layout_back=(LinearLayout)findViewById(R.id.ll_base_back);
        mMainContentLinearLayout = (LinearLayout) findViewById(R.id.layout_main);
        // getInstance returns one shared helper. It is configured here before its view is added,
        // and the callbacks use it for every later load.
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        RelativeLayout mHistoryDetailPullRecyclerView = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_AND_UP);//设置为可以上拉，下拉绘制
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);//设置为默认显示的界面是加载动画
        mMainContentLinearLayout.addView(mHistoryDetailPullRecyclerView);

    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText("点名查询");
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teacher_DMActivity.this.finish();
            }
        });
        // The first load runs with mLoadingType normal and pageIndex 1.
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction()
    {

    }

    //刷新接口回调
    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {
        @Override
        public void loadMoreData() {//上拉加载更多，执行方法
            // The page number is raised before the request is sent. If the request fails it is
            // lowered again, so the next pull-up asks for the same page.
            pageIndex++;
            mLoadingType = LoadingType.upLoading;
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction() {//下拉刷新视图，执行方法
            // A refresh empties the list and requests page 1, as the first load did.
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View itemView, int position, int itemViewType, final Object pullRecyclerModel) {//为View填充数据与点击事件，执行方法
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) pullRecyclerModel;
            // Only type 1 rows are filled. Every row built in onSuccess has type 1 and the
            // item_teacher_mark layout.
            if (model.itemType == 1) {
                MarkWriteBean markWriteBean = (MarkWriteBean) model.model;
                TextView tvMark = (TextView) itemView.findViewById(R.id.tv_mark);
                TextView tvClass = (TextView) itemView.findViewById(R.id.tv_class);
                TextView tvNum = (TextView) itemView.findViewById(R.id.tv_num);
                tvClass.setText(markWriteBean.name);
                tvMark.setText(markWriteBean.subjectname);
                // Shows the student count with a 人 suffix, e.g. 32 becomes "32人".
                tvNum.setText(markWriteBean.getStudents()+"人");
            }



        }
    };

    //点击事件回调
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemViewType, Object pullRecyclerModel) {//点击View执行方法

            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) pullRecyclerModel;
            // The cast expects each row to hold a MarkWriteBean, which holds for every row added
            // in onSuccess.
            MarkWriteBean markWriteBean = (MarkWriteBean) model.model;

                Intent intent = new Intent(Teacher_DMActivity.this, TeacherDmDetailActivity.class);
                // The classify id is sent as a string under "id", e.g. 7 becomes "7".
                intent.putExtra("id", String.valueOf(markWriteBean.getClassifyid()));
                startActivity(intent);


        }
    };

    //网络请求数据
    private void loadingNetDataFunction() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        // page and num are sent as strings. For example, the second pull-up after the first load
        // sends page 3 and num 30.
        params.put("page", String.valueOf(pageIndex));
        params.put("num", String.valueOf(pageSize));
        params.put("uuid", CommonUserHelper.getUserModel().uuid);//用户登陆时得到的uuid
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASSINFO_URL, params, new OkhttpCommonCallBack(MarkWriteBean.class) {
            @Override
            public void onSuccess(Object o) {
                mPullRecyclerViewUtils.stopLoadingAnimation();//停止动画
                List datas = (List) o;

                // Rows are appended to the existing list rather than replacing it. A refresh
                // avoids doubled rows only because loadingRefresDataFunction cleared the list
                // before sending its request.
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    PullRecyclerMoreStatueModel brandProvideTBModel = new PullRecyclerMoreStatueModel();
                    brandProvideTBModel.model = datas.get(i);
                    brandProvideTBModel.itemType = 1;
                    brandProvideTBModel.itemLayoutId = R.layout.item_teacher_mark;
                    mCommonReadHistoryModelList.add(brandProvideTBModel);
                }



                // The normal case applies only to the first load, because each gesture sets its
                // own type and nothing sets it back.
                switch (mLoadingType) {
                    case normal:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        // A pull-up that returns no rows passes null instead of the list.
                        if (datas.size() > 0) {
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
            public void onFaile(Object failedReason) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                if (mLoadingType == LoadingType.upLoading) {
                    pageIndex--;
                }
                // The unchanged list is handed back on failure too, so the rows already loaded
                // stay shown.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);

            }
        });

    }

}
