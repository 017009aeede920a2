/*
 * Shows the details of one service order fetched from the server and lays them out according to
 * the order's status string. commonFunction chooses the request: if the launching intent carries a
 * "uuid" extra it asks GET_ENTRUST_INFO_URL, otherwise GET_PARTTIME_INFO_URL using the "parttime_"
 * extras. Each request has its own callback, which casts the result to ServiceMyOrderBean, fills
 * the text and image views bound in commonInitView, and shows or disables buttons and cards per
 * status. Only the entrust callback wires the phone icon to place a call, which may first trigger
 * a CALL_PHONE permission request.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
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
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单详情Activity
 */

public class OrderDetailActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout_back;
    /**
     * otherCard holds the counterpart's avatar, name and completed count; evaluateCard holds the
     * read-only rating. The callbacks only ever switch them to VISIBLE, so their starting
     * visibility comes from the layout.
     */
    private CardView otherCard, evaluateCard;
    private CircleImageView selfImage, userImage;
    /**
     * Every view here is filled only from the callbacks, so until a response arrives they show
     * whatever the layout defines.
     */
    private TextView tvSelfName, tvUserName, tvType, tvStatus, tvAdress, tvPhone, tvTime, tvBuyType, tvContent, tvMoney, tvNum, tvText;
    private Button btnCancel, btnSure, btnEvaluate;
    private RatingBarView barView;
    private ImageView ivPhone;

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void commonInitView(View view) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        otherCard = (CardView) findViewById(R.id.other_card);
        evaluateCard = (CardView) findViewById(R.id.evaluate_card);
        selfImage = (CircleImageView) findViewById(R.id.iv_self_headpic);
        userImage = (CircleImageView) findViewById(R.id.iv_headpic);
        tvSelfName = (TextView) findViewById(R.id.tv_self_name);
        tvUserName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAdress = (TextView) findViewById(R.id.tv_adress);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvBuyType = (TextView) findViewById(R.id.tv_daigou);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvMoney = (TextView) findViewById(R.id.tv_pay);
        tvNum = (TextView) findViewById(R.id.tv_order_number);
        tvText = (TextView) findViewById(R.id.tv_order);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_finish);
        btnEvaluate = (Button) findViewById(R.id.btn_commit);
        barView = (RatingBarView) findViewById(R.id.rat);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("订单详情");
        ivBack.setVisibility(View.VISIBLE);
        layout_back.setOnClickListener(this);
        // A non-null "uuid" extra selects the entrust flow; its absence means the caller supplied
        // the "parttime_" extras instead, so the two sets of keys must not be mixed.
        if (getIntent().getStringExtra("uuid") != null) {
            getEntrustInfo();
        } else {
            getParttimeInfo();
        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
        }
    }

    private void getEntrustInfo() {
        // ConcurrentHashMap rejects null values, so a missing "type" extra makes put throw before
        // the request is sent; "uuid" is already known to be non-null here.
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put("uuid", getIntent().getStringExtra("uuid"));
        concurrentHashMap.put("type", getIntent().getStringExtra("type"));
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_ENTRUST_INFO_URL, concurrentHashMap, okhttpCommonCallBackReson);
    }

    /**
     * Handles the entrust detail response; its status checks run in order and the first match
     * decides the layout, with any unmatched or null status falling through to the final
     * rated-order branch.
     */
    OkhttpCommonCallBack okhttpCommonCallBackReson = new OkhttpCommonCallBack(ServiceMyOrderBean.class) {
        @Override
        public void onSuccess(Object userData) {
            CommonLoadingUtils.getInstance().closeFunction();
            final ServiceMyOrderBean bean = (ServiceMyOrderBean) userData;
            // An empty or null purchase hides the purchase-method line entirely instead of showing
            // just the label.
            if (TextUtils.isEmpty(bean.purchase)) {
                tvBuyType.setVisibility(View.GONE);
            } else {
                tvBuyType.setText("代购方式：" + bean.purchase);
            }
            // Status "1001" is shown with the closed-order label; it uses the order owner's self
            // fields for the top card and reveals the counterpart card only if a nickname is
            // present.
            if ("1001".equals(bean.status)) {
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.selfheadimg, selfImage);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("订单已关闭");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                // starttime and endtime must be millisecond strings; a null or non-numeric value
                // makes Long.parseLong throw NumberFormatException and the rest of this callback,
                // including the phone listener, is skipped.
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                tvSelfName.setText(bean.selfnickname);
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                tvMoney.setText("酬金：" + bean.pay + "RMB");
                // Returning here also skips attaching the phone icon listener at the end of this
                // method, so a closed order with no counterpart has an inert phone icon.
                if (TextUtils.isEmpty(bean.nickname)) {
                    return;
                } else {
                    otherCard.setVisibility(View.VISIBLE);
                    CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, userImage);
                    tvUserName.setText(bean.nickname);
                    tvNum.setText("已成功接单" + bean.total + "单");
                }
            } else if ("1000".equals(bean.status)) {
                // Status "1000" is shown as not yet accepted: no counterpart card, only the cancel
                // button.
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.selfheadimg, selfImage);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("未接单");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                tvSelfName.setText(bean.selfnickname);
                tvMoney.setText("酬金：" + bean.pay + "RMB");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消订单");
            } else if ("1006".equals(bean.status)) {
                // Status "1006" is shown as accepted: both cancel and finish buttons appear and
                // the counterpart card is filled from headimg, nickname and total.
                tvSelfName.setText(bean.selfnickname);
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.selfheadimg, selfImage);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("已接单");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                tvMoney.setText("酬金：" + bean.pay + "RMB");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消订单");
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setText("任务完成");
                otherCard.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, userImage);
                tvUserName.setText(bean.nickname);
                tvNum.setText("已成功接单" + bean.total + "单");
            } else if ("1009".equals(bean.status)) {
                // Status "1009" shows nothing here; it forwards the same uuid and type extras to
                // EvaluateOrderActivity and finishes, so pressing back there does not return to
                // this screen.
                Intent intent = new Intent(OrderDetailActivity.this, EvaluateOrderActivity.class);
                intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(intent);
                finish();
            } else {
                // Any other status is treated as a finished, already rated order: finish and
                // evaluate buttons are shown but made unclickable with the disabled background,
                // and the rating bar is read-only.
                tvSelfName.setText(bean.selfnickname);
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.selfheadimg, selfImage);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("已接单");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                tvMoney.setText("酬金：" + bean.pay + "RMB");
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setText("任务完成");
                btnSure.setClickable(false);
                btnSure.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                otherCard.setVisibility(View.VISIBLE);
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, userImage);
                tvUserName.setText(bean.nickname);
                tvNum.setText("已成功接单" + bean.total + "单");
                evaluateCard.setVisibility(View.VISIBLE);
                btnEvaluate.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                btnEvaluate.setClickable(false);
                barView.setClickable(false);
                // evaluate must parse as an int or parseInt throws. Worked mapping: "1" or "2"
                // give (差, poor), "3" gives (一般, fair), "4" gives (好, good), and "5" or any larger
                // value gives (很好, very good).
                barView.setStar(Integer.parseInt(bean.evaluate), false);
                if (Integer.parseInt(bean.evaluate) < 3) {
                    tvText.setText("(差)");
                } else if (Integer.parseInt(bean.evaluate) == 3) {
                    tvText.setText("(一般)");
                } else if (Integer.parseInt(bean.evaluate) == 4) {
                    tvText.setText("(好)");
                } else {
                    tvText.setText("(很好)");
                }
            }
            // Attached after the status branches so it captures the final bean; reached in every
            // branch except the early return and the "1009" redirect path, where the listener is
            // still set just before the activity closes.
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View view) {
                    // Dials bean.phone, the field shown in the contact line of this flow, after
                    // trimming surrounding spaces; an empty or null number only shows a toast.
                    if (TextUtils.isEmpty(bean.phone)) {
                        ToastUtils.show("该用户没有填写电话号码", OrderDetailActivity.this);
                    } else {
                        // From API 23 CALL_PHONE is a runtime permission, so it is checked before
                        // ACTION_CALL; older versions rely on the install-time grant and call
                        // directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int checkPermission = ContextCompat.checkSelfPermission(
                                    mContext, Manifest.permission.CALL_PHONE);
                            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                        OrderDetailActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        REQUEST_CODE_ASK_CALL_PHONE);
                                // The call is not retried after the user grants permission,
                                // because the result handler below ignores this request code; the
                                // user has to tap the icon again.
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + bean.phone.trim()));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + bean.phone.trim()));
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public void onFaile(Object failuredData) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException okhttpException = (OkhttpException) failuredData;
            ToastUtils.show(okhttpException.exception, OrderDetailActivity.this);
        }
    };

    private void getParttimeInfo() {
        // Same null rule as the entrust request: absent "parttime_uuid" or "parttime_type" extras
        // make ConcurrentHashMap.put throw.
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put("uuid", getIntent().getStringExtra("parttime_uuid"));
        concurrentHashMap.put("type", getIntent().getStringExtra("parttime_type"));
        // peuuid is always sent; when the extra is missing an empty value is put instead, since a
        // null value cannot go into the map.
        if (getIntent().getStringExtra("parttime_peuuid") != null) {
            concurrentHashMap.put("peuuid", getIntent().getStringExtra("parttime_peuuid"));
        } else {
            concurrentHashMap.put("peuuid", "");
        }
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_PARTTIME_INFO_URL, concurrentHashMap, okhttpCommonCallBackParttimeInfo);
    }

    /**
     * Handles the part-time detail response; unlike the entrust flow it never shows otherCard and
     * instead writes whichever party it displays into the self avatar and name views.
     */
    OkhttpCommonCallBack okhttpCommonCallBackParttimeInfo = new OkhttpCommonCallBack(ServiceMyOrderBean.class) {
        @Override
        public void onSuccess(Object userData) {
            CommonLoadingUtils.getInstance().closeFunction();
            final ServiceMyOrderBean bean = (ServiceMyOrderBean) userData;
            if (TextUtils.isEmpty(bean.purchase)) {
                tvBuyType.setVisibility(View.GONE);
            } else {
                tvBuyType.setText("代购方式：" + bean.purchase);
            }
            if ("1001".equals(bean.status)) {
                // For status "1001" an empty nickname means the self fields are used, including
                // selfphone and selfstarttime/selfendtime; otherwise the counterpart's headimg,
                // nickname, phone and times fill the same views.
                if (TextUtils.isEmpty(bean.nickname)) {
                    CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.selfheadimg, selfImage);
                    tvSelfName.setText(bean.selfnickname);
                    tvType.setText("(" + bean.typename + ")");
                    tvStatus.setText("订单已关闭");
                    tvAdress.setText("收货地址：" + bean.address);
                    tvPhone.setText("联系电话：" + bean.selfphone);
                    // Like the entrust flow, these fields must be numeric millisecond strings or
                    // parseLong throws and the remaining views stay unfilled.
                    tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.selfstarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.selfendtime)));
                    if (TextUtils.isEmpty(bean.content)) {
                        tvContent.setText("无");
                    } else {
                        tvContent.setText(bean.content);
                    }
                } else {
                    CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, selfImage);
                    tvSelfName.setText(bean.nickname);
                    tvType.setText("(" + bean.typename + ")");
                    tvStatus.setText("订单已关闭");
                    tvAdress.setText("收货地址：" + bean.address);
                    tvPhone.setText("联系电话：" + bean.phone);
                    tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                    if (TextUtils.isEmpty(bean.content)) {
                        tvContent.setText("无");
                    } else {
                        tvContent.setText(bean.content);
                    }
                }
            } else if ("1000".equals(bean.status)) {
                // Status "1000" reuses btnSure, not btnCancel, to carry the cancel label, so the
                // layout button that appears differs from the entrust flow.
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.selfheadimg, selfImage);
                tvSelfName.setText(bean.selfnickname);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("未接单");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.selfphone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.selfstarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.selfendtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setText("取消订单");
            } else if ("1006".equals(bean.status)) {
                // Status "1006" shows the counterpart in the self card and offers both finish and
                // the part-time cancel label.
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, selfImage);
                tvSelfName.setText(bean.nickname);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("已接单");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setText("任务完成");
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("取消兼职");
            } else if ("1009".equals(bean.status)) {
                // Status "1009" stays on this screen, unlike the entrust flow, and relabels
                // btnSure as the evaluate action; no listener is attached to it here.
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, selfImage);
                tvSelfName.setText(bean.nickname);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("已完成");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setText("评价订单");
            } else {
                // Fallback for any other or null status, shown as completed and rated, with the
                // same read-only button and rating treatment as the entrust fallback.
                tvSelfName.setText(bean.nickname);
                CommonGlideUtils.showImageView(OrderDetailActivity.this, R.mipmap.normal_headpic, bean.headimg, selfImage);
                tvType.setText("(" + bean.typename + ")");
                tvStatus.setText("已完成");
                tvAdress.setText("收货地址：" + bean.address);
                tvPhone.setText("联系电话：" + bean.phone);
                tvTime.setText("服务时间：" + DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
                if (TextUtils.isEmpty(bean.content)) {
                    tvContent.setText("无");
                } else {
                    tvContent.setText(bean.content);
                }
                // The fee line is written only in this branch, so other part-time statuses keep
                // whatever text the layout gives tv_pay.
                tvMoney.setText("酬金：" + bean.pay + "RMB");
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setText("任务完成");
                btnSure.setClickable(false);
                btnSure.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                evaluateCard.setVisibility(View.VISIBLE);
                btnEvaluate.setClickable(false);
                btnEvaluate.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                barView.setClickable(false);
                // Same mapping as the entrust flow: values below 3 are poor, 3 fair, 4 good,
                // anything above 4 very good; a non-integer evaluate throws.
                barView.setStar(Integer.parseInt(bean.evaluate), false);
                if (Integer.parseInt(bean.evaluate) < 3) {
                    tvText.setText("(差)");
                } else if (Integer.parseInt(bean.evaluate) == 3) {
                    tvText.setText("(一般)");
                } else if (Integer.parseInt(bean.evaluate) == 4) {
                    tvText.setText("(好)");
                } else {
                    tvText.setText("(很好)");
                }
            }
        }

        @Override
        public void onFaile(Object failuredData) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException okhttpException = (OkhttpException) failuredData;
            ToastUtils.show(okhttpException.exception, OrderDetailActivity.this);
        }
    };


    /**
     * Request code passed with the CALL_PHONE request so its result can be told apart from other
     * permission results.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
