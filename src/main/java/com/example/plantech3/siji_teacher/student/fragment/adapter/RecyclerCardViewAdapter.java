package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.student.fragment.home.AddTargetActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.TargetShowDetailActivity;
import com.example.plantech3.siji_teacher.weight.RoundProgressBar;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;
import com.zcy.rotateimageview.RotateImageView;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds one card per TargetBean. mTotalProgress, detailTime, status and pauseTime are adapter
 * fields, not per-row fields, so every bind overwrites them. Click listeners and the tick loop
 * read whatever the most recently bound or clicked row left there.
 */
public class RecyclerCardViewAdapter extends RecyclerView.Adapter<RecyclerCardViewAdapter.MyViewHolder>  {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<TargetBean> dataList;
    private int mTotalProgress = 100;//总任务量
    /**
     * Static, so one value is shared by every adapter instance; this class never assigns it.
     */
    private static int progress ;//当前进度
    private PopupWindow popupWindowDelet;
    private View contentViewDelet;
    private TargetShowDetailActivity.upTargetStatusInterface upTargetStatusInterface;
    private int detailTime = 0;
    /**
     * One Handler drives the one-second tick loop for all rows. removeCallbacksAndMessages(null)
     * on it cancels every pending tick, not just one card's.
     */
    private Handler handler = new Handler();
    private String status,pauseTime;
    /**
     * Supplied by the caller. The confirm popup sends it a message with what = 1 after a target is
     * ended.
     */
    private Handler mHandler;

    //构造参数
    public RecyclerCardViewAdapter(Context context, List<TargetBean> list, TargetShowDetailActivity.upTargetStatusInterface targetStatusInterface, Handler handler) {
        this.dataList = list;
        this.mContext = context;
        this.mHandler = handler;
        this.upTargetStatusInterface = targetStatusInterface;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.target_card_item,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Name, avatar and sign come from the logged-in user, so every card shows the same header.
        holder.tvName.setText(""+ CommonUserHelper.getUserModel().realname);
        CommonGlideUtils.showImageView(mContext,R.mipmap.normal_headpic,CommonUserHelper.getUserModel().headimg,holder.ivHeadPic);
        holder.tvContent.setText(""+CommonUserHelper.getUserModel().sign);

        //获取当前时间
        final Date date = new Date(System.currentTimeMillis());
        // 根据截止时间，是否暂停，得到当前所用时长

        if (!TextUtils.isEmpty(dataList.get(position).plantime)){
            // Converts the plan label to seconds for the progress bar maximum, e.g. "30min" gives
            // 30*60 = 1800. Any other non-empty label falls through to 120*60 = 7200.
            if ("1min".equals(dataList.get(position).plantime)){
                mTotalProgress = 1*60;//总任务量
            }else if ("5min".equals(dataList.get(position).plantime)){
                mTotalProgress = 5*60;
            }else if ("10min".equals(dataList.get(position).plantime)){
                mTotalProgress = 10*60;
            }else if ("30min".equals(dataList.get(position).plantime)){
                mTotalProgress = 30*60;
            }else if ("1hour".equals(dataList.get(position).plantime)){
                mTotalProgress = 60*60;
            }else {
                mTotalProgress = 120*60;
            }
            // The maximum is set only when a plan time exists. Otherwise mTotalProgress keeps the
            // value from the previous bind.
            holder.roundProgressBar.setMax(mTotalProgress);
        }

        holder.tvTargetTitle.setText(""+dataList.get(position).title);//大目标
        if (TextUtils.isEmpty(dataList.get(position).plantime)){
            holder.tvPlanTime.setVisibility(View.GONE);
        }else {
            holder.tvPlanTime.setVisibility(View.VISIBLE);
            holder.tvPlanTime.setText(dataList.get(position).plantime);//小目标计划时间
        }

        //没有被监督的目标，根据截止时间，暂停时间以及目标状态进行显示
        if (AddTargetActivity.overTime>date.getTime()) {//判断是否截止
            // pausetime holds milliseconds accumulated before a pause; "0" means the target was
            // never paused.
            if ("0".equals(dataList.get(position).pausetime)){//未被暂停过

                if ("1000".equals(dataList.get(position).status)){//未开始，默认

                    holder.unFinishCardView.setVisibility(View.VISIBLE);
                    holder.finishCardView.setVisibility(View.GONE);
                    detailTime = 0;
                }else if ("1014".equals(dataList.get(position).status)){//已结束

                    holder.unFinishCardView.setVisibility(View.GONE);
                    holder.finishCardView.setVisibility(View.VISIBLE);

                    // starttime and endtime are epoch-millisecond strings. BigInteger parsing
                    // throws NumberFormatException if either is empty or not numeric.
                    BigInteger starttime = new BigInteger(dataList.get(position).starttime);
                    BigInteger endtime = new BigInteger(dataList.get(position).endtime);
                    // The millisecond difference must fit in an int before the division. Anything
                    // over about 24.8 days makes Integer.valueOf throw. Example: 1,800,000 ms
                    // gives 1800 s.
                    detailTime = Integer.valueOf(String.valueOf(endtime.subtract(starttime)))/1000;
                    holder.tvFinishTime.setText(""+DateUtils.change(detailTime));//当前使用时间

                } else {//进行中和完成中
                    holder.unFinishCardView.setVisibility(View.VISIBLE);
                    holder.finishCardView.setVisibility(View.GONE);
                    // Elapsed seconds since start for a running, never-paused target. Example: now
                    // minus start = 95,000 ms gives 95.
                    detailTime = (int) ((date.getTime()-Long.valueOf(dataList.get(position).starttime))/1000);
                }

            }else {//被暂停过的

                if ("1013".equals(dataList.get(position).status)||"1014".equals(dataList.get(position).status)){//已暂停，已结束

                    if ("1013".equals(dataList.get(position).status)){//已暂停

                        // For a paused target the used time is just the stored pause total, e.g.
                        // "300000" gives 300 s.
                        detailTime = Integer.valueOf(dataList.get(position).pausetime)/1000;
                        holder.unFinishCardView.setVisibility(View.VISIBLE);
                        holder.finishCardView.setVisibility(View.GONE);
                    }else if ("1014".equals(dataList.get(position).status)){//已结束

                        int timeIn= Integer.valueOf(dataList.get(position).pausetime);
                        int time = 0;
                        // pauseendtime is the resume moment; "0" means the target ended while
                        // still paused, so only the stored total counts.
                        if (!"0".equals(dataList.get(position).pauseendtime)){
                            // Time before the pause plus time from resume to end. Example:
                            // pausetime 60000, pauseendtime 1,000,000, endtime 1,030,000 gives
                            // (60000 + 30000)/1000 = 90 s.
                            time = (timeIn+(int)(Long.valueOf(dataList.get(position).endtime)-Long.valueOf(dataList.get(position).pauseendtime)))/1000;
                        }else {
                            time = timeIn/1000;
                        }
                        detailTime = time;
                        holder.tvFinishTime.setText(""+DateUtils.change(time));//当前使用时间

                        holder.unFinishCardView.setVisibility(View.GONE);
                        holder.finishCardView.setVisibility(View.VISIBLE);
                    }
                }else {//其他状态

                    // Running after a resume: the stored pause total plus time since pauseendtime.
                    // Example: 60000 + 40000 ms gives 100 s.
                    detailTime = (Integer.valueOf(dataList.get(position).pausetime)+(int)(date.getTime()-Long.valueOf(dataList.get(position).pauseendtime)))/1000;
                    holder.unFinishCardView.setVisibility(View.VISIBLE);
                    holder.finishCardView.setVisibility(View.GONE);
                }

            }

            holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date date = new Date(System.currentTimeMillis());
                    if (TextUtils.isEmpty(dataList.get(position).uuid)){
                        ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                    }else {
                        // This reads the adapter field status, which holds the status of the last
                        // bound row, not necessarily this row's.
                        if ("1013".equals(status)) {//已暂停过存储时间

                            popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),dataList.get(position).status,dataList.get(position).pausetime,position);
                        }else {//没有暂停过存储详情时间

                            // Passes detailTime in seconds, while the paused branch passes
                            // pausetime in milliseconds. popuWindow forwards this value only when
                            // status is "1013".
                            popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),dataList.get(position).status,String.valueOf(detailTime),position);
                        }}
                }
            });

        } else {//被监督的
            // Under supervision the pause icon stops responding.
            holder.ivPause.setClickable(false);
            // Under supervision detailTime is the time from the target's start to the deadline, in
            // seconds, as the target list shows it; a target never started has none. This is what
            // the timer text and progress show below.
            detailTime = "1000".equals(dataList.get(position).status) ? 0 : (int) ((AddTargetActivity.overTime - Long.valueOf(dataList.get(position).starttime)) / 1000);
        }

        // Compares the decimal text of detailTime, so this branch runs only for exactly zero.
        if ("0".equals(""+detailTime)){//如果是没有任何状态的
            holder.tvUseTime.setText("00:00:00");
        }else {

            long time = Long.valueOf(detailTime);
            holder.tvUseTime.setText(""+DateUtils.change((int)time));
            // The progress bar works in seconds, the same unit as mTotalProgress.
            holder.roundProgressBar.setProgress(detailTime);

        }

        // Stored in the shared field. Later checks in this bind, and the finish listener built on
        // click, read it.
        status = dataList.get(position).status;
        if (!TextUtils.isEmpty(dataList.get(position).title)){

            // getChronometerSeconds returns milliseconds, so the plan seconds are scaled by 1000
            // to compare. Example: 300 s becomes 300000 ms.
            if ((mTotalProgress*1000)>Integer.valueOf(getChronometerSeconds(holder.tvUseTime))){
                holder.tvUseTime.setTextColor(Color.parseColor("#349ef7"));
            }else {
                holder.tvUseTime.setTextColor(Color.parseColor("#349ef7"));
            }
            holder.tvTargetTitle.setVisibility(View.VISIBLE);
            holder.tvTargetTitle.setText(""+dataList.get(position).title);

            holder.iv_unTime.setVisibility(View.GONE);
            holder.iv_finish.setVisibility(View.GONE);
            holder.tvTargetTitle.setVisibility(View.VISIBLE);

            // The same supervision test repeats with the date taken at the top of the bind, so
            // both branches agree for one bind.
            if (AddTargetActivity.overTime>date.getTime()){//没有被监督
                //识别状态，加载数据
                if (!TextUtils.isEmpty(dataList.get(position).plantime)){//设置了小目标

                    holder.tvPlanTime.setVisibility(View.VISIBLE);
                    holder.tvPlanTime.setText("\u76ee\u6807:"+dataList.get(position).plantime);
                    holder.roundProgressBar.setVisibility(View.VISIBLE);

                    if ("1000".equals(status)) {//未开始，默认

                        holder.ivPause.setBackgroundResource(R.mipmap.target_start);

                        holder.btnFinish.setClickable(false);
                        holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);
                        holder.iv_finish.setRotate(false);
                        holder.tvUseTime.stop();
                        holder.roundProgressBar.setVisibility(View.VISIBLE);

                        holder.unFinishCardView.setVisibility(View.VISIBLE);
                        holder.finishCardView.setVisibility(View.GONE);

                    } else if ("1011".equals(status)||"1012".equals(status)){//进行中，以及接口异常的

                        holder.unFinishCardView.setVisibility(View.VISIBLE);
                        holder.finishCardView.setVisibility(View.GONE);
                        //判断时间是否大于总目标
                        if ((mTotalProgress*1000) > Integer.valueOf(getChronometerSeconds(holder.tvUseTime))) {//小于总目标

                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);

                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                            holder.roundProgressBar.setVisibility(View.VISIBLE);

                            holder.iv_unTime.setVisibility(View.GONE);
                            holder.iv_overTime.setVisibility(View.GONE);
                            holder.iv_finish.setVisibility(View.GONE);

                            // The tick loop is started before the chronometer. It increments
                            // detailTime, which startTime uses as the base when pauseTime is null.
                            downloadAsyn(holder.tvUseTime,holder.roundProgressBar,holder.iv_overTime);
                            // startTime resumes from pauseTime if any click has set it. Otherwise
                            // it resumes from detailTime in seconds.
                            startTime(holder.tvUseTime);//开始计时

                            holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Date date = new Date(System.currentTimeMillis());
                                    if (TextUtils.isEmpty(dataList.get(position).uuid)){
                                        ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                                    }else {
                                        // Passes "1011", not "1013", so confirming ends the target
                                        // without sending a pause time.
                                        popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),"1011","",position);
                                    }
                                }
                            });
                        } else {//判断时间大于总目标

                            // Over the plan only the chronometer runs; no progress ticks are
                            // scheduled.
                            startTime(holder.tvUseTime);//开始计时
                            holder.iv_unTime.setVisibility(View.GONE);
                            holder.iv_overTime.setVisibility(View.VISIBLE);
                            holder.iv_overTime.setSpeed(40);
                            holder.iv_overTime.setRotate(true);
                            holder.iv_finish.setVisibility(View.GONE);
                            holder.roundProgressBar.setVisibility(View.INVISIBLE);
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);
                            holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Date date = new Date(System.currentTimeMillis());
                                    if (TextUtils.isEmpty(dataList.get(position).uuid)){
                                        ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                                    }else {
                                        // An empty status sends the end request without a pause
                                        // time.
                                        popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),"","",position);
                                    }
                                }
                            });
                        }
                    }else if ("1013".equals(status)){//暂停0

                        holder.unFinishCardView.setVisibility(View.VISIBLE);
                        holder.finishCardView.setVisibility(View.GONE);

                        //判断时间是否大于总目标
                        if ((mTotalProgress*1000) > Integer.valueOf(getChronometerSeconds(holder.tvUseTime))) {//小于总目标
                            holder.roundProgressBar.setVisibility(View.VISIBLE);
                        }else {//判断时间大于总目标
                            holder.roundProgressBar.setVisibility(View.GONE);
                            holder.iv_overTime.setVisibility(View.VISIBLE);
                        }

                        // The paused state shows the continue icon; the chronometer is stopped so
                        // the shown time stays frozen.
                        holder.ivPause.setBackgroundResource(R.mipmap.target_goon);

                        holder.btnFinish.setClickable(true);
                        holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                        holder.iv_unTime.setVisibility(View.GONE);
                        holder.iv_finish.setRotate(false);
                        holder.tvUseTime.stop();
                        holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Date date = new Date(System.currentTimeMillis());
                                if (TextUtils.isEmpty(dataList.get(position).uuid)){
                                    ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                                }else {
                                    // The row's stored pause milliseconds are sent along with the
                                    // end time.
                                    popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),"1013",""+dataList.get(position).pausetime,position);
                                }
                            }
                        });
                    } else {//已完成、未达标

                        //状态显示
                        holder.tvFinishDate.setText(DateUtils.msDate(Long.parseLong(dataList.get(position).endtime)));

                        holder.unFinishCardView.setVisibility(View.GONE);
                        holder.finishCardView.setVisibility(View.VISIBLE);

                        // detailTime and mTotalProgress are both seconds. Below the plan the card
                        // shows the not-reached state; otherwise it shows the reached state.
                        if (detailTime<mTotalProgress){//未达标

                            holder.tvStatus.setText("\u672a\u8fbe\u6807");
                            holder.tvFinishPlanTime.setVisibility(View.VISIBLE);
                            holder.ivStatus.setBackgroundResource(R.mipmap.target_unfinish_image);
                            holder.tvFinishPlanTime.setText(""+dataList.get(position).plantime);
                            holder.tvTitle.setText(dataList.get(position).title+":"+dataList.get(position).plantime+"\u672a\u8fbe\u6807");
                            holder.layout_target.setVisibility(View.VISIBLE);
                            holder.layout_none.setVisibility(View.GONE);

                            holder.btnFinish.setClickable(false);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);

                            holder.roundProgressBar.setVisibility(View.INVISIBLE);

                            holder.iv_finish.setRotate(false);

                            holder.ivPause.setClickable(false);
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);

                            holder.iv_finish.setVisibility(View.VISIBLE);
                            holder.iv_unTime.setVisibility(View.GONE);

                            holder.tvUseTime.stop();

                        }else {

                            holder.tvStatus.setText("\u5df2\u8fbe\u6807");
                            holder.tvFinishPlanTime.setVisibility(View.VISIBLE);
                            holder.tvFinishPlanTime.setText(""+dataList.get(position).plantime);
                            holder.tvTitle.setText(dataList.get(position).title+":"+dataList.get(position).plantime+"\u5df2\u8fbe\u6807");
                            holder.ivStatus.setBackgroundResource(R.mipmap.target_finish_image);
                            holder.layout_target.setVisibility(View.VISIBLE);
                            holder.layout_none.setVisibility(View.GONE);

                            holder.btnFinish.setClickable(false);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);

                            holder.ivPause.setClickable(false);
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);

                            holder.roundProgressBar.setVisibility(View.INVISIBLE);

                            holder.iv_finish.setRotate(false);
                            holder.iv_overTime.setVisibility(View.VISIBLE);
                            holder.iv_finish.setVisibility(View.GONE);
                            holder.iv_unTime.setVisibility(View.GONE);

                            holder.tvUseTime.stop();

                        }

                    }

                }else {//只记录时间,卡片显示只有时间，没有进度

                    holder.iv_unTime.setVisibility(View.VISIBLE);

                    if ("1014".equals(dataList.get(position).status)) {//已完成
                        //状态显示
                        holder.tvFinishDate.setText(DateUtils.msDate(Long.parseLong(dataList.get(position).endtime)));
                        holder.ivStatus.setBackgroundResource(R.mipmap.target_finish_image);
                        holder.tvFinishPlanTime.setVisibility(View.GONE);
                        // plantime is empty on this path, so the title ends in ":" followed
                        // directly by the status text.
                        holder.tvTitle.setText(dataList.get(position).title+":"+dataList.get(position).plantime+"\u5df2\u8fbe\u6807");
                        holder.layout_target.setVisibility(View.GONE);
                        holder.layout_none.setVisibility(View.VISIBLE);
                        holder.tvStatus.setText("\u5df2\u8fbe\u6807");
                        holder.ivPause.setBackgroundResource(R.mipmap.target_start);
                        holder.iv_unTime.setRotate(false);

                        holder.ivPause.setClickable(false);
                        holder.iv_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setClickable(false);
                        holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);
                        holder.tvUseTime.stop();
                    }else if ("1011".equals(dataList.get(position).status)||"1012".equals(dataList.get(position).status)){//进行中,接口异常都进行中
                        holder.iv_unTime.setRotate(true);
                        holder.iv_unTime.setSpeed(40);
                        startTime(holder.tvUseTime);
                        holder.btnFinish.setClickable(true);
                        holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                        holder.ivPause.setVisibility(View.VISIBLE);
                        holder.ivPause.setBackgroundResource(R.mipmap.target_pause);

                        holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Date date = new Date(System.currentTimeMillis());
                                if (TextUtils.isEmpty(dataList.get(position).uuid)){
                                    ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                                }else {
                                    popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),"1011","",position);
                                }
                            }
                        });


                    } else if ("1013".equals(dataList.get(position).status)){//暂停0

                        holder.btnFinish.setClickable(true);
                        holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                        holder.ivPause.setBackgroundResource(R.mipmap.target_goon);
                        holder.iv_unTime.setRotate(false);

                        holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Date date = new Date(System.currentTimeMillis());
                                if (TextUtils.isEmpty(dataList.get(position).uuid)){
                                    ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                                }else {
                                    popuWindow(v,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date.getTime(),"1013",""+dataList.get(position).pausetime,position);
                                }
                            }
                        });
                    } else {

                        holder.btnFinish.setClickable(false);
                        holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);
                        holder.ivPause.setBackgroundResource(R.mipmap.target_start);
                        holder.iv_unTime.setRotate(false);

                    }

                    holder.tvPlanTime.setVisibility(View.INVISIBLE);
                    holder.roundProgressBar.setVisibility(View.INVISIBLE);

                }

            }else {//被监督
                // Under supervision every control is frozen and the chronometer stopped, whatever
                // the status.
                holder.tvUseTime.stop();

                holder.btnFinish.setClickable(false);
                holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);

                holder.ivPause.setClickable(false);
                holder.ivPause.setBackgroundResource(R.mipmap.target_pause);
                holder.iv_finish.setVisibility(View.VISIBLE);
                holder.iv_overTime.setVisibility(View.GONE);

                //设置了目标
                if (!TextUtils.isEmpty(dataList.get(position).plantime)){
                    holder.tvPlanTime.setVisibility(View.VISIBLE);
                    holder.tvPlanTime.setText("\u76ee\u6807:"+dataList.get(position).plantime);
                    holder.roundProgressBar.setVisibility(View.VISIBLE);

                    //识别状态，加载数据
                    if ("1000".equals(status)){//未开始，默认

                        holder.btnFinish.setClickable(false);
                        holder.iv_finish.setRotate(false);
                        holder.tvUseTime.stop();

                    }else if ("1011".equals(status)||"1012".equals(status)){//进行中

                        holder.iv_unTime.setVisibility(View.GONE);
                        holder.iv_overTime.setVisibility(View.GONE);
                        holder.tvUseTime.stop();

                    }else if ("1013".equals(status)){//暂停0

                        holder.iv_unTime.setVisibility(View.GONE);
                        holder.iv_finish.setRotate(false);
                        holder.tvUseTime.stop();

                    } else {//已完成、未达标

                        //状态显示
                        holder.tvFinishDate.setText(DateUtils.msDate(Long.parseLong(dataList.get(position).endtime)));
                        holder.tvFinishPlanTime.setText(""+dataList.get(position).plantime);
                        holder.tvTitle.setText(dataList.get(position).title+":"+dataList.get(position).plantime+"\u672a\u8fbe\u6807");
                        holder.tvStatus.setText("\u672a\u8fbe\u6807");
                        holder.ivStatus.setBackgroundResource(R.mipmap.target_unfinish_image);

                        holder.iv_finish.setRotate(false);

                        // Hidden on purpose for the finished state under supervision.
                        holder.iv_finish.setVisibility(View.GONE);//图标消失，还没有确定的显示图片

                        holder.iv_unTime.setVisibility(View.GONE);
                        holder.iv_overTime.setVisibility(View.GONE);

                        holder.tvUseTime.stop();
                    }
                }else {//只记录时间,卡片显示只有时间，没有进度
                    holder.iv_unTime.setVisibility(View.VISIBLE);

                    if ("1014".equals(dataList.get(position).status)){//已完成
                        //状态显示
                        holder.tvStatus.setText("\u672a\u8fbe\u6807");
                        holder.tvFinishDate.setText(DateUtils.msDate(Long.parseLong(dataList.get(position).endtime)));
                        holder.tvTitle.setText(dataList.get(position).title+":"+dataList.get(position).plantime+"\u672a\u8fbe\u6807");
                        holder.ivStatus.setBackgroundResource(R.mipmap.target_unfinish_image);
                        holder.layout_target.setVisibility(View.VISIBLE);
                        holder.layout_none.setVisibility(View.GONE);
                        holder.ivPause.setBackgroundResource(R.mipmap.target_start);
                        holder.iv_unTime.setRotate(false);

                        holder.ivPause.setClickable(false);
                        holder.iv_finish.setRotate(false);
                        holder.iv_finish.setVisibility(View.VISIBLE);
                        holder.iv_overTime.setVisibility(View.GONE);
                        holder.iv_unTime.setVisibility(View.GONE);
                    } else if ("1011".equals(dataList.get(position).status)||"1012".equals(dataList.get(position).status)){//进行中,接口异常都进行中

                        holder.iv_unTime.setRotate(false);
                        holder.tvUseTime.stop();

                        holder.ivPause.setVisibility(View.VISIBLE);
                        holder.ivPause.setBackgroundResource(R.mipmap.target_pause);

                    } else {
                        holder.ivPause.setBackgroundResource(R.mipmap.target_goon);
                        holder.iv_unTime.setRotate(false);
                    }

                    holder.tvPlanTime.setVisibility(View.INVISIBLE);
                    holder.roundProgressBar.setVisibility(View.INVISIBLE);

                }

            }

        }

        // Start, pause and continue all go through this icon. The row's status in dataList picks
        // the transition, and the shared status field is updated to match so the finish listener
        // sees it.
        holder.ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  //判断是否被督促
                  Date date = new Date(System.currentTimeMillis());

                  //没有被监督
                if (AddTargetActivity.overTime>date.getTime()){

                    // Compares against "" rather than TextUtils.isEmpty, so a null plantime counts
                    // as set here.
                    if (!"".equals(dataList.get(position).plantime)){//如果设置了目标

                        holder.iv_unTime.setVisibility(View.GONE);
                        holder.roundProgressBar.setVisibility(View.VISIBLE);

                        if ("1000".equals(dataList.get(position).status)){//如果状态为未开始
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);
                            downloadAsyn(holder.tvUseTime,holder.roundProgressBar,holder.iv_overTime);
                            startTime(holder.tvUseTime);//开始计时
                            holder.ivPause.setClickable(true);
                            // Argument order as used throughout: start time, end time, new status,
                            // pause milliseconds, resume time, position.
                            upTargetStatusInterface.updateTargetInfo(""+date.getTime(),"","1011","","",position);
                            status = "1011";
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u5f00\u59cb", Toast.LENGTH_SHORT).show();
                        }else if ("1012".equals(dataList.get(position).status)){//进行中—>暂停
                            holder.ivPause.setClickable(true);
                            holder.tvUseTime.stop();
                            holder.iv_overTime.setRotate(false);
                            holder.iv_unTime.setRotate(false);
                            // Read after stop(), so it captures the frozen chronometer value in
                            // milliseconds. startTime later resumes from it.
                            pauseTime = getChronometerSeconds(holder.tvUseTime);
                            upTargetStatusInterface.updateTargetInfo("","","1013",pauseTime,"",position);
                            status = "1013";
                            holder.ivPause.setBackgroundResource(R.mipmap.target_goon);
                            // Cancels the pending progress tick so the bar stops with the
                            // chronometer.
                            handler.removeCallbacksAndMessages(null);
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u6682\u505c", Toast.LENGTH_SHORT).show();
                        }else if ("1011".equals(dataList.get(position).status)){//无状态->暂停
                            holder.ivPause.setClickable(true);
                            holder.tvUseTime.stop();
                            if (holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(false);
                            }
                            holder.iv_overTime.setRotate(false);
                            pauseTime = getChronometerSeconds(holder.tvUseTime);
                            handler.removeCallbacksAndMessages(null);
                            upTargetStatusInterface.updateTargetInfo("","","1013",pauseTime,"",position);
                            status = "1013";
                            holder.ivPause.setBackgroundResource(R.mipmap.target_goon);
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u6682\u505c", Toast.LENGTH_SHORT).show();
                        }else if ("1013".equals(dataList.get(position).status)){//暂停->进行中
                            //继续
                            Date date2 = new Date(System.currentTimeMillis());
                            // For continue, pauseTime is re-read from the frozen chronometer
                            // before startTime, so counting resumes from the shown value rather
                            // than from zero.
                            downloadAsyn(holder.tvUseTime,holder.roundProgressBar,holder.iv_overTime);
                            pauseTime = getChronometerSeconds(holder.tvUseTime);
                            startTime(holder.tvUseTime);//开始计时
                            if (!holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(true);
                            }
                            holder.ivPause.setClickable(true);
                            // Only the resume moment is sent; the stored pause total stays
                            // untouched.
                            upTargetStatusInterface.updateTargetInfo("","","1012","",""+date2.getTime(),position);
                            status = "1012";
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u5f00\u59cb", Toast.LENGTH_SHORT).show();
                        }else {
                            //补充结束
                            holder.tvUseTime.stop();
                            if (holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(false);
                            }
                            holder.btnFinish.setClickable(false);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);                            holder.ivPause.setBackgroundResource(R.mipmap.target_start);
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                            holder.ivPause.setClickable(false);
                        }
                    }else {//只记录时间,卡片显示只有时间，没有进度
                        // Time-only targets have no progress bar, so no tick loop is started in
                        // this branch.
                        holder.roundProgressBar.setVisibility(View.INVISIBLE);
                        holder.iv_unTime.setVisibility(View.VISIBLE);
                        if ("1000".equals(dataList.get(position).status)){//如果状态为未开始
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                            holder.iv_unTime.setRotate(true);
                            holder.iv_unTime.setSpeed(40);
                            startTime(holder.tvUseTime);//开始计时
                            holder.ivPause.setClickable(true);
                            upTargetStatusInterface.updateTargetInfo(""+date.getTime(),"","1011","","",position);
                            status = "1011";
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u5f00\u59cb", Toast.LENGTH_SHORT).show();

                        }else if ("1012".equals(dataList.get(position).status)){//进行中->暂停
                            holder.ivPause.setClickable(true);
                            pauseTime = getChronometerSeconds(holder.tvUseTime);
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                            holder.tvUseTime.stop();
                            if (holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(false);
                            }
                            holder.iv_unTime.setRotate(false);
                            upTargetStatusInterface.updateTargetInfo("","","1013",pauseTime,"",position);
                            status = "1013";
                            holder.ivPause.setBackgroundResource(R.mipmap.target_goon);
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u6682\u505c", Toast.LENGTH_SHORT).show();
                        }else if ("1011".equals(dataList.get(position).status)){//无状态->暂停
                            holder.ivPause.setClickable(true);
                            holder.tvUseTime.stop();
                            if (holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(false);
                            }
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);                            pauseTime = getChronometerSeconds(holder.tvUseTime);
                            holder.iv_unTime.setRotate(false);
                            upTargetStatusInterface.updateTargetInfo("","","1013",pauseTime,"",position);
                            status = "1013";
                            holder.ivPause.setBackgroundResource(R.mipmap.target_goon);
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u6682\u505c", Toast.LENGTH_SHORT).show();
                        }else if ("1013".equals(dataList.get(position).status)){//暂停->进行中
                            //继续
                            Date date2 = new Date(System.currentTimeMillis());
                            pauseTime = getChronometerSeconds(holder.tvUseTime);
                            startTime(holder.tvUseTime);//开始计时
                            if (!holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(true);
                            }
                            holder.btnFinish.setClickable(true);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_button_pressed);
                            holder.iv_unTime.setRotate(true);
                            holder.iv_unTime.setSpeed(40);
                            holder.ivPause.setClickable(true);
                            upTargetStatusInterface.updateTargetInfo("","","1012","",""+date2.getTime(),position);
                            status = "1012";
                            holder.ivPause.setBackgroundResource(R.mipmap.target_pause);
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u5f00\u59cb", Toast.LENGTH_SHORT).show();
                        }else {
                            //补充结束
                            if (holder.iv_overTime.isRotating()){
                                holder.iv_overTime.setRotate(false);
                            }
                            holder.btnFinish.setClickable(false);
                            holder.btnFinish.setBackgroundResource(R.drawable.bg_target_unfinish_shape);
                            //Toast提示
                            Toast.makeText(mContext, "\u5c0f\u76ee\u6807\u5df2\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                            holder.iv_unTime.setRotate(false);
                            holder.ivPause.setBackgroundResource(R.mipmap.target_start);
                            holder.ivPause.setClickable(false);
                        }
                    }
                }else {//被监督

                    // Under supervision a click hides the pause icon instead of changing state.
                    holder.ivPause.setVisibility(View.GONE);

                }

                // Re-registered on every click so the finish dialog receives the status and
                // pauseTime just set above.
                final String clickStatus = status;
                final String clickPauseTime = pauseTime;
                pauseTime = null;
                holder.btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        Date date3 = new Date(System.currentTimeMillis());
                        if (TextUtils.isEmpty(dataList.get(position).uuid)){
                            ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u5c0f\u76ee\u6807",mContext);
                        }else {
                            // Uses the values captured when this listener was created, not the
                            // shared fields at click time.
                            popuWindow(v1,"\u786e\u5b9a\u7ed3\u675f\u5c0f\u76ee\u6807\u5417\uff1f",date3.getTime(),clickStatus,clickPauseTime,position);
                        }
                    }
                });

            }
        });


    }


    @Override
    public int getItemCount() {
        // One card per list entry; the list is used as given, not copied here.
        return dataList.size();
    }

    /**
     * Shows a full-screen confirm popup. On confirm it sends status "1014" with the given end
     * time, and only when status is "1013" forwards paus_time and resets pauseendtime to "0"
     * (ended while still paused). It then posts what = 1 to mHandler.
     * The clicked card's position is passed on.
     */
    public void popuWindow(View view,String text,long time,String status,String paus_time,final int position){

        // Inflated fresh on each call; the fields keep only the most recent popup.
        contentViewDelet = LayoutInflater.from(mContext).inflate(R.layout.delet_activity_pop,null);
        popupWindowDelet = new PopupWindow(contentViewDelet, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        Button btn_cancel = (Button) contentViewDelet.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) contentViewDelet.findViewById(R.id.btn_sure);
        TextView tv_content = (TextView) contentViewDelet.findViewById(R.id.tv_content);
        tv_content.setText(text);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDelet.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissed before the update so the dialog closes even if the callback is slow.
                popupWindowDelet.dismiss();

                if ("1013".equals(status)){//暂停过
                    upTargetStatusInterface.updateTargetInfo("",""+time,"1014",paus_time,"0",position);
                }else {//未暂停

                    upTargetStatusInterface.updateTargetInfo("",""+time,"1014","","",position);

                }
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);

            }
        });


        popupWindowDelet.setOutsideTouchable(true);
        popupWindowDelet.setFocusable(true);
        // Anchored on the clicked view's parent, so the view must already be attached to a parent.
        popupWindowDelet.showAtLocation(((View) view.getParent()), Gravity.CENTER, 0, 0);

        // Applies the outside-touch and focus flags to the popup that is already showing.
        popupWindowDelet.update();

    }

    /**
     * Holds the views of one card. Both the running card and the finished card live in the same
     * item layout, and binding toggles between them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private CardView unFinishCardView,finishCardView;//未结束target，已结束target；
        private TextView tvTitle,tvStatus,tvTargetTitle,tvPlanTime,tvFinishTime,tvName,tvContent,tvFinishPlanTime,tvFinishDate;
        private LinearLayout layout_target,layout_none;//有目标的布局，没有目标的布局
        private ImageView ivHeadPic,ivStatus,ivPause;
        private Chronometer tvUseTime;//计时器控件
        private RoundProgressBar roundProgressBar;//设置view
        private Button btnFinish;//结束按钮
        private RotateImageView iv_unTime,iv_overTime,iv_finish;//未开始，超时，已完成


        //初始化
        MyViewHolder(View itemView) {
            super(itemView);

            unFinishCardView = (CardView) itemView.findViewById(R.id.untarget_card);
            finishCardView = (CardView) itemView.findViewById(R.id.finishtarget_card);

            tvTargetTitle = (TextView) itemView.findViewById(R.id.target_title);
            layout_target = (LinearLayout) itemView.findViewById(R.id.layout_target);
            layout_none = (LinearLayout)itemView.findViewById(R.id.layout_none);
            tvPlanTime = (TextView) itemView.findViewById(R.id.plantime);
            tvFinishPlanTime = (TextView) itemView.findViewById(R.id.tv_plantime);
            tvFinishDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);

            ivHeadPic = (ImageView) itemView.findViewById(R.id.head_pic);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_text);

            tvFinishTime = (TextView)itemView.findViewById(R.id.tv_targettime);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvUseTime = (Chronometer) itemView.findViewById(R.id.usetime);
            roundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.arc_progress);
            // Ring stroke width for the progress bar, set once per holder.
            roundProgressBar.setRoundWidth(18);
            btnFinish = (Button) itemView.findViewById(R.id.btn_start);
            ivPause = (ImageView) itemView.findViewById(R.id.isPause);

            iv_unTime = (RotateImageView) itemView.findViewById(R.id.untime);
            iv_finish = (RotateImageView) itemView.findViewById(R.id.white_image);
            iv_overTime = (RotateImageView) itemView.findViewById(R.id.overtime);

        }

    }

    //使用通用秒表控件来获取UI上已经走过的秒数，毫秒单位
    public static String getChronometerSeconds(Chronometer ch) {
        String text = ch.getText().toString();
        String[] timeSeg = null;
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (text.length() == 8) {
            timeSeg = text.split(":");
            hour = Integer.parseInt(timeSeg[0]);
            minute = Integer.parseInt(timeSeg[1]);
            second = Integer.parseInt(timeSeg[2]);
            return String.valueOf(((hour * 3600) + (minute * 60) + second)*1000);
        }else if (text.length()==5){
            timeSeg = text.split(":");
            minute = Integer.parseInt(timeSeg[0]);
            second = Integer.parseInt(timeSeg[1]);
            return String.valueOf(((minute * 60) + second)*1000);
        }
        return String.valueOf(0);
    }

    /**
     * Adds one second to the shared detailTime at once, then checks again after 1000 ms. It
     * reschedules itself only while detailTime is below mTotalProgress. Once the plan is reached
     * it stops and spins the overtime icon.
     */
    private void downloadAsyn(final Chronometer useTime, final RoundProgressBar roundProgressBar, final RotateImageView iv_overTime){
        detailTime ++;
        // Only one tick loop runs at a time; a pending tick from an earlier start is dropped.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detailTime<mTotalProgress){
                    // The bar is fed the shared detailTime; only the loop of the most recently
                    // started row is running.
                    roundProgressBar.setProgress(detailTime);//设置进度
                    if (progress<mTotalProgress){
                        downloadAsyn(useTime,roundProgressBar,iv_overTime);//递归执行
                        useTime.setTextColor(Color.parseColor("#349ef7"));
                        roundProgressBar.setVisibility(View.VISIBLE);
                        iv_overTime.setVisibility(View.GONE);
                    }else {
                        useTime.setTextColor(Color.parseColor("#349ef7"));
                        roundProgressBar.setVisibility(View.INVISIBLE);
                        iv_overTime.setVisibility(View.VISIBLE);
                        iv_overTime.setRotate(true);
                        iv_overTime.setSpeed(40);
                    }
                }else {
                    useTime.setTextColor(Color.parseColor("#349ef7"));
                    roundProgressBar.setVisibility(View.INVISIBLE);
                    iv_overTime.setVisibility(View.VISIBLE);
                    iv_overTime.setRotate(true);
                    iv_overTime.setSpeed(40);
                }
            }
        }, 1000);
    }

    /**
     * Starts the chronometer so it reads the time already used instead of zero.
     */
    private void startTime(Chronometer tvUseTime){
        tvUseTime.setBase(SystemClock.elapsedRealtime());//计时器清零
        // Computed right after the base is set to now, so it is always 0 and the format becomes
        // "00:%s". An "MM:SS" value then shows as "00:MM:SS".
        int hour = (int) ((SystemClock.elapsedRealtime() - tvUseTime.getBase()) / 1000 / 60);
        tvUseTime.setFormat("0"+String.valueOf(hour)+":%s");
        // Each tick rewrites the text as HH:MM:SS so times past one hour keep the form that
        // getChronometerSeconds reads.
        tvUseTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long seconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                chronometer.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            }
        });
        // A non-null pauseTime, set by a continue click just before this call, takes priority over
        // detailTime. It is already in milliseconds, while detailTime is seconds and is multiplied
        // by 1000. Example: pauseTime "125000" starts the display at 00:02:05.
        if (pauseTime!=null){
            tvUseTime.setBase(SystemClock.elapsedRealtime()-Long.valueOf(pauseTime));
        }else {
            tvUseTime.setBase(SystemClock.elapsedRealtime()-detailTime*1000);
        }
        tvUseTime.start();//开始计时

    }

}
