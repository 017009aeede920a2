/*
 * Shows one service order to the user who published it and moves the order through its lifecycle.
 * On start and on every resume it fetches the order named by the "serviceUUID" intent extra. The
 * detail callback stores the returned bean, the status string and an expiry flag, fills the views,
 * and sets the bottom-button labels for that status. onClick reads the same status to choose
 * between a confirmation popup, reopening AddServiceActivity, dialing the receiver, or posting a
 * request. Each request callback rewrites the views and the status field itself, so later clicks
 * follow the new state without a refetch; a successful delete closes the screen instead.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ReceiverBean;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.dialog.PhoneDialog;
import com.example.plantech3.siji_teacher.weight.RatingBar;
import com.example.plantech3.siji_teacher.weight.RatingBarView;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceInfoActivity extends CommonBaseActivity implements View.OnClickListener {

    private LinearLayout ll_base_back;
    private TextView     tv_service_info_name;
    private TextView     tv_service_info_status;
    private TextView     tv_service_info_type;
    private TextView     tv_service_info_place;
    private TextView     tv_service_info_time;
    private TextView     tv_service_info_phone;
    private TextView     tv_service_info_remark;
    private TextView     tv_service_info_destiantion;
    private TextView     tv_service_info_code;
    private TextView     tv_service_info_raward;
    /**
     * Receiver card, bound to the view id ll_receiver. The detail callback hides it for statuses 0
     * and 1 and shows it for 3, 4, 5, 6 and 7.
     */
    private RelativeLayout  rl_receiver;
    private CircleImageView  iv_info_headpic_receiver;
    private TextView     tv_receiver_name;
    private RatingBar rat_service;
    private TextView     tv_receiver_phone;
    private TextView     tv_receiver_img;

    private LinearLayout ll_rating;
    private RatingBar rat_rating;
    private TextView     tv_rat_name;

    private Button       btn_bottom_left;
    private Button       btn_bottom_right;

    /**
     * Order status string from the server, later overwritten locally by the request callbacks. It
     * is null until the first detail response arrives, and onClick and operationCallBack both call
     * equals on it.
     */
    String status;
    /**
     * Read once from the intent in commonInitView and reused by every fetch and by operation, so
     * it must be present and non-null.
     */
    String serviceUUID;
    String type;
    /**
     * Receiver phone, used by the dial intent and the phone dialog. It is only reassigned when a
     * response carries a receiver, so it can keep the value from an earlier response.
     */
    String receiver_Phone;
    /**
     * Last order bean from the detail request. repotr, missionFinish, evaluae, showPop and
     * AddServiceActivity all read it, so it must be loaded before any button acts on it.
     */
    ServiceBean bean;
    /**
     * True when the current time is past the order's endTime. It is recomputed on each detail
     * response and only changes status-0 behaviour, from cancel to republish.
     */
    private boolean istime =false;

    /**
     * The serviceUUID extra is read in commonInitView instead, so this hook has nothing to do.
     */
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.service_info_activity;
    }

    @Override
    protected void commonInitView(View view) {
        ll_base_back           = (LinearLayout) findViewById(R.id.ll_base_back);
        tv_service_info_name   = (TextView)     findViewById(R.id.tv_service_info_name);
        tv_service_info_status = (TextView)     findViewById(R.id.tv_service_info_status);
        tv_service_info_type = (TextView)findViewById(R.id.tv_service_info_type);
        tv_service_info_place =(TextView)findViewById(R.id.tv_service_info_place);
        tv_service_info_time =(TextView)findViewById(R.id.tv_service_info_time);
        tv_service_info_phone =(TextView)findViewById(R.id.tv_service_info_phone);
        tv_service_info_remark=(TextView)findViewById(R.id.tv_service_info_remark);
        tv_service_info_destiantion=(TextView)findViewById(R.id.tv_service_info_destiantion);
        tv_service_info_code=(TextView)findViewById(R.id.tv_service_info_code);
        tv_service_info_raward=(TextView)findViewById(R.id.tv_service_info_raward);
        rl_receiver = (RelativeLayout)findViewById(R.id.ll_receiver);
        iv_info_headpic_receiver=(CircleImageView)findViewById(R.id.iv_info_headpic_receiver);
        tv_receiver_name=(TextView)findViewById(R.id.tv_receiver_name);
        rat_service=(RatingBar)findViewById(R.id.rat_service);
        tv_receiver_phone=(TextView)findViewById(R.id.tv_receiver_phone);
        tv_receiver_img =(TextView)findViewById(R.id.tv_receiver_img);
        ll_rating = (LinearLayout)findViewById(R.id.ll_rating);
        rat_rating=(RatingBar)findViewById(R.id.rat_rating);
        tv_rat_name =(TextView) findViewById(R.id.tv_rat_name);
        btn_bottom_left = (Button)findViewById(R.id.btn_bottom_left);
        btn_bottom_right = (Button) findViewById(R.id.btn_bottom_right);
        ll_base_back.setOnClickListener(this);
        btn_bottom_left.setOnClickListener(this);
        btn_bottom_right.setOnClickListener(this);
        tv_receiver_img.setOnClickListener(this);
        // The detail fetch starts here, right after the views are bound, because the detail
        // callback writes to these fields.
        serviceUUID = getIntent().getStringExtra("serviceUUID");
        getInfo(serviceUUID);
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume refreshes the screen after returning from
        // AddServiceActivity or the dialer. When the screen first opens, this runs in addition to
        // the fetch in commonInitView.
        getInfo(serviceUUID);
    }

    @Override
    public void onClick(View v) {
        // Button meaning depends on the current status, so a tap before the first detail response
        // reaches status.equals while status is still null.
        switch (v.getId()){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.btn_bottom_left:
                //删除该订单
                if(status.equals("1")){
                    showPop_delete();
                }
                //举报
                else if(status.equals("4")){
                  repotr();
                }
                else if(status.equals("6")){
                    showPop_delete();
                }
                break;
            case R.id.btn_bottom_right:
                //取消订单
                if(status.equals("0")){
                   // A status-0 order past its endTime reopens the publish screen with the old
                   // bean so it can be republished. An order that is still live asks for cancel
                   // confirmation instead.
                   if(istime){
                       Intent intent =new Intent(ServiceInfoActivity.this,AddServiceActivity.class);
                       intent.putExtra("from","info");
                       intent.putExtra("bean",bean);
                       startActivity(intent);
                   }
                   else{
                       showPop_cancle();
                   }

                }
                //重新发布
                else if(status.equals("1")){
                    Intent intent =new Intent(ServiceInfoActivity.this,AddServiceActivity.class);
                    intent.putExtra("from","info");
                    intent.putExtra("bean",bean);
                    startActivity(intent);
                }
                //联系对方
                else if(status.equals("3")){
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+receiver_Phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                //完成
                else if(status.equals("4")){
                    showPop_finish();
                }
                //评价
                else if(status.equals("5")){
                    showPop();
                }
                else if(status.equals("6")){
                    // Status 6 deletes straight away here, without the confirmation popup that the
                    // left button shows for the same status.
                    operation(CommonUrl.GET_SERVICE_DELETE);
                }
                else if(status.equals("7")){
                    // Status 7 sends the finish request with no confirmation. finishCallBack then
                    // moves the local state to 5.
                    missionFinish();
                }
                break;
            case R.id.tv_receiver_img:
                // Same receiver phone as the dial branch, passed both inside the prompt text and
                // as the number the dialog uses.
                new PhoneDialog(ServiceInfoActivity.this,"是否拨打"+receiver_Phone+"？",receiver_Phone).show();
                break;
        }
    }

    /**
     * 获取订单信息
     * @param uuid
     */
    private void getInfo(String uuid){
        // Both branches of okhttpCommonCallBackAdd close this loading indicator. ConcurrentHashMap
        // rejects null values, so the uuid and the user model's uuid must be non-null or put
        // throws.
        CommonLoadingUtils.getInstance().showLoading(null);

        ConcurrentHashMap<String,String> map =new ConcurrentHashMap<>();
        map.put("uuid",uuid);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_DETAIL,map,okhttpCommonCallBackAdd);
    }

    /**
     * 各种操作
     */
    private void operation(String url){
        // Only the order uuid is sent, and the URL decides the action. operationCallBack works out
        // what happened from the status at the time of the reply, so cancel is expected at status
        // 0 and delete at status 1 or 6.
        CommonLoadingUtils.getInstance().showLoading(tv_service_info_type);
        ConcurrentHashMap<String,String> map =new ConcurrentHashMap<>();
        map.put("uuid",serviceUUID);
        OkhttpCommonClient.sentPostRequest(url,map,operationCallBack);
    }

    /**
     * 举报
     */
    private void repotr(){
        // Builds the same request fields as missionFinish and evaluae and reads bean.receiver, so
        // it needs a loaded bean that has a receiver. Each value must be non-null because
        // ConcurrentHashMap rejects nulls.
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String,String> map =new ConcurrentHashMap<>();
        map.put("userName",bean.userName);
        map.put("receiverUUID",bean.receiver.uuid);
        map.put("serviceUUID",bean.serviceUUID);
        // Maps the numeric type codes 8 to 11 to their display labels. For any other code the
        // "type" key is simply left out of the request.
        if(bean.type.equals("8")){
            map.put("type","代取快递");
        }
        else if(bean.type.equals("9")){
            map.put("type","打印复印");
        }
        else if(bean.type.equals("10")){
            map.put("type","捎饭带饭");
        }
        else if(bean.type.equals("11")){
            map.put("type","超市代购");
        }
        map.put("missionUUID",bean.missionUUID);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_REPORT,map,reportCallBack);
    }

    /**
     * 完成
     */
    private void missionFinish(){
        // Called from the status-4 confirmation popup and from the status-7 right button. On
        // success finishCallBack moves the screen to the waiting-for-evaluation state.
        CommonLoadingUtils.getInstance().showLoading(tv_service_info_type);
        ConcurrentHashMap<String,String> map =new ConcurrentHashMap<>();
        map.put("userName",bean.userName);
        map.put("receiverUUID",bean.receiver.uuid);
        map.put("serviceUUID",bean.serviceUUID);
        if(bean.type.equals("8")){
            map.put("type","代取快递");
        }
        else if(bean.type.equals("9")){
            map.put("type","打印复印");
        }
        else if(bean.type.equals("10")){
            map.put("type","捎饭带饭");
        }
        else if(bean.type.equals("11")){
            map.put("type","超市代购");
        }
        map.put("missionUUID",bean.missionUUID);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_FININSH,map,finishCallBack);
    }

    private View contentView;
    private PopupWindow popupWindow;
    public void showPop(){
        // Clearing the field first makes the null check below always pass, so every call inflates
        // and wires a fresh popup that reflects the current bean.
        popupWindow = null;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.evaluate_pop, null);
            // Width and height of -1 equal MATCH_PARENT, so the popup covers the whole window.
            popupWindow = new PopupWindow(contentView,  -1,  -1);
            ratingNumber = null;//每个弹窗重新选星

            ImageView  tv_evaluae_pop_back= (ImageView) contentView.findViewById(R.id.tv_evaluae_pop_back);
            CircleImageView  head_pic_evaluae_pop= (CircleImageView) contentView.findViewById(R.id.head_pic_evaluae_pop);
            TextView  tv_evaluae_pop_name= (TextView) contentView.findViewById(R.id.tv_evaluae_pop_name);
            RatingBarView rat_evaluae_pop= (RatingBarView) contentView.findViewById(R.id.rat_evaluae_pop);
            TextView tv_evaluae_pop = (TextView)contentView.findViewById(R.id.tv_evaluae_pop);

            // Loads the receiver's avatar, with normal_headpic as the default image. This needs
            // bean.receiver to be non-null; the evaluation popup only opens at status 5, where the
            // receiver card is shown.
            CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,bean.receiver.avatar,head_pic_evaluae_pop);
            tv_evaluae_pop_name.setText(bean.receiver.name);
            tv_evaluae_pop_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            rat_evaluae_pop.setOnRatingListener(new RatingBarView.OnRatingListener() {
                @Override
                public void onRating(Object from, int rating) {
                    // The star widget reports an int, which is stored as a string so evaluae can
                    // send it and evaluateCallBack can parse it back. For example, 4 stars becomes
                    // "4".
                    ratingNumber = String.valueOf(rating);
                }
            });

            tv_evaluae_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // evaluae runs first and the popup closes either way. If no star was picked,
                    // the toast appears and the user must reopen the popup to try again.
                    evaluae();
                    popupWindow.dismiss();
                }
            });




        }
        // 设置可触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        // 点击外部popupWindow消失
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    //评价
    private void evaluae(){
        // ratingNumber is cleared each time showPop opens, so this stops a submit with no stars
        // picked in the current popup.
        if (ratingNumber == null) {
            ToastUtils.show("评价不能没有星级", ServiceInfoActivity.this);
            return;
        }
        CommonLoadingUtils.getInstance().showLoading(tv_service_info_type);
        ConcurrentHashMap<String,String> map =new ConcurrentHashMap<>();
        map.put("userName",bean.userName);
        map.put("receiverUUID",bean.receiver.uuid);
        map.put("serviceUUID",bean.serviceUUID);
        if(bean.type.equals("8")){
            map.put("type","代取快递");
        }
        else if(bean.type.equals("9")){
            map.put("type","打印复印");
        }
        else if(bean.type.equals("10")){
            map.put("type","捎饭带饭");
        }
        else if(bean.type.equals("11")){
            map.put("type","超市代购");
        }
        map.put("missionUUID",bean.missionUUID);
        // The star count picked in the popup, which evaluateCallBack also reads back to draw the
        // result.
        map.put("rating",ratingNumber);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_EVALUATE,map,evaluateCallBack);
    }

    //删除订单
    public void showPop_delete(){
        // Delete, cancel and finish all reuse the chengjie_pop layout; only the prompt text and
        // the action behind the yes button differ.
        popupWindow = null;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chengjie_pop, null);
            popupWindow  = new PopupWindow(contentView, -1, -1);

            TextView tv_no = (TextView)contentView.findViewById(R.id.tv_no);
            TextView tv_yes =(TextView)contentView.findViewById(R.id.tv_yes);
            TextView tv_pop_content = (TextView)contentView.findViewById(R.id.tv_pop_content);

            tv_pop_content.setText("确定删除此订单？\n（删除后不可恢复）");

            tv_no.setText("取消");
            tv_yes.setText("确定");


            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   popupWindow.dismiss();
                }
            });

            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Sends the delete request; operationCallBack finishes the activity when status
                   // is 1 or 6.
                   operation(CommonUrl.GET_SERVICE_DELETE);
                   popupWindow.dismiss();
                }
            });


        }
        // 设置可触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        // 点击外部popupWindow消失
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }
    //取消订单
    public void showPop_cancle(){
        // Shown only for a live status-0 order. On success, operationCallBack switches the screen
        // to cancelled without a refetch.
        popupWindow = null;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chengjie_pop, null);
            popupWindow  = new PopupWindow(contentView, -1, -1);

            TextView tv_no = (TextView)contentView.findViewById(R.id.tv_no);
            TextView tv_yes =(TextView)contentView.findViewById(R.id.tv_yes);
            TextView tv_pop_content = (TextView)contentView.findViewById(R.id.tv_pop_content);

            tv_pop_content.setText("确定取消此订单？");

            tv_no.setText("取消");
            tv_yes.setText("确定");


            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same operation helper as delete. The callback tells the two apart by status
                    // 0 rather than by URL.
                    operation(CommonUrl.GET_SERVICE_CANCEL);
                    popupWindow.dismiss();
                }
            });


        }
        // 设置可触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        // 点击外部popupWindow消失
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }
    //完成订单
    public void showPop_finish(){
        // Confirms that the receiver finished the task, shown at status 4. The prompt says this
        // cannot be undone.
        popupWindow = null;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chengjie_pop, null);
            popupWindow  = new PopupWindow(contentView, -1, -1);

            TextView tv_no = (TextView)contentView.findViewById(R.id.tv_no);
            TextView tv_yes =(TextView)contentView.findViewById(R.id.tv_yes);
            TextView tv_pop_content = (TextView)contentView.findViewById(R.id.tv_pop_content);

            tv_pop_content.setText("确定对方已完成该任务？\n（完成后不可撤回）");

            tv_no.setText("取消");
            tv_yes.setText("确定");


            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The yes button starts the finish request, and finishCallBack moves the state
                   // to 5.
                   missionFinish();
                    popupWindow.dismiss();
                }
            });


        }
        // 设置可触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        // 点击外部popupWindow消失
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }


    /**
     * Passing ServiceBean.class lets the client hand onSuccess a parsed ServiceBean. Every branch
     * of the status chain below depends on that bean's fields.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd =new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            ServiceBean bean = (ServiceBean)result;
            // The local variable shadows the field, so this assignment is what makes the bean
            // visible to the click handlers and the request builders.
            ServiceInfoActivity.this.bean=bean;
            //判断是否过期
            istime =false;
            // Both sides are epoch milliseconds. For example, if endTime is "1000" and the clock
            // reads 2000, then 2000 > 1000 and the order is treated as expired. endTime must parse
            // as a long or parseLong throws.
            if(new Date(System.currentTimeMillis()).getTime(  )>Long.parseLong(bean.endTime)){
                istime =true;
            }
            tv_service_info_name.setText("收货人："+bean.userName);
            type = bean.type;
            // The type code chooses which labels the destination and code lines get: a pickup
            // code, a copy count, or a restaurant or store name. Any other code leaves these three
            // views as they were.
            if(type.equals("8")){
                tv_service_info_type.setText("代取快递");
                tv_service_info_destiantion.setText("快递点："+bean.destinationAddress);
                tv_service_info_code.setText("取货码："+bean.accessCode);
            }
            else if(type.equals("9")){
                tv_service_info_type.setText("打印地址");
                tv_service_info_destiantion.setText("打印地址："+bean.destinationAddress);
                tv_service_info_code.setText("打印份数："+bean.copies);
            }
            else if(type.equals("10")){
                tv_service_info_type.setText("捎饭带饭");
                tv_service_info_destiantion.setText("餐厅地址："+bean.destinationAddress);
                tv_service_info_code.setText("餐厅名称："+bean.destinationName);
            }
            else if(type.equals("11")){
                tv_service_info_type.setText("超市代购");
                tv_service_info_destiantion.setText("超市地址："+bean.destinationAddress);
                tv_service_info_code.setText("超市名称："+bean.destinationName);
            }

            tv_service_info_place.setText(bean.userAddress);
            // startTime and endTime must both be millisecond strings. The two DateUtils formatters
            // render the start and the end, joined with "-".
            tv_service_info_time.setText(DateUtils.ms8Date(Long.parseLong(bean.startTime))+"-"+ DateUtils.ms3Date(Long.parseLong(bean.endTime)));
            tv_service_info_phone.setText(bean.userPhone);
            tv_service_info_remark.setText(bean.remark);
            tv_service_info_raward.setText("酬金："+bean.reward+"RMB");

            status =bean.status;
            ReceiverBean receiverBean = bean.receiver;
            // receiverBean is only dereferenced in statuses 3 to 7, which need a receiver.
            // Statuses 0 and 1 hide the receiver card and tolerate a null receiver.
            if(bean.receiver!=null) {
                receiver_Phone = receiverBean.phone;
            }

            //待接单
            if(status.equals("0")){
                rl_receiver.setVisibility(View.GONE);
                //过期订单
                if(istime){
                    btn_bottom_left.setVisibility(View.VISIBLE);
                    btn_bottom_right.setVisibility(View.VISIBLE);
                    btn_bottom_right.setText("重新发布");
                    btn_bottom_left.setText("已过期");
                    tv_service_info_status.setText("已过期");
                }
                else{
                    btn_bottom_left.setVisibility(View.GONE);
                    btn_bottom_right.setVisibility(View.VISIBLE);
                    btn_bottom_right.setText("取消订单");
                    tv_service_info_status.setText("待接单");
                }

            }
            //已取消
            else if(status.equals("1")){
                rl_receiver.setVisibility(View.GONE);
                tv_service_info_status.setText("已取消");
                btn_bottom_left.setText("删除订单");
                btn_bottom_right.setText("重新发送");

            }
            //已接单
            else if(status.equals("3")){
                tv_service_info_status.setText("已接单");
                rl_receiver.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,receiverBean.avatar,iv_info_headpic_receiver);
                tv_receiver_name.setText(receiverBean.name);
                // A missing average rating shows zero stars; otherwise the string must parse as a
                // float.
                if(bean.receiver.avgRating == null){
                    rat_service.setStar(0.0F);
                }else{
                    rat_service.setStar(Float.valueOf(bean.receiver.avgRating));
                }
                tv_receiver_phone.setText(receiverBean.phone);
                btn_bottom_left.setVisibility(View.GONE);
                btn_bottom_right.setText("联系对方");
            }
            //待完成
            else if(status.equals("4")){
                tv_service_info_status.setText("待完成");
                rl_receiver.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,receiverBean.avatar,iv_info_headpic_receiver);
                tv_receiver_name.setText(receiverBean.name);
                if(bean.receiver.avgRating == null){
                    rat_service.setStar(0.0F);
                }else{
                    rat_service.setStar(Float.valueOf(bean.receiver.avgRating));
                }
                tv_receiver_phone.setText(receiverBean.phone);
                btn_bottom_left.setVisibility(View.VISIBLE);
                btn_bottom_left.setText("举报");
                btn_bottom_right.setText("完成");
            }
            //待评价,任务完成
            else if(status.equals("5")){
                tv_service_info_status.setText("待评价");
                rl_receiver.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,receiverBean.avatar,iv_info_headpic_receiver);
                tv_receiver_name.setText(receiverBean.name);
                if(bean.receiver.avgRating == null){
                    rat_service.setStar(0.0F);
                }else{
                    rat_service.setStar(Float.valueOf(bean.receiver.avgRating));
                }
                tv_receiver_phone.setText(receiverBean.phone);
                btn_bottom_left.setVisibility(View.GONE);
                btn_bottom_right.setText("评价");
            }
            //已完成
            else if(status.equals("6")){
                tv_service_info_status.setText("已完成");
                rl_receiver.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,receiverBean.avatar,iv_info_headpic_receiver);
                tv_receiver_name.setText(receiverBean.name);
                if(bean.receiver.avgRating == null){
                    rat_service.setStar(0.0F);
                }else{
                    rat_service.setStar(Float.valueOf(bean.receiver.avgRating));
                }
                tv_receiver_phone.setText(receiverBean.phone);
                // A completed order hides the right button and keeps the left one for delete; the
                // given rating is shown below.
                btn_bottom_right.setVisibility(View.GONE);
                btn_bottom_left.setText("删除订单");

                //分数
                ll_rating.setVisibility(View.VISIBLE);
                // 未评分时按 0 分处理
                double ratingValue = bean.rating == null ? 0 : Double.parseDouble(bean.rating);
                if(bean.rating==null){
                    rat_rating.setStar(0.0F);
                }else{
                    rat_rating.setStar(Float.valueOf(bean.rating));
                }
                // Ratings fall into five bands: up to 1, then (1,2], (2,3], (3,4] and above 4. For
                // example, 3.5 lands in (3,4]; a null rating counts as 0 and lands in the first
                // band.
                if(ratingValue<=1){
                    tv_rat_name.setText("(非常差)");
                }else if(ratingValue>1&&ratingValue<=2){
                    tv_rat_name.setText("(差)");
                }
                else if(ratingValue>2&&ratingValue<=3){
                    tv_rat_name.setText("(一般)");
                }
                else if(ratingValue>3&&ratingValue<=4){
                    tv_rat_name.setText("(好)");
                }
                else{
                    tv_rat_name.setText("(非常好)");
                }




            }
            else if(status.equals("7")){
                tv_service_info_status.setText("待处理");
                rl_receiver.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,receiverBean.avatar,iv_info_headpic_receiver);
                tv_receiver_name.setText(receiverBean.name);
                if(bean.receiver.avgRating == null){
                    rat_service.setStar(0.0F);
                }else{
                    rat_service.setStar(Float.valueOf(bean.receiver.avgRating));
                }
                tv_receiver_phone.setText(receiverBean.phone);
                btn_bottom_left.setText("已举报");
                btn_bottom_right.setText("完成");
                btn_bottom_right.setVisibility(View.GONE);

            }


        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) failedReason;
            ToastUtils.show(e.exception,ServiceInfoActivity.this);
        }
    };


    /**
     * Shared by cancel and delete. The result is read from the status captured before the request,
     * not from the URL.
     */
    OkhttpCommonCallBack operationCallBack =new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            //取消订单
            if (status.equals("0")) {
                ToastUtils.show("取消成功", ServiceInfoActivity.this);
                rl_receiver.setVisibility(View.GONE);
                tv_service_info_status.setText("已取消");
                btn_bottom_left.setText("删除订单");
                btn_bottom_left.setVisibility(View.VISIBLE);
                btn_bottom_right.setText("重新发送");
                // Changing status to 1 locally makes the next left tap offer delete and the next
                // right tap open republish, matching a refreshed cancelled order.
                status = "1";
            }
            else if(status.equals("1")){
                ToastUtils.show("删除成功",ServiceInfoActivity.this);
                finish();
            }
            else if(status.equals("6")){
                ToastUtils.show("删除成功",ServiceInfoActivity.this);
                 finish();
            }


        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) failedReason;
            ToastUtils.show(e.exception,ServiceInfoActivity.this);
        }
    };

    /**
     * After a report, the screen is put into the status-7 layout without a refetch.
     */
    OkhttpCommonCallBack reportCallBack =new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            tv_service_info_status.setText("待处理");
            btn_bottom_left.setText("已举报");
            btn_bottom_right.setVisibility(View.GONE);
            // Keeps onClick consistent with the reported state until the next fetch.
            status="7";
        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) failedReason;
            ToastUtils.show(e.exception,ServiceInfoActivity.this);
        }
    };

    /**
     * Mirrors the status-5 layout of the detail callback: the left button is hidden and the right
     * button offers evaluation.
     */
    OkhttpCommonCallBack finishCallBack =new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            tv_service_info_status.setText("待评价");
            btn_bottom_left.setVisibility(View.GONE);
            btn_bottom_right.setText("评价");
            status="5";
        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) failedReason;
            ToastUtils.show(e.exception,ServiceInfoActivity.this);
        }
    };

    /**
     * Mirrors the status-6 layout without a refetch and draws the rating the user just submitted.
     */
    OkhttpCommonCallBack evaluateCallBack =new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
                tv_service_info_status.setText("已完成");
                btn_bottom_right.setVisibility(View.GONE);
                btn_bottom_left.setVisibility(View.VISIBLE);
                btn_bottom_left.setText("删除订单");
                status="6";
                ll_rating.setVisibility(View.VISIBLE);
                // ratingNumber is still set here because evaluae only sends a request when it is
                // non-null.
                rat_rating.setStar(Float.valueOf(ratingNumber));
                // Uses the same five bands as the detail callback. For example, "5" fails every
                // check up to 4 and falls to the last band.
                if(Double.parseDouble(ratingNumber)<=1){
                    tv_rat_name.setText("(非常差)");
                }else if(Double.parseDouble(ratingNumber)>1&&Double.parseDouble(ratingNumber)<=2){
                    tv_rat_name.setText("(差)");
                }
                else if(Double.parseDouble(ratingNumber)>2&&Double.parseDouble(ratingNumber)<=3){
                    tv_rat_name.setText("(一般)");
                }
                else if(Double.parseDouble(ratingNumber)>3&&Double.parseDouble(ratingNumber)<=4){
                    tv_rat_name.setText("(好)");
                }
                else{
                    tv_rat_name.setText("(非常好)");
                }

        }

        @Override
        public void onFaile(Object failedReason) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException e = (OkhttpException) failedReason;
            ToastUtils.show(e.exception,ServiceInfoActivity.this);
        }
    };
    /**
     * Stars picked in the current evaluation popup, as a string. It is reset to null each time
     * showPop opens and set by the rating listener.
     */
    String ratingNumber;
}
