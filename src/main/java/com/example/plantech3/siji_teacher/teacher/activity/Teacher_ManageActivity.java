/*
 * Shows the logged-in teacher's approval requests for one class in a pull-to-refresh list that
 * loads 30 rows a page. At start, getClassApproval asks for the teacher's classes, and
 * okhttpCommonCallBackFirst makes the first class the default. Tapping the filter bar fetches the
 * same class list again, and okhttpCommonCallBack offers it in a bottom dialog for switching
 * classes. Every page load goes through loadingNetDataFunction, which appends rows to
 * mCommonReadHistoryModelList (the list the recycler widget draws) and hands it back to the
 * widget. Refresh, load-more and class switching each reset or advance pageIndex, mLoadingType and
 * CLASSID before that call.
 */
package com.example.plantech3.siji_teacher.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.bean.teacher.TeacherSPBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.activity.TeacherMangerDetailActivity;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Teacher_ManageActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView tv_title,tvData;
    private ImageView ivBack, ivMore;
    private LinearLayout layout_back, mMainContentLinearLayout;
    private RelativeLayout layout_choose;
    private BottomModelDialog bottomDialog;
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    /**
     * This is the 1-based page number, sent as "page". Load-more raises it before the request and
     * a failed load-more lowers it again, so if page 2 fails, the next scroll asks for page 2 once
     * more.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, sent as "num".
     */
    private int pageSize = 30;
    /**
     * The same list object is given to the widget in commonInitView and filled by the request
     * callback. Clearing it or adding to it changes what the widget draws on the next
     * setLoadingDataList.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<PullRecyclerMoreStatueModel>();
    private List<String> list;
    /**
     * Holds the most recently chosen class id, either the default first class or a dialog pick.
     * Refresh and load-more read it because their listener methods take no arguments. Being
     * static, it is shared by all instances of this activity.
     */
    private static String CLASSID;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher_manage;
    }

    @Override
    protected void commonInitView(View rootViews) {
        tv_title=findViewById(R.id.tv_base_header_title);
        tvData=findViewById(R.id.tv_data);
        ivBack=findViewById(R.id.left_image);
        ivMore=findViewById(R.id.right_image);
        layout_back=findViewById(R.id.ll_base_back);
        layout_choose=findViewById(R.id.layout_choose);
        mMainContentLinearLayout=findViewById(R.id.list_wsp);
        mPullRecyclerViewUtils=PullRecyclerViewUtils.getInstance();
        // Binds the widget to mCommonReadHistoryModelList and the two listeners declared below;
        // the returned layout is added to the list_wsp container at the end of this method.
        RelativeLayout commonRe=mPullRecyclerViewUtils.setRecyclerViewFunction(mContext,1,mCommonReadHistoryModelList,mPullRecclerLinserner,mItemClickLinserner);
        //设置RecyclerView是可以下拉和上拉
        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_AND_UP);
        //初始化的时候显示加载页面
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(commonRe);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("审批");
        ivBack.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.mipmap.right_more);
        layout_back.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        layout_choose.setOnClickListener(this);
        // Starts the chain: first the class list, then the first page of requests for the default
        // class.
        getClassApproval();
    }
    //查询老师审批班级列表
    private void getClassApproval(){
        ConcurrentHashMap<String,String> maps=new ConcurrentHashMap<>();
        // Returns before any request when the stored user has no uuid, so no class and no rows are
        // loaded.
        if (TextUtils.isEmpty(CommonUserHelper.getUserModel().uuid)){
            return;
        }
        maps.put("teacheruuid",CommonUserHelper.getUserModel().uuid);
        // The reply arrives in okhttpCommonCallBackFirst, which picks the default class and
        // requests its first page.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASS_TEACHER_INFO_URL,maps,okhttpCommonCallBackFirst);
    }



    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.layout_choose:
                // The loading indicator shown here is closed by okhttpCommonCallBack on both
                // success and failure.
                CommonLoadingUtils.getInstance().showLoading(v);
                getClassifyInfoByTeacherUuid();
                break;
        }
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
            // Example: after the first page, pageIndex goes from 1 to 2 and the request carries
            // page=2, num=30 for the class in CLASSID.
            pageIndex = pageIndex + 1;//页码+1
            mLoadingType = LoadingType.upLoading;
            loadingNetDataFunction(CLASSID);
        }

        @Override
        public void loadingRefresDataFunction() {
            //刷新
            mCommonReadHistoryModelList.clear();
            // Together with the clear above, this makes the refreshed first page replace the old
            // rows instead of being appended after them.
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            loadingNetDataFunction(CLASSID);
        }

        @Override
        public void setViewDatas(View itemView, int position, int itemType, Object data) {
            // Every wrapper comes from loadingNetDataFunction, which only builds itemType 1, so
            // that single case draws every row.
            PullRecyclerMoreStatueModel model = (PullRecyclerMoreStatueModel) data;
            switch (model.itemType) {
                case 1:
                    TeacherSPBean teacher = (TeacherSPBean) model.model;
                    TextView tvName = itemView.findViewById(R.id.tv_name);
                    TextView tvType = itemView.findViewById(R.id.tv_typ);
                    TextView tvstart_time = itemView.findViewById(R.id.tv_start_time);
                    TextView tvend_time = itemView.findViewById(R.id.tv_end_time);
                    TextView tvUnlook = itemView.findViewById(R.id.tv_unlook);
                    TextView tvPass = itemView.findViewById(R.id.tv_pass);
                    TextView tvUnpass = itemView.findViewById(R.id.tv_unpass);
                    tvName.setText(teacher.getRealname() + "提交了申请");
                    // starttime and endtime are parsed with Long.parseLong before
                    // DateUtils.ms2Date formats them; Long.parseLong throws NumberFormatException
                    // on null or non-numeric text.
                    tvstart_time.setText("开始时间: " + DateUtils.ms2Date(Long.parseLong(teacher.getStarttime())));
                    tvend_time.setText("结束时间: " + DateUtils.ms2Date(Long.parseLong(teacher.getEndtime())));
                    tvType.setText("审批类型: " + teacher.getTypename());
                    // Status codes pick one label and hide the other two, so a recycled row shows
                    // only its own status.
                    tvUnlook.setVisibility("1003".equals(teacher.getStatus()) ? View.VISIBLE : View.GONE);
                    tvPass.setVisibility("1004".equals(teacher.getStatus()) ? View.VISIBLE : View.GONE);
                    tvUnpass.setVisibility("1005".equals(teacher.getStatus()) ? View.VISIBLE : View.GONE);
                    break;
            }

        }
    };

    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {
        @Override
        public void setonItemClick(int position, int itemViewTypes, Object data) {
            // The clicked wrapper holds the TeacherSPBean added in loadingNetDataFunction; its
            // uuid goes to the detail screen under the key "uuid".
            TeacherSPBean model = (TeacherSPBean) ((PullRecyclerMoreStatueModel) data).model;
            Intent intent = new Intent(Teacher_ManageActivity.this, TeacherMangerDetailActivity.class);
            intent.putExtra("uuid", model.uuid);
            startActivity(intent);
        }
    };

    private void loadingNetDataFunction(String classId) {
        //开始动画
        mPullRecyclerViewUtils.startLoadingAnimation();
        // With no class id there is nothing to request, so the animation is stopped and the
        // current list is handed to setLoadingDataList, letting the widget leave its loading
        // state.
        if (classId == null) {
            mPullRecyclerViewUtils.stopLoadingAnimation();
            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            return;
        }
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<>();
        maps.put("page", String.valueOf(pageIndex));
        maps.put("num", String.valueOf(pageSize));
        // The query carries page, num, the teacher's uuid and the class id as "classifyid".
        maps.put("uuid", CommonUserHelper.getUserModel().uuid);
        maps.put("classifyid", classId);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_APPROVAL_TEACHER_INFO_URL, maps, new OkhttpCommonCallBack(TeacherSPBean.class) {
            @Override
            public void onSuccess(Object object) {
                //停止动画
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<TeacherSPBean> mCommonReadHistoryModels = (List) object;
                switch (mLoadingType) {
                    case normal:
                        break;
                    case upLoading:
                        break;
                    case pullLoading:
                        break;
                }
                // Each bean is wrapped with itemType 1 and the teacher_sp_item layout and
                // appended. Load-more pages therefore extend the list, while refresh and class
                // switches depend on the clear done before the call.
                for (int index = 0; index < mCommonReadHistoryModels.size(); index++) {
                    PullRecyclerMoreStatueModel model = new PullRecyclerMoreStatueModel();
                    model.model = mCommonReadHistoryModels.get(index);
                    model.itemType = 1;
                    model.itemLayoutId = R.layout.teacher_sp_item;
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
                // Only a failed load-more undoes its page increment, because refresh and
                // class-switch loads set page 1 themselves.
                if (mLoadingType == LoadingType.upLoading) {
                    pageIndex = pageIndex - 1;
                }
                // The list is passed back even on failure, so the widget can end its loading state
                // with the rows it already holds.
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            }
        });
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /***选择弹框确定**/
    OkhttpCommonCallBack okhttpCommonCallBack=new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        // Turns the teacher's class list into dialog options, each carrying its ChooseSchoolBean
        // so onSure can read the id back.
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> mList=(List)object;

            List<BottomChooseModel> bottomChooseModels=new ArrayList<>();
            for (int i = 0; i <mList.size() ; i++) {
                ChooseSchoolBean bean=mList.get(i);
                BottomChooseModel model=new BottomChooseModel();

                model.object=bean;
                model.title=bean.getName();
                bottomChooseModels.add(model);
            }
            // A new dialog is built on each reply, with the class names as option titles and "筛选"
            // as its heading.
            bottomDialog=new BottomModelDialog(Teacher_ManageActivity.this, bottomChooseModels,"筛选");
            bottomDialog.show();

            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel model) {
                    ChooseSchoolBean bean=(ChooseSchoolBean) model.object;
                    //切换班级时从第一页重新加载
                    mCommonReadHistoryModelList.clear();
                    pageIndex = 1;
                    // Normal mode makes the success callback hand the rebuilt list straight to the
                    // widget, as on a first entry.
                    mLoadingType = LoadingType.normal;
                    loadingNetDataFunction(bean.id);
                    tvData.setText("筛选:"+bean.getName());
                    // Stored so that later refresh and load-more, which read CLASSID, stay on the
                    // class just picked.
                    CLASSID=bean.id;
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is cast to OkhttpException and its exception text is shown as a
            // toast.
            ToastUtils.show(((OkhttpException)object).exception,Teacher_ManageActivity.this);
        }
    };
    /***班级选择*/
    OkhttpCommonCallBack okhttpCommonCallBackFirst=new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> mList=(List)object;
            // A teacher with no classes gets an empty list: nothing to load.
            if (mList.isEmpty()) {
                mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                return;
            }
            // The first class returned becomes the default filter: its name goes in the filter
            // label and its id into CLASSID before its first page is requested.
            tvData.setText("筛选:"+mList.get(0).getName());
            CLASSID=mList.get(0).id;
            loadingNetDataFunction(mList.get(0).id);
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            // On failure the still-empty list is handed to the widget so it can end the first
            // loading page; then the error text is toasted.
            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
            ToastUtils.show(((OkhttpException)object).exception,Teacher_ManageActivity.this);
        }
    };
    /**
     * Sends the same request as getClassApproval but without the empty-uuid check. The reply goes
     * to okhttpCommonCallBack, which fills the filter dialog instead of picking a default.
     */
    private void getClassifyInfoByTeacherUuid(){
            ConcurrentHashMap<String,String> maps=new ConcurrentHashMap<>();
            //teacherUuid 老师uuid
            maps.put("teacheruuid",CommonUserHelper.getUserModel().uuid);
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_CLASS_TEACHER_INFO_URL,maps,okhttpCommonCallBack);
    }
}
