/*
 * Shows the detail screen for one activity that arrives as a serialized StudentHomeBean. It loads
 * that activity's targets and essays from the server into two lists, and sets the finish button's
 * label, background and click action from the bean's status and the current time. commonFunction
 * stores the bean from the "bean" extra, and commonDelayFunction, which runs again on every
 * onResume, reads it. The screen takes one of two paths. With no partner name it uses the bean's
 * own times and address. With a partner name it also shows the partner's card and uses the final*
 * times. The two static fields carry the chosen path and end time, and onClick passes the end time
 * to the target screen.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.EssayBean;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.Costant;
import com.example.plantech3.siji_teacher.share.QQMainFunction;
import com.example.plantech3.siji_teacher.share.QQShareFunction;
import com.example.plantech3.siji_teacher.share.WeixinShareFunction;
import com.example.plantech3.siji_teacher.share.WinxinSharModel;
import com.example.plantech3.siji_teacher.student.fragment.HomeFragment;
import com.example.plantech3.siji_teacher.student.fragment.adapter.SuiBiListAdapter;
import com.example.plantech3.siji_teacher.student.fragment.adapter.TargetListAdapter;
import com.example.plantech3.siji_teacher.weight.MyListView;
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AddTargetActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this instance. Each run of commonDelayFunction sets it to 1 or 2,
     * depending on whether partnername is empty.
     */
    public static int FLAG = 0; //  1没有合作组织 2有合作组织
    /**
     * Holds the shown activity's end time in milliseconds, set only when status is not "2". When
     * status is "2" it is left unchanged. It is sent as the "overtime" extra when the target
     * screen opens.
     */
    public static long overTime = 0;
    private TextView title;
    private ImageView ivBack;
    private ImageView ivShare;
    private LinearLayout layout_back;
    private TextView tv_title; //时间表的标题
    private TextView tv_location;//时间表地点
    private TextView tv_name;//合作机构名称
    private TextView tv_time;
    private Button btnFinish;
    private CircleImageView iv_headPic;//头像
    private RelativeLayout layout_info;//合作组织信息
    private ImageView ivChat;//沟通
    private ImageView ivTeam;//团队
    private TextView tv_addTarget;//添加目标
    private TextView tv_addSuibi;//添加随笔
    private MyListView targetListView;//目标列表
    private MyListView suibiListView;//随笔列表
    private TargetListAdapter targetListAdapter;
    private SuiBiListAdapter suiBiListAdapter;
    private StudentHomeBean bean;
    //添加目标
    private RelativeLayout layout_add_target;
    //添加随笔
    private RelativeLayout layout_add_suibi;

    /**
     * A new HomeFragment is created on each press of the enabled 完成 button, and its
     * mPermissionInterface is used to report the finish.
     */
    private HomeFragment homeFragment;

    /**
     * Binds every view field once. The other methods use these fields, so they depend on this
     * having run first.
     */
    @Override
    protected void commonInitView(View contentView) {
        title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        ivShare = (ImageView) findViewById(R.id.right_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_headPic = (CircleImageView) findViewById(R.id.iv_headpic);
        btnFinish = (Button) findViewById(R.id.btn_commit);
        layout_info = (RelativeLayout) findViewById(R.id.layout_info);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        ivTeam = (ImageView) findViewById(R.id.iv_team);
        tv_addTarget = (TextView) findViewById(R.id.tv_addtarget);
        tv_addSuibi = (TextView) findViewById(R.id.tv_addsuibi);
        targetListView = (MyListView) findViewById(R.id.target_list);
        suibiListView = (MyListView) findViewById(R.id.suibi_list);
        layout_add_suibi = (RelativeLayout) findViewById(R.id.layout_add_suibi);
        layout_add_target = (RelativeLayout) findViewById(R.id.layout_add_target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        commonDelayFunction();
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.mipmap.right_share);
        ivShare.setOnClickListener(this);
        title.setText("活动详情");
        layout_back.setOnClickListener(this);
        //添加目标
        layout_add_target.setOnClickListener(this);
        //添加随笔
        layout_add_suibi.setOnClickListener(this);
        //沟通
        ivChat.setOnClickListener(this);
        // If the "bean" extra is missing, bean stays null and commonDelayFunction fails on its
        // first access to bean.uuid.
        bean = (StudentHomeBean) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void commonDelayFunction() {
        // Equals System.currentTimeMillis(); wrapping it in a Date does not change the value.
        long time = new Date(System.currentTimeMillis()).getTime();//当期时间

        // Targets are always keyed by bean.uuid. The essay request below uses bean.uuid here but
        // organizeuuidfordetail on the partner path.
        getTargetInfo(bean.uuid);
        // TextUtils.isEmpty is true for both null and "", so either one selects the path without a
        // partner.
        if (TextUtils.isEmpty(bean.partnername)) {
            FLAG = 1;
            //没有合作组织
            ivChat.setVisibility(View.GONE);
            // Uses the type name as the title when present, otherwise the free-text content.
            if (TextUtils.isEmpty(bean.typename)) {
                tv_title.setText(bean.content);
            } else {
                tv_title.setText(bean.typename);
            }
            tv_location.setText(bean.address);
            // starttime and endtime must be numeric millisecond strings; Long.parseLong throws
            // NumberFormatException on null or non-digit text.
            tv_time.setText(DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime)));
            getEssayInfo(bean.uuid);

            // Status "2" marks the activity as already finished, so the time checks are skipped
            // and the button only shows a toast.
            if ("2".equals(bean.status)) {
                btnFinish.setText("已完成");
                btnFinish.setBackgroundResource(R.drawable.orange_button_shape);
                btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("已完成", AddTargetActivity.this);
                    }
                });
            } else {
                overTime = (Long.valueOf(bean.endtime));
                // Both bounds are strict. For example, with start 1000 and end 5000, time 3000
                // gives 活动中. Time 1000 or 5000 is neither inside nor before the window, so it
                // reaches the checks below.
                if (time > (Long.parseLong(bean.starttime)) && time < (Long.parseLong(bean.endtime))) {
                    btnFinish.setText("活动中");
                    btnFinish.setBackgroundResource(R.drawable.orange_button_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("活动中", AddTargetActivity.this);
                        }
                    });
                } else if (time < Long.parseLong(bean.starttime)) {
                    btnFinish.setText("未开始");
                    btnFinish.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("活动还未开始", AddTargetActivity.this);
                        }
                    });
                } else if (time - Long.parseLong(bean.endtime) >= Costant.TIME * 60 * 1000) {
                    btnFinish.setText("超时");
                    btnFinish.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("超时", AddTargetActivity.this);
                        }
                    });
                } else {
                    // Reached when time is between end and end plus Costant.TIME minutes. It is
                    // also reached at the exact start or end millisecond, because those fail the
                    // strict comparisons above.
                    btnFinish.setText("完成");
                    btnFinish.setBackgroundResource(R.drawable.bg_login_button_commit_press_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Shows the loading overlay over the tapped view and greys the button
                            // while the finish request is made.
                            CommonLoadingUtils.getInstance().showLoading(v);
                            btnFinish.setBackgroundResource(R.drawable.bg_button_un_click_shape);

                            homeFragment = new HomeFragment();
                            // An empty partneruuid is sent as "" rather than null. The other
                            // arguments are the activity id, its type name and the logged-in
                            // user's real name.
                            if (TextUtils.isEmpty(bean.partneruuid)) {
                                homeFragment.mPermissionInterface.finishActivity(bean.uuid,
                                        bean.typename,
                                        CommonUserHelper.getUserModel().realname,
                                        "");
                            } else {
                                homeFragment.mPermissionInterface.finishActivity(bean.uuid,
                                        bean.typename,
                                        CommonUserHelper.getUserModel().realname,
                                        bean.partneruuid);
                            }
                        }
                    });
                }
            }


        } else {
            // Partner path: the partner card, team and chat icons are shown, and times and address
            // come from the final* fields.
            FLAG = 2;
            if (TextUtils.isEmpty(bean.typename)) {
                tv_title.setText(bean.content);
            } else {
                tv_title.setText(bean.typename);
            }
            layout_info.setVisibility(View.VISIBLE);
            tv_name.setText(bean.partnername);
            // Without a final end time the bean's own start and end times are used. Otherwise
            // finalstarttime and finalendtime must also be numeric millisecond strings, or parsing
            // throws.
            if (TextUtils.isEmpty(bean.finalendtime)) {
                // Copies are written back into the bean itself. The chat button later sends these
                // same values as its starttime and endtime extras.
                bean.finalstarttime = bean.starttime;
                bean.finalendtime = bean.endtime;
            }
            tv_time.setText(DateUtils.ms3Date(Long.parseLong(bean.finalstarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.finalendtime)));
            tv_location.setText(bean.finaladdress);
            ivTeam.setVisibility(View.VISIBLE);
            ivChat.setVisibility(View.VISIBLE);
            // Loads the partner image into the round avatar, with the default head picture as the
            // placeholder resource.
            CommonGlideUtils.showImageView(this, R.mipmap.normal_headpic, bean.partnerimg, iv_headPic);
            // Essays on this path are keyed by the detail organize id, not bean.uuid.
            getEssayInfo(bean.organizeuuidfordetail);

            if ("2".equals(bean.status)) {
                btnFinish.setText("已完成");
                btnFinish.setBackgroundResource(R.drawable.orange_button_shape);
                btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("已完成", AddTargetActivity.this);
                    }
                });
            } else {
                // Same decision ladder as the path without a partner, but measured against
                // finalstarttime and finalendtime.
                overTime = (Long.valueOf(bean.finalendtime));
                if (time > (Long.parseLong(bean.finalstarttime)) && time < (Long.parseLong(bean.finalendtime))) {
                    btnFinish.setText("活动中");
                    btnFinish.setBackgroundResource(R.drawable.orange_button_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("活动中", AddTargetActivity.this);
                        }
                    });
                } else if (time < Long.parseLong(bean.finalstarttime)) {
                    btnFinish.setText("未开始");
                    btnFinish.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("活动还未开始", AddTargetActivity.this);
                        }
                    });
                } else if (time - Long.parseLong(bean.finalendtime) >= Costant.TIME * 60 * 1000) {
                    btnFinish.setText("超时");
                    btnFinish.setBackgroundResource(R.drawable.bg_button_un_click_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("超时", AddTargetActivity.this);
                        }
                    });
                } else {
                    btnFinish.setText("完成");
                    btnFinish.setBackgroundResource(R.drawable.bg_login_button_commit_press_shape);
                    btnFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            CommonLoadingUtils.getInstance().showLoading(v);
                            btnFinish.setBackgroundResource(R.drawable.bg_button_un_click_shape);

                            // Same finish call as the path without a partner. It still passes
                            // bean.uuid, not the detail organize id.
                            homeFragment = new HomeFragment();
                            if (TextUtils.isEmpty(bean.partneruuid)) {
                                homeFragment.mPermissionInterface.finishActivity(bean.uuid,
                                        bean.typename,
                                        CommonUserHelper.getUserModel().realname,
                                        "");
                            } else {
                                homeFragment.mPermissionInterface.finishActivity(bean.uuid,
                                        bean.typename,
                                        CommonUserHelper.getUserModel().realname,
                                        bean.partneruuid);
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_add_target;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back layout, share icon, add-target and add-essay rows, and the
        // chat icon. The cases are matched by view id.
        switch (v.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.right_image:
                //分享：微信好友、朋友圈、收藏，QQ、QQ空间
                new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "微信朋友圈", "微信收藏", "QQ", "QQ空间"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which < 3) {
                                    // Shares with a newly built, empty WinxinSharModel.
                                    WeixinShareFunction.getInstance().shareWebFunction(new WinxinSharModel(),
                                            WeixinShareFunction.ShareType.values()[which]);
                                } else {
                                    //先建好 QQ 的 Tencent 实例，分享才会交给它
                                    QQMainFunction.getInstance();
                                    // Index 3 shares to QQ and index 4 to Qzone.
                                    if (which == 3) {
                                        QQShareFunction.getInstance().shareArtPicAndMsgToQQ(AddTargetActivity.this);
                                    } else {
                                        QQShareFunction.getInstance().shareArtPicAndMsgToQQQzone(AddTargetActivity.this);
                                    }
                                }
                            }
                        }).show();
                break;
            case R.id.layout_add_target:
                //添加目标
                Intent intent = new Intent(this, TargetShowDetailActivity.class);
                // overTime goes as a string, for example "1700000000000", and the target screen
                // must parse it back.
                intent.putExtra("uuid", bean.uuid);
                intent.putExtra("overtime", "" + overTime);
                startActivity(intent);
                break;
            case R.id.layout_add_suibi:
                //添加随笔
                Intent intent1 = new Intent(this, AddSuiBiActivity.class);
                // Only the activity uuid is passed. The new essay appears here after the onResume
                // reload.
                intent1.putExtra("uuid", bean.uuid);
                startActivity(intent1);
                break;
            case R.id.iv_chat:
                //群对话
                Intent intent2 = new Intent(this, LeaveMessageActivity.class);
                intent2.putExtra("name", bean.partnername);
                intent2.putExtra("uuid", bean.organizeuuidfordetail);
                intent2.putExtra("starttime", bean.finalstarttime);
                intent2.putExtra("endtime", bean.finalendtime);
                startActivity(intent2);
                break;
        }
    }
/***************************************************okhttp******************************************************************/
    /**
     * 获取目标信息
     */
    public void getTargetInfo(String uuid) {
        // ConcurrentHashMap rejects null values, so a null uuid throws NullPointerException before
        // any request is sent.
        ConcurrentHashMap<String, String> parames = new ConcurrentHashMap<>();
        parames.put("organizeuuid", uuid);
        // GET request with the organizeuuid parameter; the reply is handled by
        // okhttpCommonCallBack.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_TARGET_INFO_URL, parames, okhttpCommonCallBack);
    }

    /**
     * 获取随笔信息
     */
    public void getEssayInfo(String uuid) {
        // Uses the same parameter name as the target request but a different URL and callback.
        ConcurrentHashMap<String, String> parames = new ConcurrentHashMap<>();
        parames.put("organizeuuid", uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_ESSAY_INFO_URL, parames, okhttpCommonCallBackEssay);
    }

    /**
     * 删除
     */
    public void deletEssayInfo(String uuid) {
        // POST keyed by the essay's own "uuid". On success only a toast is shown, and the essay
        // list refreshes on the next onResume.
        ConcurrentHashMap<String, String> parames = new ConcurrentHashMap<>();
        parames.put("uuid", uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.DELET_ESSAY_INFO_URL, parames, okhttpCommonCallBackDelet);
    }

    /**
     * Built with TargetBean.class, and onSuccess relies on receiving a List of TargetBean. Each
     * response replaces the adapter instead of updating the old one.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(TargetBean.class) {
        @Override
        public void onSuccess(Object o) {
            // Closes the loading overlay, which the 完成 button may have opened.
            CommonLoadingUtils.getInstance().closeFunction();
            List<TargetBean> targetBeanList = (List<TargetBean>) o;
            targetListAdapter = new TargetListAdapter(targetBeanList, AddTargetActivity.this);
            targetListView.setAdapter(targetListAdapter);
        }

        @Override
        public void onFaile(Object o) {
            // Shows the exception text carried by the OkhttpException as a toast.
            ToastUtils.show(((OkhttpException) o).exception, AddTargetActivity.this);
        }
    };
    /**
     * Same pattern as the target callback, but it parses EssayBean items into the essay list.
     */
    OkhttpCommonCallBack okhttpCommonCallBackEssay = new OkhttpCommonCallBack(EssayBean.class) {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<EssayBean> essayBeanList = (List<EssayBean>) o;
            suiBiListAdapter = new SuiBiListAdapter(essayBeanList, AddTargetActivity.this);
            suibiListView.setAdapter(suiBiListAdapter);
        }

        @Override
        public void onFaile(Object o) {
            ToastUtils.show(((OkhttpException) o).exception, AddTargetActivity.this);
        }
    };

    /**
     * No element class is given, and onSuccess ignores its argument, so only the outcome of the
     * delete matters.
     */
    OkhttpCommonCallBack okhttpCommonCallBackDelet = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object o) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show("删除成功", AddTargetActivity.this);
        }

        @Override
        public void onFaile(Object o) {
            // The loading overlay is closed on failure too, before the error text is shown.
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) o).exception, AddTargetActivity.this);
        }
    };


}
