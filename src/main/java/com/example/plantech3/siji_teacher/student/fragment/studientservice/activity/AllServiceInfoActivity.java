/*
 * Shows the details of one student service request, fetched from the server by the "serviceUUID"
 * intent extra, and lets the current user take it on. commonInitView binds the views and starts
 * the detail GET request. Its callback fills the screen according to the type code "8" to "11" and
 * keeps the ServiceBean that the later accept request reads. Pressing the commit button opens a
 * confirmation popup when the user's realStatus is "3", and otherwise opens a dialog that leads to
 * RealNameActivity. Confirming the popup posts the accept request; when it succeeds, the screen
 * opens MineJobActivity and closes itself.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.RealNameActivity;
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

public class AllServiceInfoActivity extends CommonBaseActivity implements View.OnClickListener{

    private CircleImageView iv_allinfo_headpic;
    private TextView tv_allinfo_name;
    private RatingBar rat_allinfo;
    private TextView tv_allinfo_type;
    private TextView tv_allinfo_time;
    private TextView tv_allinfo_phone;
    private TextView tv_allinfo_place_name;
    private TextView tv_allinfo_place;
    private TextView tv_allinfo_remark_name;
    private TextView tv_allinfo_remark;
    private TextView tv_allinfo_raward;
    private Button btn_commit;
    private LinearLayout ll_base_back;

    /**
     * Created lazily by the first showPop call and reused on every later call, so its listeners
     * are bound only once.
     */
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * The type code of the loaded request, copied from the bean in the detail callback.
     */
    String type;
    String serviceUUID;
    /**
     * Stays null until the detail request succeeds; getPick checks this before building the accept
     * request.
     */
    ServiceBean bean;

    /**
     * All views must be bound before getAllInfo runs, because its success callback writes straight
     * into them.
     */
    protected void commonInitView(View view) {
        ll_base_back=(LinearLayout)findViewById(R.id.ll_base_back);
        tv_allinfo_name=(TextView)findViewById(R.id.tv_allinfo_name);
        iv_allinfo_headpic=(CircleImageView)findViewById(R.id.iv_allinfo_headpic);
        rat_allinfo=(RatingBar)findViewById(R.id.rat_allinfo);

        //设置rating不可点
        rat_allinfo.setClickable(false);
        tv_allinfo_type=(TextView)findViewById(R.id.tv_allinfo_type);
        tv_allinfo_time=(TextView)findViewById(R.id.tv_allinfo_time);
        tv_allinfo_phone=(TextView)findViewById(R.id.tv_allinfo_phone);
        tv_allinfo_place_name=(TextView)findViewById(R.id.tv_allinfo_place_name);
        tv_allinfo_place=(TextView)findViewById(R.id.tv_allinfo_place);
        tv_allinfo_remark=(TextView)findViewById(R.id.tv_allinfo_remark);
        tv_allinfo_remark_name=(TextView)findViewById(R.id.tv_allinfo_remark_name);
        tv_allinfo_raward=(TextView)findViewById(R.id.tv_allinfo_raward);
        btn_commit=(Button)findViewById(R.id.btn_commit);
        ll_base_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        // This id must be non-null, because getAllInfo puts it into a ConcurrentHashMap, which
        // rejects null values.
        serviceUUID=getIntent().getStringExtra("serviceUUID");
        getAllInfo(serviceUUID);
    }

    /**
     * Empty because all setup and loading happen in commonInitView.
     */
    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction(){

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.all_service_info_activity;
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.btn_commit:
                // Only a realStatus of exactly "3" leads to the accept popup; any other value
                // shows the verification dialog instead.
                if(CommonUserHelper.getUserModel().realStatus.equals("3")){
                    showPop();
                }else {
                    showDialog(mContext);
                }
                break;
        }
    }

    /**
     * Builds the dialog on the given activity; any other context falls back to the application
     * context, whose window type is then set to a system overlay type before it is shown.
     */
    public  void showDialog(Context context){
        boolean isActivity = context instanceof Activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(isActivity ? context : context.getApplicationContext());
        builder.setTitle("提示");
        builder.setMessage("请先实名认证");

        builder.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is started from the given context. The AlertDialog button dismisses
                // the dialog by itself after this handler runs.
                Intent intent=new Intent(context.getApplicationContext(), RealNameActivity.class);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        if (isActivity) {
            // An activity window needs no overlay type.
        } else if (Build.VERSION.SDK_INT > 25) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * Shows the shared loading indicator and sends a GET request with the request uuid and the
     * logged-in user's uuid. Both callback paths close the indicator.
     */
    private void getAllInfo(String uuid) {
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("uuid",uuid);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SERVICE_DETAIL,map,okhttpCommonCallBackAdd);
    }

    /**
     * Parses the response into a ServiceBean and fills every detail view from it.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd=new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            bean = (ServiceBean) result;
            tv_allinfo_name.setText("收件人："+bean.userName);
            type = bean.type;
            // Each code sets the type label, the two caption labels and their values. For any code
            // other than "8" to "11", those five views keep their layout text.
            if(type.equals("8")){
                tv_allinfo_type.setText("代取快递");
                tv_allinfo_place_name.setText("快递点：");
                tv_allinfo_place.setText(bean.destinationAddress);
                tv_allinfo_remark_name.setText("取货码：");
                // For parcel pickup, the code field shows a fixed masked text instead of a value
                // from the bean.
                tv_allinfo_remark.setText("******(承接后可显示)");
            }else if(type.equals("9")){
                tv_allinfo_type.setText("打印地址");
                tv_allinfo_place_name.setText("打印地址：");
                tv_allinfo_place.setText(bean.destinationAddress);
                tv_allinfo_remark_name.setText("打印份数：");
                tv_allinfo_remark.setText(bean.copies);
            }else if(type.equals("10")){
                tv_allinfo_type.setText("捎饭带饭");
                tv_allinfo_place_name.setText("餐厅地址：");
                tv_allinfo_place.setText(bean.destinationAddress);
                tv_allinfo_remark_name.setText("餐厅名称：");
                tv_allinfo_remark.setText(bean.destinationName);
            }else if(type.equals("11")){
                tv_allinfo_type.setText("超市代购");
                tv_allinfo_place_name.setText("超市地址：");
                tv_allinfo_place.setText(bean.destinationAddress);
                tv_allinfo_remark_name.setText("超市名称：");
                tv_allinfo_remark.setText(bean.destinationName);
            }
            // A missing rating shows zero stars. Otherwise the string is parsed as a float, and a
            // non-numeric value would throw NumberFormatException.
            if(bean.userAvgRating==null){
                rat_allinfo.setStar((float)0);
            }else {
                if(bean.userAvgRating==null){
                    rat_allinfo.setStar((float)0);
                }else {
                    rat_allinfo.setStar(Float.valueOf(bean.userAvgRating));
                }
            }
            // startTime and endTime are millisecond timestamps sent as strings. The start is
            // formatted with ms8Date and the end with ms3Date, joined by a dash.
            tv_allinfo_time.setText(DateUtils.ms8Date(Long.parseLong(bean.startTime))+"-"+DateUtils.ms3Date(Long.parseLong(bean.endTime)));
            tv_allinfo_phone.setText(bean.userAddress);
            tv_allinfo_raward.setText("酬金："+bean.reward+"RMB");
            // When the request belongs to the current user, the button is greyed out and disabled,
            // so the user cannot accept their own request.
            if(bean.userUUID.equals(CommonUserHelper.getUserModel().uuid)){
                btn_commit.setBackgroundResource(R.drawable.button_ellipse_gay);
                btn_commit.setEnabled(false);
            }
            // normal_headpic is the placeholder image used while the avatar URL loads.
            CommonGlideUtils.showImageView(mContext,R.mipmap.normal_headpic,bean.userAvatar,iv_allinfo_headpic);
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The error object is cast to OkhttpException, and its exception field is shown as a
            // toast.
            ToastUtils.show(((OkhttpException)error).exception,AllServiceInfoActivity.this);
        }
    };

    /**
     * Uses the loaded bean, so it does nothing until the detail request has succeeded. The type
     * label sent here for "9" differs from the label shown on screen.
     */
    private void getPick() {
        if (bean == null) {
            return;
        }
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        // The request owner, the accepting user and the service id identify the pickup on the
        // server.
        map.put("serviceOwnerUUID",bean.userUUID);
        map.put("userUUID", CommonUserHelper.getUserModel().uuid);
        map.put("serviceUUID",bean.serviceUUID);
        // An unknown type code adds no "type" entry to the request.
        if (bean.type.equals("8")) {
            map.put("type", "代取快递");
        } else if (bean.type.equals("9")) {
            map.put("type", "打印复印");
        } else if (bean.type.equals("10")) {
            map.put("type", "捎饭带饭");
        } else if (bean.type.equals("11")) {
            map.put("type", "超市代购");
        }
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_PICK,map,pickCallBack);
    }

    /**
     * The response body is not used. On success, the screen moves to MineJobActivity and finishes,
     * so pressing back does not return to the accepted request.
     */
    OkhttpCommonCallBack pickCallBack=new OkhttpCommonCallBack(ServiceBean.class) {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            Intent intent=new Intent(AllServiceInfoActivity.this,MineJobActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFaile(Object error) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException)error).exception,AllServiceInfoActivity.this);
        }
    };

    /**
     * Fills the whole window and is shown centred on the decor view.
     */
    public  void showPop(){
        if(popupWindow == null){
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chengjie_pop,null);
            popupWindow=new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            //初始化弹框
            TextView tvNo = (TextView)contentView.findViewById(R.id.tv_no);
            TextView tvYes = (TextView)contentView.findViewById(R.id.tv_yes);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPick returns without a request if the detail bean has not loaded yet. The
                    // popup closes in either case.
                    getPick();
                    popupWindow.dismiss();
                }
            });
        }
        //设置可以获取焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,0);
        popupWindow.update();
    }
}
