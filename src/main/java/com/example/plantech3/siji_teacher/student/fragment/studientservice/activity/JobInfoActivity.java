/*
 * Shows one part-time service mission and lets the user act on it according to its status.
 * commonInitView binds the views and calls getInfo with the "uuid" extra from the launching
 * Intent. The info callback fills the screen from a ServiceBean and stores bean, type, status and
 * the employer's phone in fields; onClick and the request methods read those fields later. The
 * main button sends a finish request while status is "0". When status is "5" it opens a confirm
 * popup, and the popup's yes-action posts a delete request that closes the screen on success.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.dialog.PhoneDialog;
import com.example.plantech3.siji_teacher.weight.RatingBar;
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

import java.util.concurrent.ConcurrentHashMap;

/**
 * 兼职信息界面
 */

public class JobInfoActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Views bound once in commonInitView; the info callback and the finish callback write to them,
     * so they must be bound before any request is sent.
     */
    private CircleImageView iv_info_headpic_job;
    private TextView tv_job_info_name;
    private RatingBar rat_job_info;
    /**
     * Shows the status text and is also the tap target that opens the dialog for calling the
     * employer.
     */
    private TextView tv_job_info_status;
    private TextView tv_job_info_type;
    private TextView tv_job_info_place;
    private TextView tv_job_info_time;
    private TextView tv_job_info_phone;
    private TextView tv_job_info_remark;
    /**
     * This label/value pair and the code pair below are reused for each mission type, with label
     * text set per type in the info callback.
     */
    private TextView tv_job_info_destiantion;
    private TextView tv_job_info_destiantion_name;
    private TextView tv_job_info_code;
    private TextView tv_job_info_code_name;
    private TextView tv_job_info_raward;
    private Button btn_job_info;
    /**
     * Rating row, made visible only when status is "5".
     */
    private LinearLayout ll_rating;
    private RatingBar rat_rating;
    private TextView tv_rat_name;
    /**
     * Passed to showLoading for the finish and delete requests, while getInfo passes null.
     */
    private LinearLayout ll_panrent;

    private LinearLayout ll_base_back;
    /**
     * Built lazily on first show and kept for reuse; contentView holds its inflated layout.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Mission id read from the "uuid" Intent extra and sent as the only query parameter of the
     * info request.
     */
    String uuid;
    /**
     * Status code copied from the response; onClick branches on it to choose the button's action.
     */
    String status;
    String type;
    /**
     * Employer phone, used both in the dialog prompt and as the number handed to PhoneDialog.
     */
    String receiver_Phone;
    /**
     * Last info response; missionFinish and missionDelete read their ids from it, so neither works
     * before the info request succeeds.
     */
    ServiceBean bean;
    @Override
    protected int getCommonLayoutId() {
        return R.layout.job_info_activity;
    }

    @Override
    protected void commonInitView(View view) {
        ll_base_back = (LinearLayout) findViewById(R.id.ll_base_back);
        ll_panrent= (LinearLayout) findViewById(R.id.ll_panrent);
        iv_info_headpic_job = (CircleImageView)findViewById(R.id.iv_info_headpic_job);
        tv_job_info_name = (TextView)findViewById(R.id.tv_job_info_name);
        rat_job_info = (RatingBar)findViewById(R.id.rat_job_info);
        tv_job_info_status = (TextView)findViewById(R.id.tv_job_info_status);
        tv_job_info_type = (TextView) findViewById(R.id.tv_job_info_type);
        tv_job_info_place = (TextView) findViewById(R.id.tv_job_info_place);
        tv_job_info_time = (TextView) findViewById(R.id.tv_job_info_time);
        tv_job_info_phone = (TextView) findViewById(R.id.tv_job_info_phone);
        tv_job_info_remark = (TextView) findViewById(R.id.tv_job_info_remark);
        tv_job_info_destiantion = (TextView)findViewById(R.id.tv_job_info_destiantion);
        tv_job_info_destiantion_name = (TextView)findViewById(R.id.tv_job_info_destiantion_name);
        tv_job_info_code = (TextView)findViewById(R.id.tv_job_info_code);
        tv_job_info_code_name = (TextView) findViewById(R.id.tv_job_info_code_name);
        tv_job_info_raward = (TextView)findViewById(R.id.tv_job_info_raward);
        ll_rating = (LinearLayout)findViewById(R.id.ll_rating);
        rat_rating = (RatingBar) findViewById(R.id.rat_rating);
        tv_rat_name = (TextView) findViewById(R.id.tv_rat_name);
        btn_job_info = (Button) findViewById(R.id.btn_job_info);
        ll_base_back.setOnClickListener(this);
        tv_job_info_status.setOnClickListener(this);
        btn_job_info.setOnClickListener(this);
        // The request is sent right after binding, because its callback writes straight into the
        // bound views.
        uuid = getIntent().getStringExtra("uuid");
        getInfo(uuid);
    }

    /**
     * Left empty because the uuid extra is read in commonInitView instead.
     */
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Sends a GET with the single key "uuid" and shows a loading indicator that both callback
     * branches close.
     */
    private void getInfo(String uuid){
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
        hashMap.put("uuid", uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_MISSION, hashMap, okhttpCommonCallBackAdd);
    }
    /**
     * Built with ServiceBean.class so onSuccess receives the parsed bean; the finish and delete
     * callbacks are built without a class and ignore their result.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd = new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            bean = (ServiceBean) result;

            tv_job_info_name.setText(bean.employer.name);
            CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic, bean.employer.avatar, iv_info_headpic_job);

            // avgRating arrives as a string: "4.5" gives 4.5 stars, while null gives 0 and an
            // unparseable value such as "abc" is caught and also gives 0.
            try{
                if(bean.employer.avgRating==null){
                    rat_job_info.setStar(0);
                }else
                rat_job_info.setStar(Float.valueOf(bean.employer.avgRating));
            }catch (NumberFormatException e){
                e.printStackTrace();
                rat_job_info.setStar(0);
            }


            // Type codes "8" to "11" choose the type text and the labels of the two reusable
            // pairs; any other code leaves those views as the layout sets them.
            type = bean.type;
            if(type.equals("8")){//代取快递
                tv_job_info_type.setText("代取快递");
                tv_job_info_destiantion.setText(""+bean.destinationAddress);
                tv_job_info_destiantion_name.setText("快递点：");
                tv_job_info_code.setText(""+bean.accessCode);
                tv_job_info_code_name.setText("取货码：");
            }else if(type.equals("9")){//打印复印
                tv_job_info_type.setText("打印地址");
                tv_job_info_destiantion.setText(""+bean.destinationAddress);
                tv_job_info_destiantion_name.setText("打印地址：");
                tv_job_info_code.setText(bean.copies);
                tv_job_info_code_name.setText("打印份数：");
            }else if(type.equals("10")){//捎饭带饭
                tv_job_info_type.setText("捎饭带饭");
                tv_job_info_destiantion.setText(""+bean.destinationAddress);
                tv_job_info_destiantion_name.setText("餐厅地址：");
                tv_job_info_code.setText(bean.destinationName);
                tv_job_info_code_name.setText("餐厅名称：");
            }else if(type.equals("11")){//超市代购
                tv_job_info_type.setText("超市代购");
                tv_job_info_destiantion.setText(""+bean.destinationAddress);
                tv_job_info_destiantion_name.setText("超市地址：");
                tv_job_info_code.setText(""+bean.destinationName);
                tv_job_info_code_name.setText("超市名称：");
            }

            tv_job_info_place.setText(bean.employerAddress);
            // startTime and endTime hold millisecond timestamps as strings; each is parsed with
            // Long.parseLong, formatted by a different DateUtils method, and joined with "-".
            tv_job_info_time.setText(DateUtils.ms8Date(Long.parseLong(bean.startTime))+"-"
                    +DateUtils.ms3Date(Long.parseLong(bean.endTime)));
            tv_job_info_phone.setText(bean.employer.phone);
            tv_job_info_remark.setText(bean.remark);
            // Reward is shown with an "RMB" suffix, so "15" becomes "15RMB".
            tv_job_info_raward.setText(bean.reward+"RMB");
            status = bean.status;
            receiver_Phone = bean.employer.phone;
            // "0" enables the finish button, "2" and "4" show a disabled gray button, and "5"
            // shows the rating row and a red delete button; other codes leave the button
            // untouched.
            if(status.equals("0")){//待完成
                ll_rating.setVisibility(View.GONE);
                tv_job_info_status.setText("待完成");
                btn_job_info.setText("完成兼职");
                btn_job_info.setBackgroundResource(R.drawable.button_ellipse);
                btn_job_info.setEnabled(true);
            }else if(status.equals("2")){//待评价
                ll_rating.setVisibility(View.GONE);
                tv_job_info_status.setText("待评价");
                btn_job_info.setText("等待对方评价");
                btn_job_info.setBackgroundResource(R.drawable.button_ellipse_gay);
                btn_job_info.setEnabled(false);
            }else if(status.equals("4")){// 待处理
                ll_rating.setVisibility(View.GONE);
                tv_job_info_status.setText("待处理");
                btn_job_info.setText("处理中");
                btn_job_info.setBackgroundResource(R.drawable.button_ellipse_gay);
                btn_job_info.setEnabled(false);
            }else if(status.equals("5")){//已完成
                tv_job_info_status.setText("已完成");
                ll_rating.setVisibility(View.VISIBLE);
                // The mission's own rating is shown as stars, with null shown as 0.
                if(bean.rating==null){
                    rat_rating.setStar(0);
                }else {
                    rat_rating.setStar(Float.valueOf(bean.rating));
                }
                // Buckets the rating into five labels: null or up to 1, (1,2], (2,3], (3,4] and
                // above 4. For example, "3.5" falls in (3,4] and shows "(好)", and "4.2" shows
                // "(非常好)".
                if(bean.rating==null||Double.parseDouble(bean.rating)<=1){
                    tv_rat_name.setText("(非常差)");
                }else if(Double.parseDouble(bean.rating)>1&&Double.parseDouble(bean.rating)<=2){
                    tv_rat_name.setText("(差)");
                }else if(Double.parseDouble(bean.rating)>2&&Double.parseDouble(bean.rating)<=3){
                    tv_rat_name.setText("(一般)");
                }else if(Double.parseDouble(bean.rating)>3&&Double.parseDouble(bean.rating)<=4){
                    tv_rat_name.setText("(好)");
                }else {
                    tv_rat_name.setText("(非常好)");
                }
                btn_job_info.setText("删除");
                btn_job_info.setBackgroundResource(R.drawable.button_ellipse_red);
                btn_job_info.setEnabled(true);
            }
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Failure casts the error to OkhttpException and toasts its exception field.
            ToastUtils.show(((OkhttpException) error).exception,JobInfoActivity.this);

        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches the three listeners registered in commonInitView by view id.
        switch (v.getId()){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.tv_job_info_status:
                // The prompt embeds the employer phone, and the same number is passed on for the
                // call.
                new PhoneDialog(JobInfoActivity.this, "是否拨打" + receiver_Phone + "？"
                        , receiver_Phone).show();

                break;
            case R.id.btn_job_info:
               // Only "0" and "5" trigger an action; in "2" and "4" the button is already disabled
               // by the info callback.
               if(status.equals("0")){//待完成
                   // Calls missionFinish directly, without showing the showPop_finish
                   // confirmation.
                   missionFinish();
               }else if(status.equals("2")){//待评价

               }else if(status.equals("4")){//待处理

               }else if(status.equals("5")){//已完成
                   showPop_delete();

               }

                break;
        }
    }
    /**
     * Posts the finish request with the logged-in user's realname, the employer uuid, the service
     * uuid, a type label and the mission uuid, all taken from bean.
     */
    private void missionFinish(){
        CommonLoadingUtils.getInstance().showLoading(ll_panrent);
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<String, String>();
        map.put("userName", CommonUserHelper.getUserModel().realname);
        map.put("serviceOwnerUUID", bean.employer.uuid);
        map.put("serviceUUID", bean.serviceUUID);
        // Maps the type code to a Chinese label for the server; an unmatched code sends no "type"
        // key at all.
        if(bean.type.equals("8")){
            map.put("type","代取快递");
        }else if(bean.type.equals("9")){
            map.put("type","打印复印");
        }else if(bean.type.equals("10")){
            map.put("type","捎饭带饭");
        }else if(bean.type.equals("11")){
            map.put("type","超市代购");
        }

        map.put("missionUUID",bean.uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_MISSION_FININSH,map,finishCallBack);
    }
    /**
     * On success, switches the screen to the same awaiting-rating look that the info callback uses
     * for status "2": rating row hidden, gray button disabled.
     */
    OkhttpCommonCallBack finishCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            ll_rating.setVisibility(View.GONE);
            tv_job_info_status.setText("待评价");
            btn_job_info.setText("等待对方评价");
            btn_job_info.setBackgroundResource(R.drawable.button_ellipse_gay);
            btn_job_info.setEnabled(false);
            status = "5";

        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) error).exception,JobInfoActivity.this);

        }
    };
    /**
     * Posts only the mission uuid taken from bean, with the loading indicator shown over
     * ll_panrent.
     */
    private void missionDelete(){
        CommonLoadingUtils.getInstance().showLoading(ll_panrent);
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<String, String>();

        map.put("missionUUID",bean.uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_MISSION_DELETE,map,deleteCallBack);
    }
    /**
     * On success, toasts and then finishes the activity, returning the user to the previous
     * screen.
     */
    OkhttpCommonCallBack deleteCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("删除成功",JobInfoActivity.this);
            finish();

        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) error).exception,JobInfoActivity.this);

        }
    };


    /**
     * Inflates chengjie_pop full screen the first time and reuses it afterwards. Because
     * popupWindow is shared with showPop_finish and built only when null, the message and
     * yes-action stay those of whichever method built it first.
     */
    public void showPop_delete() {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chengjie_pop, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView noButton = (TextView) contentView.findViewById(R.id.tv_no);
            TextView yesButton = (TextView) contentView.findViewById(R.id.tv_yes);
            TextView content = (TextView) contentView.findViewById(R.id.tv_pop_content);
            content.setText("确定删除此订单？\n（删除后不可恢复）");
            noButton.setText("取消");
            yesButton.setText("确定");

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request runs asynchronously, so the popup is dismissed at once
                    // and the screen closes later in deleteCallBack.
                    missionDelete();
                    popupWindow.dismiss();
                }
            });

        }
        // Focus and outside-touch dismissal are set on every show, and update applies them to the
        // window once it is shown, centered over the decor view.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
        popupWindow.update();

    }
    /**
     * Mirrors showPop_delete but with a finish message whose yes-action calls missionFinish; it
     * reuses the same shared popupWindow and follows the same build-once rule.
     */
    public void showPop_finish() {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chengjie_pop, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView noButton = (TextView) contentView.findViewById(R.id.tv_no);
            TextView yesButton = (TextView) contentView.findViewById(R.id.tv_yes);
            TextView content = (TextView) contentView.findViewById(R.id.tv_pop_content);
            content.setText("确定已完成该任务？\n（对方确认并评价后即可完成任务）");
            noButton.setText("取消");
            yesButton.setText("确定");

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    missionFinish();
                    popupWindow.dismiss();
                }
            });

        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
        popupWindow.update();

    }
}
