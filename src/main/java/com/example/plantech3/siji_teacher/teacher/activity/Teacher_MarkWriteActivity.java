/*
 * Lists the teacher's classes and subjects in a pull-to-refresh list and opens the score entry
 * screen for a tapped row. loadingNetDataFunction sends a GET with the logged-in user's uuid as
 * teacheruuid and rebuilds mCommonReadHistoryModelList from the reply. Each bean becomes item type
 * 1 with layout item_teacher_mark. The load runs once at start and again on each pull-down. The
 * list helper draws rows through setViewDatas and reports taps to mItemClickLinserner, and both
 * take the bean out of the row model.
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
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.WriteMarkActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 成绩录入：列出老师所教班级的课程，点击进入该课程的成绩录入页
 */
public class Teacher_MarkWriteActivity extends CommonBaseActivity {
    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout_back, mMainContentLinearLayout;
    /**
     * Obtained through getInstance, so this helper object is shared rather than created for this
     * screen alone.
     */
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    /**
     * The helper receives this same list in commonInitView and again after each load. The list is
     * cleared and refilled, never replaced.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<PullRecyclerMoreStatueModel>();

    @Override
    protected int getCommonLayoutId() {
        //和成绩查询用同一个布局
        return R.layout.activity_teacher__mark;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {

    }

    @Override
    protected void commonInitView(View rootViews) {
        tv_title = findViewById(R.id.tv_base_header_title);
        ivBack = findViewById(R.id.left_image);
        layout_back = findViewById(R.id.ll_base_back);
        mMainContentLinearLayout = findViewById(R.id.layout_main);
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        // The returned view holds the list and is added to layout_main below. Rows and taps call
        // back into the two listeners defined further down.
        RelativeLayout commonRe = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext, 1, mCommonReadHistoryModelList, mPullRecclerLinserner, mItemClickLinserner);
        //一次返回全部课程，只能下拉刷新
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_REFRESH);
        //初始化的时候显示加载页面
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(commonRe);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("成绩录入");
        ivBack.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // First load. The helper shows its loading page until one of the callbacks calls
        // stopLoadingAnimation.
        loadingNetDataFunction();
    }

    @Override
    protected void commonDelayFunction() {

    }

    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {
        // Does nothing, because commonInitView sets the list to pull-refresh only and a single
        // request returns every row.
        @Override
        public void loadMoreData() {

        }

        @Override
        public void loadingRefresDataFunction() {
            //刷新
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View itemView, int position, int itemType, Object data) {
            // data is the PullRecyclerMoreStatueModel built in loadingNetDataFunction, and its
            // model field holds the MarkWriteBean.
            MarkWriteBean mark = (MarkWriteBean) ((PullRecyclerMoreStatueModel) data).model;
            TextView tvMark = itemView.findViewById(R.id.tv_mark);
            TextView tvClass = itemView.findViewById(R.id.tv_class);
            TextView tvNum = itemView.findViewById(R.id.tv_num);
            tvClass.setText(mark.name);
            tvMark.setText(mark.subjectname);
            // Example: a bean whose getStudents returns 42 shows "42人".
            tvNum.setText(mark.getStudents() + "人");
        }
    };

    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemViewTypes, Object data) {
            // Unwraps the row model the same way setViewDatas does, then passes on the subject's
            // id and name.
            MarkWriteBean model = (MarkWriteBean) ((PullRecyclerMoreStatueModel) data).model;
            Intent intent = new Intent(Teacher_MarkWriteActivity.this, WriteMarkActivity.class);
            //成绩录入页读取 id=课程id，subject=课程名
            intent.putExtra("id", model.subjectid);
            intent.putExtra("subject", model.subjectname);
            startActivity(intent);
        }
    };

    /**
     * 获取老师的班级和课程
     */
    private void loadingNetDataFunction() {
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<>();
        maps.put("teacheruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASSBYTEACHER_URL, maps, new OkhttpCommonCallBack(MarkWriteBean.class) {
            @Override
            public void onSuccess(Object object) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<MarkWriteBean> markWriteBeans = (List) object;
                // Clearing before the refill means a refresh replaces the rows instead of
                // appending duplicates. An empty reply leaves the list empty.
                mCommonReadHistoryModelList.clear();
                for (int index = 0; index < markWriteBeans.size(); index++) {
                    PullRecyclerMoreStatueModel model = new PullRecyclerMoreStatueModel();
                    model.model = markWriteBeans.get(index);
                    // Every row gets the same item type and layout, which is the single layout
                    // that setViewDatas reads views from.
                    model.itemType = 1;
                    model.itemLayoutId = R.layout.item_teacher_mark;
                    mCommonReadHistoryModelList.add(model);
                }
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }

            @Override
            public void onFaile(Object object) {
                // On failure the existing list is handed back unchanged, so a failed refresh keeps
                // the rows already on screen.
                mPullRecyclerViewUtils.stopLoadingAnimation();
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }
}
