/*
 * Shows a paged conversation of leave messages for one organisation and lets the signed-in student
 * post a new one. commonInitView builds the pull-to-refresh list, greys out the input once the
 * time since the "endtime" extra passes a limit, and starts the first GET; commonFunction then
 * wires the back button, the submit button and a length limit on the input. Every load goes
 * through loadingNetDataFunction, which reads the shared pageIndex and mLoadingType fields and
 * fills mCommonReadHistoryModelList. The refresh, load-more and post-success paths each set those
 * two fields and clear the list before calling it.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.pullrefreshrecyclerylib.common.PullRecyclerViewUtils;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewLinserner;
import com.alsazo.pullrefreshrecyclerylib.inter.PullRecyclerViewOnItemClickLinserner;
import com.alsazo.pullrefreshrecyclerylib.model.PullRecyclerMoreStatueModel;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.MessageBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.Costant;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.SoftInputUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LeaveMessageActivity extends CommonBaseActivity {
    /**
     * Records which action started the current request, so that onSuccess can decide how to hand
     * the fetched page to the list.
     */
    private enum LoadingType {
        normal,//默认第一次加载
        upLoading,//上拉加载
        pullLoading,//下拉刷新
    }

    /**
     * Backing list shared with PullRecyclerViewUtils; each wrapper holds one MessageBean with
     * itemType 1, which is the only type setViewDatas renders.
     */
    private List<PullRecyclerMoreStatueModel> mCommonReadHistoryModelList = new ArrayList<>();
    private Button btnCommit;
    private TextView tv_allow;
    private LinearLayout mMainContentLinearLayout;
    private PullRecyclerViewUtils mPullRecyclerViewUtils;
    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout_back;
    private EditText et_message;
    private RelativeLayout layout;
    /**
     * One-based page number sent as the "page" query parameter; refresh and post-success reset it
     * to 1, load-more increments it.
     */
    private int pageIndex = 1;//默认是第一页
    private int pageSize = 30;//默认每页有多少个
    /**
     * Upper bound on input length enforced in afterTextChanged.
     */
    private int num = 30; // 默认30字
    private LoadingType mLoadingType = LoadingType.normal;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_leave_message;
    }

    @Override
    protected void commonInitView(View view) {
        tv_title = findViewById(R.id.tv_base_header_title);
        ivBack = findViewById(R.id.left_image);
        layout = findViewById(R.id.layout_base);
        layout_back = findViewById(R.id.ll_base_back);
        btnCommit = findViewById(R.id.btn_commit);
        et_message = findViewById(R.id.ed_input);
        tv_allow = findViewById(R.id.tv_allow);
        mMainContentLinearLayout = findViewById(R.id.layout_main);
        mPullRecyclerViewUtils = PullRecyclerViewUtils.getInstance();
        // The returned RelativeLayout is the list's container view and is added to layout_main
        // below; this local variable hides the field of the same name.
        RelativeLayout layout = mPullRecyclerViewUtils.setRecyclerViewFunction(mContext,
                1,
                mCommonReadHistoryModelList,
                mPullRecclerLinserner,
                mItemClickLinserner);

        mPullRecyclerViewUtils.setRecyclerviewStatue(PullRecyclerViewUtils.RECYCLRYVIEW_STATUE.PULL_REFRESH);
        mPullRecyclerViewUtils.setFirstDefaultPageType(PullRecyclerViewUtils.SHOW_DEFAUTLE_PAGE_TYPE.LOADING);
        mMainContentLinearLayout.addView(layout);
        Date date = new Date(System.currentTimeMillis());
        // Precondition: the Intent carries "endtime" as a decimal epoch-millisecond string. The
        // limit is Costant.TIME multiplied by 60,000, so it counts minutes; with a value of 30 the
        // input closes once 1,800,000 ms have passed since endtime.
        if(date.getTime()-Long.parseLong(getIntent().getStringExtra("endtime")) >= Costant.TIME*60*1000){
            et_message.setVisibility(View.GONE);
            tv_allow.setVisibility(View.VISIBLE);
            btnCommit.setClickable(false);
            btnCommit.setBackgroundResource(R.drawable.bg_button_un_click_shape);
        }else {
            et_message.setVisibility(View.VISIBLE);
            tv_allow.setVisibility(View.GONE);
            btnCommit.setClickable(true);
            btnCommit.setBackgroundResource(R.drawable.bg_login_button_commit_press_shape);
        }
        // Empties the list before the first request so the initial normal load starts from no
        // items.
        mCommonReadHistoryModelList.clear();
        loadingNetDataFunction();

    }

    @Override
    protected void commonFunction() {
        tv_title.setText(getIntent().getStringExtra("name"));
        ivBack.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveMessageActivity.this.finish();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly empty text is refused; any non-empty content, whitespace included,
                // goes on to be posted.
                if("".equals(et_message.getText().toString())) {
                    ToastUtils.show("请输入留言信息", LeaveMessageActivity.this);
                }else{
                    // Without an organisation uuid the handler returns before the keyboard-hiding
                    // call at the end, so the keyboard stays open in this case only.
                    if(TextUtils.isEmpty(getIntent().getStringExtra("uuid"))){
                        return;
                    } else{
                        // The loading indicator shown here is closed by okhttpCommonCallBackAdd on
                        // both success and failure.
                        CommonLoadingUtils.getInstance().showLoading(view);
                        addLeaveMessage();
                    }
                }
                SoftInputUtils.hideSoftInputFromWindow(et_message, LeaveMessageActivity.this);
            }
        });

        et_message.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged to the field's own text object, which afterTextChanged then
            // reads after the edit.
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = et_message.getSelectionStart();
                editEnd = et_message.getSelectionEnd();
                // temp is the same Editable, so the check runs against the length after the edit.
                // Past num (30) characters, the characters over num just before the cursor are
                // removed, and the cursor is put back where they began.
                if (temp.length() > num) {
                    // Worked example: with num 30, pasting five characters at the end of 30 gives
                    // length 35 and cursor 35, so excess is 5, tempSelection is 30, characters 30
                    // to 35 are deleted and the cursor returns to 30.
                    int excess = editable.length() - num;
                    // Clamps to 0 so a cursor nearer the start than excess never gives a negative
                    // start index.
                    int tempSelection = Math.max(0, editEnd - excess);
                    editable.delete(tempSelection, tempSelection + excess);
                    // Replacing or editing the text runs this watcher again, but the length is
                    // then exactly num, so the nested call changes nothing.
                    et_message.setText(editable);
                    et_message.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    /**
     * 获取数据
     */
    private void loadingNetDataFunction() {
        mPullRecyclerViewUtils.startLoadingAnimation();
        // Query parameters are the organisation uuid from the Intent and the current pageIndex; no
        // page size is sent.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("organizeuuid", getIntent().getStringExtra("uuid"));
        map.put("page", String.valueOf(pageIndex));
        // Passing MessageBean.class lets the callback deliver the parsed response as a List of
        // MessageBean, which onSuccess casts.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_LEAVE_MESSAGE_INFO_URL, map, new OkhttpCommonCallBack(MessageBean.class) {
            @Override
            public void onSuccess(Object result) {
                mPullRecyclerViewUtils.stopLoadingAnimation();
                List<MessageBean> mCommonNoticeInfoList = (List<MessageBean>) result;
                switch (mLoadingType) {
                    case normal:
                        break;
                    case upLoading:
                        break;
                }
                // Each fetched message is wrapped with itemType 1 and the leave_message_item
                // layout and appended to the shared list.
                for (int i = 0; i < mCommonNoticeInfoList.size(); i++) {
                    PullRecyclerMoreStatueModel statueModel = new PullRecyclerMoreStatueModel();
                    statueModel.model = mCommonNoticeInfoList.get(i);
                    statueModel.itemType = 1;
                    statueModel.itemLayoutId = R.layout.leave_message_item;
                    mCommonReadHistoryModelList.add(statueModel);
                }
                switch (mLoadingType) {
                    case normal:
                    case pullLoading:
                        mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        break;
                    case upLoading:
                        // An empty page on load-more passes null to the list utility, which is the
                        // path marked as having reached the end.
                        if (mCommonNoticeInfoList.size() > 0) {
                            mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                        } else {
                            //到底了
                            mPullRecyclerViewUtils.setLoadingDataList(null);
                        }
                        break;
                }
                // Scrolls to the last item so the newest loaded entry is visible; skipped when the
                // list is empty to avoid index -1.
                if(mCommonReadHistoryModelList.size()>0) {
                    mPullRecyclerViewUtils.setRecyclerViewScrollTo(mCommonReadHistoryModelList.size()-1);
                }
            }
                @Override
                public void onFaile (Object error){
                    // On failure the list is re-bound with whatever the shared list currently
                    // holds, which is empty after the clear done by refresh, load-more or
                    // post-success.
                    mPullRecyclerViewUtils.stopLoadingAnimation();
                    mPullRecyclerViewUtils.setLoadingDataList(mCommonReadHistoryModelList);
                }
            });

            }



    private PullRecyclerViewLinserner mPullRecclerLinserner = new PullRecyclerViewLinserner() {
        @Override
        public void loadMoreData() {
            // The list is cleared before the request, so after a load-more it holds only the newly
            // fetched page rather than every page so far.
            pageIndex++;
            mLoadingType = LoadingType.upLoading;
            mCommonReadHistoryModelList.clear();
            loadingNetDataFunction();
        }

        @Override
        public void loadingRefresDataFunction() {
            // Resets to page 1 and marks a pull refresh so onSuccess rebinds the list in full.
            mCommonReadHistoryModelList.clear();
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            mCommonReadHistoryModelList.clear();
            loadingNetDataFunction();
        }

        @Override
        public void setViewDatas(View view, int position, int itemType, Object obj) {
            //根据itemtype 赋值
            PullRecyclerMoreStatueModel viewAllModel = (PullRecyclerMoreStatueModel) obj;
            // A message counts as the user's own when its uuid equals the logged-in user's uuid.
            if (viewAllModel.itemType == 1) {
                final MessageBean noticeInfoModel = (MessageBean) viewAllModel.model;
                CircleImageView other_img = view.findViewById(R.id.other_image);
                CircleImageView my_img = view.findViewById(R.id.my_image);
                RelativeLayout layout = view.findViewById(R.id.layout_message);
                TextView tv_msg = view.findViewById(R.id.tv_message);
                CardView cardView = view.findViewById(R.id.cardView);
                // Own messages show the right-hand avatar with a green bubble and white text;
                // others show the left-hand avatar with a light bubble and green text. INVISIBLE
                // rather than GONE keeps the unused avatar's space so the bubble stays in the same
                // place in both cases.
                if(noticeInfoModel.uuid.equals(CommonUserHelper.getUserModel().uuid)) {
                    my_img.setVisibility(View.VISIBLE);
                    other_img.setVisibility(View.INVISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    cardView.setCardBackgroundColor(Color.parseColor("#26cb8c"));
                    tv_msg.setTextColor(Color.parseColor("#ffffff"));
                    tv_msg.setText(noticeInfoModel.content);
                    // Loads headimg into the avatar, with normal_headpic as the placeholder image.
                    CommonGlideUtils.showImageView(LeaveMessageActivity.this, R.mipmap.normal_headpic, noticeInfoModel.headimg, my_img);
                }else {
                    my_img.setVisibility(View.INVISIBLE);
                    other_img.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    cardView.setCardBackgroundColor(Color.parseColor("#f7f7f7"));
                    tv_msg.setTextColor(Color.parseColor("#26cb8c"));
                    CommonGlideUtils.showImageView(LeaveMessageActivity.this, R.mipmap.normal_headpic, noticeInfoModel.headimg, other_img);

                    tv_msg.setText(noticeInfoModel.content);
                }

            }
        }
    };

    /**
     * Item taps are received but ignored.
     */
    private PullRecyclerViewOnItemClickLinserner mItemClickLinserner = new PullRecyclerViewOnItemClickLinserner() {

        @Override
        public void setonItemClick(int position, int itemType, Object obj) {

        }
    };

    /**
     * Posts the input text with the organisation uuid and the logged-in student's uuid; the reply
     * goes to okhttpCommonCallBackAdd.
     */
    private void addLeaveMessage(){
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("organizeuuid", getIntent().getStringExtra("uuid"));
        map.put("studentuuid", CommonUserHelper.getUserModel().uuid);
        map.put("content", et_message.getText().toString());
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_LEAVE_MESSAGE_INFO_URL, map, okhttpCommonCallBackAdd);
    }
    /**
     * Built without a bean class, unlike the GET callback, so onSuccess uses only the fact of
     * success and ignores the result value.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            ToastUtils.show("添加留言成功", LeaveMessageActivity.this);
            // After a successful post the input is cleared and the list is reloaded through
            // loadingNetDataFunction. That reload starts again from page 1.
            et_message.setText("");
            pageIndex = 1;
            mLoadingType = LoadingType.pullLoading;
            mCommonReadHistoryModelList.clear();
            loadingNetDataFunction();
            // The indicator closes right after the reload is started, not when the reload
            // finishes.
            CommonLoadingUtils.getInstance().closeFunction();
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Failures arrive as OkhttpException, and the text in its exception field is shown to
            // the user.
            OkhttpException exception = (OkhttpException) error;
            ToastUtils.show(exception.exception, LeaveMessageActivity.this);
        }
    };
}
