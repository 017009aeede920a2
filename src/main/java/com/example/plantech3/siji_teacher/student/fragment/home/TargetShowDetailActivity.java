/*
 * Shows a group's small targets as horizontally scrolling, scaled cards, with a row of up to five
 * numbered dots that follows the selected card. The list is fetched with the "uuid" extra. An
 * empty result swaps in a placeholder card. Otherwise a new adapter and ScalableCardHelper are
 * built, and the helper reports page changes to onPageSelected, which also sets targetBean for the
 * delete button. Deletion goes through a confirmation popup, and status edits come from the
 * adapter through mUpTargetInterface; on success both post message 1 to myHandler, which refetches
 * the list. The add buttons open InputTargetActivity and close this screen.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.adapter.RecyclerCardViewAdapter;
import com.example.plantech3.siji_teacher.weight.recycleviewCardView.ScalableCardHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新的小目标展示
 */

public class TargetShowDetailActivity extends CommonBaseActivity implements View.OnClickListener,ScalableCardHelper.OnPageChangeListener {

    private LinearLayout layout_back;
    private LinearLayout layout_add;
    private ViewPager viewPager;
    /**
     * One TextView per dot, mSize of them in total; initDot rebuilds this list.
     */
    private List<TextView> mDotView; //小圆点
    /**
     * Number of dots, equal to the smaller of the list size and 5; it stays 0 until the first
     * non-empty response.
     */
    private int mSize;
    private CardView unTargetCard;
    private ImageView image_add;
    private LinearLayout mLinearLayout;
    private ImageView image_delet_target;
    /**
     * Deadline in epoch milliseconds, read from the "overtime" extra.
     */
    private long overTime;
    private PopupWindow popupWindowDelet; //pop

    private View contentViewDelet;
    /**
     * The selected card, used as the target of a delete. After each load it is the first card, and
     * after that it is whichever card onPageSelected reports.
     */
    private TargetBean targetBean;
    private int postion;

    private String id;
    private List<TargetBean> targetBeans;

    //RecycleView
    private RecyclerView mRecycleView;
    private RecyclerCardViewAdapter adapter;

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on that thread's looper. Message 1 means the data changed and the list must be reloaded. The
     * adapter also receives this handler.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){

                // The null check matters because getTargetInfo puts id into a ConcurrentHashMap,
                // which throws NullPointerException on null values.
                if (id!=null){
                    getTargetInfo();
                }else {
                    Toast.makeText(mContext, "获取数据信息失败", Toast.LENGTH_SHORT).show();
                }

            }
            super.handleMessage(msg);
        }
    };

    private Handler handler = new Handler();


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_target_show_detail;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {


    }

    @Override
    protected void commonInitView(View view) {

        layout_add = (LinearLayout) findViewById(R.id.ll_base_share);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        viewPager = (ViewPager) findViewById(R.id.cardlist);
        unTargetCard = (CardView) findViewById(R.id.untarget_card);
        image_add = (ImageView) findViewById(R.id.image_add_target);
        mLinearLayout = (LinearLayout) findViewById(R.id.viewlist);
        image_delet_target = (ImageView) findViewById(R.id.delet_target);
        // Stays hidden until a response with at least one target arrives.
        image_delet_target.setVisibility(View.GONE);
        id = getIntent().getStringExtra("uuid");
        // Long.parseLong throws NumberFormatException if "overtime" is missing or not a number.
        overTime = Long.parseLong(getIntent().getStringExtra("overtime"));
        mRecycleView = (RecyclerView) findViewById(R.id.rc_cardlist);
    }

    @SuppressLint("NewApi")
    @Override
    protected void commonFunction() {
        layout_back.setOnClickListener(this);
        layout_add.setOnClickListener(this);
        image_add.setOnClickListener(this);
        image_delet_target.setOnClickListener(this);

        if (id!=null){
            getTargetInfo();
        }else {
            Toast.makeText(mContext, "获取数据信息失败", Toast.LENGTH_SHORT).show();
        }

        // Uses the same dot logic as onPageSelected below, so any change to how the dots are drawn
        // must be made in both places.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { //监听页面滑动时候
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                int pos = position+1;

                if (pos<=mSize){ //当显示的是5页一下
                    for (int k = 0;k<mSize;k++){
                        if (position % mSize ==k){
                            mDotView.get(k).setText(""+(k+1));
                            mDotView.get(k).setTextColor(Color.parseColor("#349ef7"));
                            mDotView.get(k).setBackgroundResource(R.drawable.show_target_view_shape);
                        }else {
                            mDotView.get(k).setText("");
                            mDotView.get(k).setBackgroundResource(R.drawable.show_target_gray_view_shape);
                        }
                    }
                }else { //当显示的是5页以上
                    mDotView.get(4).setText(""+pos);
                    mDotView.get(4).setTextColor(Color.parseColor("#349ef7"));
                    mDotView.get(4).setBackgroundResource(R.drawable.show_target_view_shape);
                }

                if (targetBeans.size()>0){
                    targetBean = targetBeans.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.image_add_target:
                Intent intent = new Intent(this,InputTargetActivity.class);
                intent.putExtra("uuid",getIntent().getStringExtra("uuid"));
                // Here endtime is sent as the decimal string of the millisecond value.
                intent.putExtra("endtime",""+overTime);
                startActivity(intent);
                // finish closes this screen, so the updated list is seen only when the screen is
                // opened again.
                finish();
                break;
            // The header's share slot works as a second add button and sends the same extras.
            case R.id.ll_base_share:
                Intent intent2 = new Intent(this,InputTargetActivity.class);
                intent2.putExtra("uuid",getIntent().getStringExtra("uuid"));
                intent2.putExtra("endtime",""+overTime);
                startActivity(intent2);
                finish();
                break;
            case R.id.delet_target:

                // The loading indicator stays up while the popup is open. The cancel button and
                // the popup's dismiss listener clear it, so it is cleared whenever the popup
                // closes without a confirmation.
                CommonLoadingUtils.getInstance().showLoading(v);
                Date nowTime = new Date(System.currentTimeMillis());
                // targetBean stays null until a non-empty list has loaded.
                if (targetBean!=null){
                    popuWindowFinish(v,"确定删除小目标吗？", nowTime.getTime(), targetBean.uuid);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取小目标数据
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(TargetBean.class) {
        @Override
        public void onSuccess(Object o) {
            //关闭loading
            CommonLoadingUtils.getInstance().closeFunction();

            targetBeans = (List<TargetBean>) o;

            // With no targets, the card views are hidden and the placeholder card is shown, and
            // the delete button is hidden because there is nothing to delete.
            if (targetBeans.size()==0){ //当没有数据
                mRecycleView.setVisibility(View.GONE);
                viewPager.setVisibility(View.INVISIBLE);
                unTargetCard.setVisibility(View.VISIBLE);
                image_delet_target.setVisibility(View.GONE);
            }else { //有数据的情况
                targetBean = targetBeans.get(0);
                //显示点
                if (targetBeans.size()>=5){
                    mSize = 5;
                }else {
                    mSize = targetBeans.size();
                }
                initDot();

                //视图
                adapter = new RecyclerCardViewAdapter(mContext,targetBeans,mUpTargetInterface, myHandler);
                mRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
                mRecycleView.setAdapter(adapter);
                //获取helper
                cardHelper = new ScalableCardHelper(TargetShowDetailActivity.this);
                cardHelper.attachToRecyclerView(mRecycleView);

                unTargetCard.setVisibility(View.GONE);
                image_delet_target.setVisibility(View.VISIBLE);
            }

            // A non-empty "flag" extra opens the view at the last card. For example, with 4
            // targets it scrolls to index 3.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && targetBeans.size()>0){
                mRecycleView.scrollToPosition(targetBeans.size()-1);
            }

        }

        @Override
        public void onFaile(Object o) {
            ToastUtils.show("",TargetShowDetailActivity.this);
        }
    };

    private void getTargetInfo(){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String,String>();
        params.put("organizeuuid",id);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_TARGET_INFO_URL,params,okhttpCommonCallBack);

    }

    private void initDot(){
        // Builds mSize dots from left to right. The first dot starts highlighted with the label
        // "1", which matches targetBean being set to the first card.
        mDotView = new ArrayList<>();

        mLinearLayout.removeAllViews();
        mDotView.clear();

        for (int i = 0;i<mSize;i++){
            TextView textView = new TextView(mContext); //dot
            textView.setGravity(Gravity.CENTER);
            // setTextSize(float) takes sp units, while the margins below are raw pixels.
            textView.setTextSize(8);
            ViewGroup.LayoutParams layoutParmas = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParmas);
            params.leftMargin = 10;
            params.rightMargin = 10;

            if (i==0){ //第一项的情况
                textView.setText("1");
                textView.setTextColor(Color.parseColor("#349ef7"));
                textView.setBackgroundResource(R.drawable.show_target_view_shape);
            }else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.show_target_gray_view_shape);
            }

            mLinearLayout.addView(textView,params);
            mDotView.add(textView);
        }
    }

    @Override
    public void onPageSelected(int position) {

        int pos = position+1;

        // position counts from zero and pos counts from one. While pos is within the dot count,
        // position % mSize equals position, so that dot is highlighted and labelled and the others
        // are greyed. For example, with 3 targets, position 1 makes dot 1 show "2".
        if (pos<=mSize){ //当显示的是5页一下
            for (int k = 0;k<mSize;k++){
                if (position % mSize ==k){
                    mDotView.get(k).setText(""+(k+1));
                    mDotView.get(k).setTextColor(Color.parseColor("#349ef7"));
                    mDotView.get(k).setBackgroundResource(R.drawable.show_target_view_shape);
                }else {
                    mDotView.get(k).setText("");
                    mDotView.get(k).setBackgroundResource(R.drawable.show_target_gray_view_shape);
                }
            }
        }else { //当显示的是5页以上
            // pos > mSize can only happen when the list has more than 5 targets, which makes mSize
            // 5, so index 4 exists. The last dot then shows the page number, for example "7" for
            // position 6, and dots 0 to 3 keep the grey state from the earlier selection.
            mDotView.get(4).setText(""+pos);
            mDotView.get(4).setTextColor(Color.parseColor("#349ef7"));
            mDotView.get(4).setBackgroundResource(R.drawable.show_target_view_shape);
        }

        if (targetBeans.size()>0){
            // get(position) throws IndexOutOfBoundsException if the helper reports a position past
            // the end of the list.
            targetBean = targetBeans.get(position);
        }

    }

    /**
     * Replaced by a new helper on each successful load.
     */
    private ScalableCardHelper cardHelper = null;

    /**
     * Lets a card ask for a status change of the target at the given position.
     */
    public interface upTargetStatusInterface{
        void updateTargetInfo(String startTime,String endTime,String status,String pauseTime,String pauseEndTime,int position);
    }

    public upTargetStatusInterface mUpTargetInterface = new upTargetStatusInterface() {
        @Override
        public void updateTargetInfo(String startTime, String endTime, String status, String pauseTime, String pauseEndTime,int position) {
            TargetShowDetailActivity.this.updateTargetInfo(startTime,endTime,status,pauseTime,pauseEndTime,position);
        }
    };

    /**
     * Posts the uuid to the delete endpoint; okhttpCommonCallBackDelet closes the loading
     * indicator that the delete click opened.
     */
    public void deletTargetInfo(String uuid){
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String,String>();
        params.put("uuid",uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_SMALL_TARGET_INFO_URL,params,okhttpCommonCallBackDelet);
    }


    /**
     * 删除小目标
     */
    OkhttpCommonCallBack okhttpCommonCallBackDelet = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {

            //关闭loading
            CommonLoadingUtils.getInstance().closeFunction();

            Toast.makeText(TargetShowDetailActivity.this, "删除小目标成功", Toast.LENGTH_SHORT).show();

            // Message 1 tells myHandler to reload, which rebuilds the cards without the deleted
            // target.
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);

        }

        @Override
        public void onFaile(Object o) {

            //关闭loading
            CommonLoadingUtils.getInstance().closeFunction();

            Toast.makeText(TargetShowDetailActivity.this, "删除小目标失败", Toast.LENGTH_SHORT).show();


        }
    };

    /**
     * 更新小目标的状态
     */
    public void updateTargetInfo(String startTime,String endTime,String status,String pauseTime,String pauseEndTime,int postion){

        // The request uses the uuid of the card at postion, the card whose button was pressed.
        this.postion = postion;
        ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String,String>();
        // Throws IndexOutOfBoundsException if postion is outside targetBeans. Any null argument
        // makes ConcurrentHashMap.put throw NullPointerException before the request is sent.
        params.put("uuid",targetBeans.get(postion).uuid);
        params.put("starttime",startTime);
        params.put("endtime",endTime);
        params.put("status",status);
        params.put("pausetime",pauseTime);
        params.put("pauseendtime",pauseEndTime);

        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_SMALL_TARGET_INFO_URL,params,okhttpCommonCallBackUpdate);

    }

    OkhttpCommonCallBack okhttpCommonCallBackUpdate = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {

            //关闭loading
            CommonLoadingUtils.getInstance().closeFunction();

            // Uses the same reload path as after a delete, so the cards show the new status.
            Message message = new Message();
            message.what=1;
            myHandler.sendMessage(message);

        }

        @Override
        public void onFaile(Object o) {
            OkhttpException okhttpException = (OkhttpException) o;
            // Shows the exception text carried by the OkhttpException.
            ToastUtils.show(okhttpException.exception,TargetShowDetailActivity.this);
        }
    };

    /**
     * 确定删除弹窗
     */
    public void popuWindowFinish(View view,String content,long time,String uuid) {
        // A new view and a new popup are built on every call.
        contentViewDelet = LayoutInflater.from(mContext).inflate(R.layout.delet_activity_pop, null);
        //创建一个PopuWindow对象
        popupWindowDelet = new PopupWindow(contentViewDelet, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final Button btn_cancel = (Button) contentViewDelet.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) contentViewDelet.findViewById(R.id.btn_sure);
        final TextView tv_content = (TextView) contentViewDelet.findViewById(R.id.tv_content);

        tv_content.setText(content);
        //相当于给按钮添加点击事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭loading
                CommonLoadingUtils.getInstance().closeFunction();
                //让popupWindow消失
                popupWindowDelet.dismiss();
            }
        });
        //相当于给按钮添加点击事件
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //让popupWindow消失
                popupWindowDelet.setOnDismissListener(null);
                popupWindowDelet.dismiss();

                // uuid was taken from targetBean when the delete button was clicked, so the target
                // that is deleted is the one that was selected at that time.
                deletTargetInfo(uuid);

            }
        });

        // Outside touch together with focusable lets a tap outside or the back key close the
        // popup, and that path also closes the loading indicator.
        popupWindowDelet.setOutsideTouchable(true);//设置外边区域是否可触摸，不设置点击外边区域不会消失
        popupWindowDelet.setFocusable(true);
        popupWindowDelet.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonLoadingUtils.getInstance().closeFunction();
            }
        });
        //在指定的位置显示PopupWindo相对于父窗口的坐标点
        popupWindowDelet.showAtLocation(((View)view.getParent()), Gravity.CENTER,0, 0);//显示位置由传递过来的参数决定（点击事件view的父布局）
        popupWindowDelet.update();

    }

    @Override
    protected void commonDelayFunction() {

    }
}
