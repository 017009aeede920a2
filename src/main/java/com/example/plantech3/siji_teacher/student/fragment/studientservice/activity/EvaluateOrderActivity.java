/*
 * Shows the details of an accepted order and lets the user give it a star rating and submit it.
 * Whether the "uuid" extra is present picks one of two modes. In entrust mode the activity loads
 * from GET_ENTRUST_INFO_URL, submits to ADD_EVALUATE_URL, then opens OrderActivity. In part-time
 * mode it uses the parttime_* extras with GET_PARTTIME_INFO_URL and ADD_PARTTIME_EVALUATE_URL,
 * then just finishes. The static strType carries the chosen mode from the request to the shared
 * detail callback. barNumber carries the chosen rating from the rating listener to the submit
 * click.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceMyOrderBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.weight.RatingBarView;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ConcurrentHashMap;

public class EvaluateOrderActivity extends CommonBaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTitle;
    private TextView tvName;
    private TextView tvState;
    private TextView tvOrderNumber;
    private TextView tvText;
    private RatingBarView barView_num;
    private RatingBarView barView_evaluate;
    private Button btnCommit;
    /**
     * Null until the user taps a rating, and a null value blocks submission. Once set it holds the
     * star count as text, which is sent as the "evaluate" parameter.
     */
    private String barNumber;
    private CircleImageView image_pic;
    private LinearLayout layout_back;
    private ImageView ivPhone;
    /**
     * 1 for entrust mode, 2 for part-time mode. getEntrustInfo writes it just before sending the
     * request, and okhttpCommonCallBack reads it to decide what to show. Being static, it is one
     * value shared by every instance of this activity.
     */
    private static int strType;//判断跳转页面的

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_evaluate_order;
    }

    @Override
    protected void commonInitView(View view) {
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        ivBack = (ImageView)findViewById(R.id.left_image);
        ivPhone = (ImageView)findViewById(R.id.iv_phone);
        tvTitle = (TextView)findViewById(R.id.tv_base_header_title);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvState = (TextView)findViewById(R.id.tv_state);
        tvOrderNumber = (TextView)findViewById(R.id.tv_order_number);
        tvText = (TextView) findViewById(R.id.tv_order);
        barView_num = (RatingBarView) findViewById(R.id.rat_num);
        barView_evaluate = (RatingBarView) findViewById(R.id.rat);
        btnCommit = (Button)findViewById(R.id.btn_commit);
        image_pic  = (CircleImageView)findViewById(R.id.iv_headpic);
    }

    @Override
    protected void commonFunction() {
        // The count rating bar is hidden and made unclickable below, so barView_evaluate is the
        // only rating input.
        barView_num.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("订单详情");


        layout_back.setOnClickListener(this);

        barView_num.setClickable(false);
        barView_evaluate.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int rating) {
                // Maps the star count to a label: 1 or 2 (or 0) gives 差, 3 gives 一般, 4 gives 好,
                // and anything above 4, such as 5, falls to the last branch and gives 很好.
                if (rating < 3){
                    tvText.setText("(差)");
                }else if (rating == 3){
                    tvText.setText("(一般)");
                } else if (rating == 4){
                    tvText.setText("(好)");
                } else{
                    tvText.setText("(很好)");
                }
                // Stored as a decimal string; for example, 4 becomes "4", ready to go straight
                // into the request map.
                barNumber = String.valueOf(rating);
            }
        });
        // Starts loading the order details. The phone icon's real call handler is installed only
        // when this request succeeds.
        getEntrustInfo();
        btnCommit.setOnClickListener(this);

        layout_back.setOnClickListener(this);

        ivPhone.setOnClickListener(this);

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit://评价星
                // Submission is refused until at least one rating has been chosen.
                if (barNumber == null) {
                    ToastUtils.show("评价不能没有星级",EvaluateOrderActivity.this);
                } else {
                    // Repeats the "uuid" test from getEntrustInfo, so the rating goes to the same
                    // kind of order the details were loaded from.
                    if (getIntent().getStringExtra("uuid") != null){
                        addEvaluate();
                    }else {
                        addParttimeEvaluate();
                    }
                }
                break;
            case R.id.ll_base_back:
                finish();
                break;
        }
    }

    private void getEntrustInfo(){
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // The "uuid" extra selects entrust mode; without it, every key comes from the parttime_*
        // extras.
        if (getIntent().getStringExtra("uuid") != null){
            map.put("uuid", getIntent().getStringExtra("uuid"));
            map.put("type", getIntent().getStringExtra("type"));
            strType = 1;//判断是代办还是聊天接单
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_ENTRUST_INFO_URL, map, okhttpCommonCallBack);
        }else {
            map.put("uuid", getIntent().getStringExtra("parttime_uuid"));
            map.put("type", getIntent().getStringExtra("parttime_type"));
            // ConcurrentHashMap.put throws NullPointerException for a null value, so a missing
            // peuuid is sent as an empty string.
            map.put("peuuid", getIntent().getStringExtra("parttime_peuuid") != null ? getIntent().getStringExtra("parttime_peuuid") : "");
            strType = 2;//判断是代办还是聊天接单
            OkhttpCommonClient.sentGetRequest(CommonUrl.GET_PARTTIME_INFO_URL, map, okhttpCommonCallBack);
        }
    }

    /**
     * The response is parsed into ServiceMyOrderBean, the class given to the constructor. Both
     * modes share this callback: entrust mode shows the accepted state and the order total, while
     * part-time mode hides those two views.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(ServiceMyOrderBean.class) {
        @Override
        public void onSuccess(Object successObj) {
            final ServiceMyOrderBean serviceMyOrderBean = (ServiceMyOrderBean) successObj;

            if (strType == 1){
                CommonGlideUtils.showImageView(EvaluateOrderActivity.this, R.mipmap.normal_headpic, serviceMyOrderBean.headimg, image_pic);
                tvName.setText(serviceMyOrderBean.nickname);
                tvState.setText("(已接单)");
                // The total is appended directly to the text; a total of 12 gives "已成功接单12".
                tvOrderNumber.setText("已成功接单" + serviceMyOrderBean.total);
            }else {
                CommonGlideUtils.showImageView(EvaluateOrderActivity.this, R.mipmap.normal_headpic, serviceMyOrderBean.headimg, image_pic);
                tvName.setText(serviceMyOrderBean.nickname);
                tvState.setVisibility(View.GONE);
                tvOrderNumber.setVisibility(View.GONE);
            }
            // Replaces the phone icon's earlier listener with one that captures the loaded bean,
            // so the dialled number comes from this response.
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty phone number only shows a toast, and no call is attempted.
                    if (TextUtils.isEmpty(serviceMyOrderBean.phone)){
                        ToastUtils.show("该用户没有填写电话号码",EvaluateOrderActivity.this);
                    }else {
                        // From API 23, CALL_PHONE is a runtime permission. If it is not granted
                        // yet, the permission is requested and this tap places no call; a later
                        // tap after granting reaches the call.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(EvaluateOrderActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},123);
                                return;
                            }
                            // trim strips surrounding whitespace before the number is put into the
                            // tel: URI. ACTION_CALL dials at once rather than opening the dialer.
                            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+serviceMyOrderBean.phone.trim()));
                            startActivity(intent);
                        }else {
                            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+serviceMyOrderBean.phone.trim()));
                            startActivity(intent);
                        }
                    }

                }
            });
        }

        @Override
        public void onFaile(Object failedObj) {
            // The failure object is cast to OkhttpException, and its exception field is shown as
            // the toast text.
            ToastUtils.show(((OkhttpException)failedObj).exception,EvaluateOrderActivity.this);

        }
    };

    /**
     * Entrust submission result. On success it closes the shared loading dialog, opens
     * OrderActivity and finishes this screen, so back navigation does not return here.
     */
    OkhttpCommonCallBack okhttpCommonCallBackEntrust = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object successObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            //评价成功跳到订单页面
            Intent intent = new Intent(EvaluateOrderActivity.this, OrderActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFaile(Object failedObj) {
            ToastUtils.show(((OkhttpException)failedObj).exception, EvaluateOrderActivity.this);
        }
    };

    private void addEvaluate(){
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // The order uuid goes under the "entrustuuid" key, together with the type and the star
        // string from barNumber.
        map.put("entrustuuid", getIntent().getStringExtra("uuid"));
        map.put("type", getIntent().getStringExtra("type"));
        map.put("evaluate", barNumber);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_EVALUATE_URL, map, okhttpCommonCallBackEntrust);
    }


    /**
     * Part-time submission result. On success it only closes the loading dialog and finishes,
     * which returns to the screen that opened this one.
     */
    OkhttpCommonCallBack okhttpCommonCallBackParttime = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object successObj) {
            CommonLoadingUtils.getInstance().closeFunction();
            finish();
        }

        @Override
        public void onFaile(Object failedObj) {
            ToastUtils.show(((OkhttpException)failedObj).exception, EvaluateOrderActivity.this);
        }
    };


    private void addParttimeEvaluate(){
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Uses the same "entrustuuid" key name as the entrust request, but fills it with the
        // parttime_uuid extra.
        map.put("entrustuuid", getIntent().getStringExtra("parttime_uuid"));
        map.put("type", getIntent().getStringExtra("parttime_type"));
        map.put("evaluate", barNumber);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_PARTTIME_EVALUATE_URL, map, okhttpCommonCallBackParttime);
    }

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
}
