/*
 * Shows one small target, lets the user start, pause, resume or end it, and keeps a local timer in
 * step with the server record. commonFunction reads the intent extras and a TargetBean, works out
 * the seconds already used from the stored start, pause and end stamps, and then picks the view
 * state from expiry, plan length and status. Clicks on the pause icon move the status from 1000 to
 * 1011, then between 1013 and 1012, and post each change through updateTargetInfo; the stop button
 * confirms in a popup and sends 1014. A Chronometer shows the elapsed text, while a one-second
 * Handler loop in downloadAsyn advances detailTime for the ring, and a pause stops both. A
 * "Target.broadcast.action" broadcast goes out after each pause-icon click, on confirmed end, and
 * on destroy.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.weight.RoundProgressBar;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;
import com.zcy.rotateimageview.RotateImageView;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * 分配/完成小目标
 *
 * */
public class AddTargetDetailActivity extends CommonBaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout_back;
    private Button btn_start;
    private TextView tvTargetTime;
    private TextView tvTargetTitle;
    private ImageView ivIsPause;
    private Chronometer useTime;
    private RoundProgressBar roundProgressBar;
    private RotateImageView iv_overTime;
    private RotateImageView iv_unTime;
    /**
     * Deadline as epoch milliseconds, parsed from the "overtime" extra; a target counts as expired
     * once the current time is not below it.
     */
    private long overTime;
    /**
     * Used time from the "usetime" extra; it becomes detailTime, in seconds, only when the target
     * has expired.
     */
    private int targetOverTime;
    private RotateImageView iv_finish;
    private static String id;
    private static int progress;
    /**
     * Current status code, held on the class rather than the instance, so a second instance of
     * this screen reads and overwrites the same value; clicks and the end popup branch on it.
     */
    private static String status;
    private String targetId;
    private String targetTime;
    private String targetTitle;
    /**
     * Planned length in seconds, also the ring maximum; it stays 100 when the bean has no
     * plantime.
     */
    private int mTotalProgress = 100;
    /**
     * Cumulative used milliseconds read from the chronometer text at the last pause in this
     * instance; it is null until the first pause, and then startTime falls back to detailTime.
     */
    private String pauseTime;
    private static String uuid;
    private static String time;
    private static String startTime;
    private static String endTime;
    private int roateAllTime = 0;
    private int roateUseTime = 0;
    private int mCurrentProgress = 0;
    long flag = 1000;
    /**
     * Seconds used so far; commonFunction derives it and downloadAsyn raises it by one each second
     * while the ring is running.
     */
    private int detailTime;
    private static int FLAG;
    private TargetBean itemBean;
    List<TargetBean> bean;
    private static boolean isRuning = false;
    private boolean weatherMove;
    private static Set<SwipeListLayout> sets = new HashSet<>();
    /**
     * Main-thread handler that only hosts the downloadAsyn loop, so
     * removeCallbacksAndMessages(null) on it stops just that loop.
     */
    private Handler handler = new Handler();
    private PopupWindow popupWindowDelet;
    private View contentViewDelet;
    private View contentViewFinish;
    private PopupWindow popupWindowFinish;

    /**
     * Binds the views; setRoundWidth(18) sets the ring thickness before any progress is drawn.
     */
    @Override
    protected void commonInitView(View view) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        btn_start = (Button) findViewById(R.id.btn_start);//停止按钮
        tvTargetTime = (TextView) findViewById(R.id.alltime);
        tvTargetTitle = (TextView) findViewById(R.id.target_title);
        useTime = (Chronometer) findViewById(R.id.usetime);
        ivIsPause = (ImageView) findViewById(R.id.isPause);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.arc_progress);
        roundProgressBar.setRoundWidth(18);
        iv_overTime = (RotateImageView) findViewById(R.id.overtime);
        iv_unTime = (RotateImageView) findViewById(R.id.untime);  //无时间的小目标用这个
        iv_finish = (RotateImageView) findViewById(R.id.white_image);


    }

    /**
     * Builds the whole initial state. First it derives detailTime from the bean's stamps, then the
     * ring maximum from plantime, and then it shows views and starts or stops the timers according
     * to expiry, whether a plan exists, and status.
     */
    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText("小目标");

        layout_back.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        ivIsPause.setOnClickListener(this);
        id = getIntent().getStringExtra("uuid");
        targetId = getIntent().getStringExtra("uuid");
        targetTime = getIntent().getStringExtra("alltime");
        targetTitle = getIntent().getStringExtra("title");

        // The overtime and usetime extras must be numeric strings, otherwise Long.valueOf or
        // Integer.parseInt throws and the screen fails to open.
        overTime = Long.valueOf(getIntent().getStringExtra("overtime"));  //结束时间
        targetOverTime = Integer.parseInt(getIntent().getStringExtra("usetime"));
        Date date = new Date(System.currentTimeMillis());

        itemBean = (TargetBean) getIntent().getSerializableExtra("bean");
        // Before the deadline, used time comes from stamps. A pausetime of "0" means the target
        // was never paused, so starttime is the only anchor.
        if (overTime > date.getTime()) {
            //进行中

            if ("0".equals(itemBean.pausetime)) {

                //从未开始
                if ("1000".equals(itemBean.status)) {
                    // Status 1000 has never started, so no time is used.
                    detailTime = 0;

                    //已完成
                } else if ("1014".equals(itemBean.status)) {

                    // Finished without a pause: endtime minus starttime in milliseconds, then
                    // divided by 1000. For example, 1090000 minus 1000000 gives 90. The difference
                    // must fit in an int or Integer.valueOf throws.
                    BigInteger end = new BigInteger(itemBean.starttime);

                    detailTime = Integer.valueOf(String.valueOf(new BigInteger(itemBean.endtime).subtract(end))).intValue() / 1000;


                } else {
                    // Running and never paused: time from start to now. Started 45000 ms ago gives
                    // 45.
                    detailTime = (int) ((date.getTime()-Long.valueOf(itemBean.starttime)) / 1000);
                }
            } else {
                // Paused at least once: pausetime holds the cumulative used milliseconds at the
                // last pause, and pauseendtime holds the instant of the resume.
                if("1013".equals(itemBean.status)||"1014".equals(itemBean.status)){

                    if("1013".equals(itemBean.status)){
                        // Still paused, so only the stored total counts: 90000 gives 90.
                        detailTime = Integer.valueOf(itemBean.pausetime) /1000;
                    }else if("1014".equals(itemBean.status)){
                        // Finished after a pause: stored time plus the run from resume to end. For
                        // example, 60000 + 30000 gives 90. A pauseendtime of "0" means it ended
                        // while still paused, so only the stored time counts.
                        detailTime = (Integer.valueOf(itemBean.pausetime) +(int)(Long.valueOf(itemBean.endtime)-Long.valueOf("0".equals(itemBean.pauseendtime) ? itemBean.endtime : itemBean.pauseendtime)))/1000;
                    }else{
                        detailTime = (int) ((Integer.valueOf(itemBean.pausetime) + (date.getTime() - Long.valueOf(itemBean.pauseendtime))) / 1000);
                    }

                }else{
                    // Running after a resume: stored total plus the time since the resume. 60000
                    // plus 30000 ms since pauseendtime gives 90.
                    detailTime = (Integer.valueOf(itemBean.pausetime) + (int) (date.getTime() - Long.valueOf(itemBean.pauseendtime))) / 1000;
                }
            }

        } else {
            // Past the deadline, the pause icon stops responding and the passed-in used time is
            // shown as is.
            ivIsPause.setClickable(false);
            //过期
            detailTime = targetOverTime;
        }

        // True only when detailTime is 0, which leaves the ring at its default progress.
        if ("0".equals("" + detailTime)) {
            useTime.setText("00:00:00");
        } else {
            long time = Long.valueOf(detailTime);

            // DateUtils.change turns the seconds into the display text. The local flag and time
            // shadow the fields of the same names.
            String flag= DateUtils.change((int)time);

            useTime.setText("" + flag);


            // Ring progress is in seconds, which matches mTotalProgress as the maximum set below.
            roundProgressBar.setProgress(detailTime);

        }

        status = itemBean.status;


        // Maps the plan label to seconds. A null or empty plantime skips this block, so the ring
        // keeps its default maximum.
        if (!TextUtils.isEmpty(itemBean.plantime)) {
            if ("1min".equals(itemBean.plantime)) {
                mTotalProgress = 60;

            } else if ("5min".equals(itemBean.plantime)) {
                mTotalProgress = 300;
            } else if ("10min".equals(itemBean.plantime)) {

                mTotalProgress = 600;
            } else if ("30min".equals(itemBean.plantime)) {
                mTotalProgress = 1800;

            } else if ("1hour".equals(itemBean.plantime)) {
                mTotalProgress = 3600;

            } else {
                // Any label not listed above, not only a two-hour one, maps to 7200 seconds.
                mTotalProgress = 7200;

            }
            roundProgressBar.setMax(mTotalProgress);
        }

        // Every visibility and timer decision below runs only when the bean has a title; with an
        // empty title the layout defaults stay.
        if (!TextUtils.isEmpty(itemBean.title)) {
            // Compares the plan in milliseconds with the elapsed milliseconds parsed from the text
            // just set. For a 60 s plan and "00:01:30", 60000 is not above 90000, so the text
            // turns green; any text that is not 5 or 8 characters parses as 0 and stays white.
            if (mTotalProgress * 1000 > Integer.valueOf(getChronometerSeconds(useTime)).intValue()) {
                useTime.setTextColor(Color.parseColor("#ffffff"));
            } else {
                useTime.setTextColor(Color.parseColor("#17ff17"));
            }

            tvTargetTitle.setVisibility(View.VISIBLE);
            tvTargetTitle.setText("" + itemBean.title);
            iv_unTime.setVisibility(View.GONE);
            iv_finish.setVisibility(View.GONE);
            tvTargetTitle.setVisibility(View.VISIBLE);

            // Not yet expired and with a plan length: the ring is used, and the branch is chosen
            // by status.
            if (overTime > date.getTime()) {
                if (!TextUtils.isEmpty(itemBean.plantime)) {
                    tvTargetTime.setVisibility(View.VISIBLE);
                    tvTargetTime.setText("目标:" + itemBean.plantime);
                    roundProgressBar.setVisibility(View.VISIBLE);
                    // Not started: the icon offers start, the stop button is hidden, and no timer
                    // runs until the pause icon is clicked.
                    if ("1000".equals(status)) {
                        ivIsPause.setBackgroundResource(R.mipmap.target_start);
                        btn_start.setVisibility(View.GONE);

                        iv_finish.setRotate(false);
                        useTime.stop();
                        roundProgressBar.setVisibility(View.VISIBLE);

                    } else if ("1011".equals(status) || "1012".equals(status)) {


                        // Running and still under the plan: the ring keeps ticking through
                        // downloadAsyn, and startTime restarts the chronometer from detailTime,
                        // since pauseTime is still null here.
                        if (mTotalProgress * 1000 > Integer.valueOf(getChronometerSeconds(useTime)).intValue()) {
                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            btn_start.setVisibility(View.VISIBLE);

                            roundProgressBar.setVisibility(View.VISIBLE);
                            iv_unTime.setVisibility(View.GONE);
                            iv_overTime.setVisibility(View.GONE);
                            iv_finish.setVisibility(View.GONE);
                            downloadAsyn();
                            startTime();

                        } else {


                            // Running past the plan: only the chronometer restarts; the ring is
                            // hidden and the spinning overtime image replaces it.
                            startTime();
                            iv_unTime.setVisibility(View.GONE);
                            iv_overTime.setVisibility(View.VISIBLE);
                            iv_overTime.setSpeed(40);
                            iv_overTime.setRotate(true);
                            iv_finish.setVisibility(View.GONE);

                            roundProgressBar.setVisibility(View.INVISIBLE);
                            btn_start.setVisibility(View.VISIBLE);
                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                        }

                    } else if ("1013".equals(status)) {

                        // Paused: the ring shows if still under the plan, otherwise the overtime
                        // image shows, and the icon offers resume; neither timer runs.
                        if (mTotalProgress * 1000 > Integer.valueOf(getChronometerSeconds(useTime)).intValue()) {
                            roundProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            roundProgressBar.setVisibility(View.GONE);
                            iv_overTime.setVisibility(View.VISIBLE);


                        }
                        ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                        btn_start.setVisibility(View.VISIBLE);
                        iv_unTime.setVisibility(View.GONE);
                        iv_finish.setRotate(false);
                        useTime.stop();
                    } else {
                        // Finished: detailTime and mTotalProgress are both in seconds. 40 against
                        // 60 shows the finish image, and 70 against 60 shows the overtime image;
                        // in both cases the pause icon is locked.
                        if (detailTime < mTotalProgress) {
                            btn_start.setVisibility(View.GONE);
                            roundProgressBar.setVisibility(View.INVISIBLE);
                            iv_finish.setRotate(false);
                            ivIsPause.setClickable(false);
                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            iv_finish.setVisibility(View.VISIBLE);
                            iv_unTime.setVisibility(View.GONE);
                            useTime.stop();
                        } else {
                            btn_start.setVisibility(View.GONE);
                            ivIsPause.setClickable(false);
                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            roundProgressBar.setVisibility(View.INVISIBLE);
                            iv_finish.setRotate(false);
                            iv_overTime.setVisibility(View.VISIBLE);
                            iv_finish.setVisibility(View.GONE);
                            iv_unTime.setVisibility(View.GONE);
                            useTime.stop();
                        }
                        //使用户无法操作
                    }
                    //未过来时间的 无目标
                } else {
                    // Not expired and without a plan: the untimed spinner replaces the ring, and
                    // only the chronometer tracks time.
                    iv_unTime.setVisibility(View.VISIBLE);

                    if ("1014".equals(itemBean.status)) {
                        ivIsPause.setBackgroundResource(R.mipmap.target_start);
                        iv_unTime.setRotate(false);
                        ivIsPause.setClickable(false);
                        iv_finish.setVisibility(View.VISIBLE);
                        btn_start.setVisibility(View.GONE);
                        useTime.stop();
                    } else if (!"1011".equals(itemBean.status) && !"1012".equals(itemBean.status)) {
                        // 1013 offers resume with the stop button visible; any other status that
                        // is neither running nor finished, such as 1000, offers start with the
                        // stop button hidden.
                        if ("1013".equals(itemBean.status)) {
                            btn_start.setVisibility(View.VISIBLE);

                            ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                            iv_unTime.setRotate(false);
                        } else {
                            btn_start.setVisibility(View.GONE);
                            ivIsPause.setBackgroundResource(R.mipmap.target_start);
                            iv_unTime.setRotate(false);
                        }

                    } else {
                        // Running untimed: the spinner turns and the chronometer restarts from
                        // detailTime.
                        iv_unTime.setRotate(true);
                        iv_unTime.setSpeed(40);
                        startTime();
                        btn_start.setVisibility(View.VISIBLE);
                        ivIsPause.setVisibility(View.VISIBLE);
                        ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                    }
                    tvTargetTime.setVisibility(View.INVISIBLE);
                    roundProgressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                //过期，不可操作
                useTime.stop();
                // Expired: whatever the status, no timer runs, the stop button is hidden, and the
                // pause icon no longer responds.
                btn_start.setVisibility(View.GONE);
                ivIsPause.setClickable(false);
                ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                iv_finish.setVisibility(View.VISIBLE);
                iv_overTime.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemBean.plantime)) {
                    tvTargetTime.setVisibility(View.VISIBLE);
                    tvTargetTime.setText("目标:" + itemBean.plantime);
                    roundProgressBar.setVisibility(View.VISIBLE);
                    if ("1000".equals(status)) {
                        iv_finish.setRotate(false);
                        useTime.stop();
                    } else if ("1011".equals(status) || "1012".equals(status)) {

                        iv_unTime.setVisibility(View.GONE);

                        iv_overTime.setVisibility(View.GONE);

                        useTime.stop();
                    } else if ("1013".equals(status)) {
                        iv_unTime.setVisibility(View.GONE);

                        iv_finish.setRotate(false);
                        useTime.stop();
                    } else {
                        iv_finish.setRotate(false);
                        iv_finish.setVisibility(View.GONE);
                        iv_unTime.setVisibility(View.GONE);
                        iv_overTime.setVisibility(View.GONE);
                        useTime.stop();
                    }
                } else {
                    // Expired without a plan: the untimed image replaces the ring, and only the
                    // icon and the images change per status.
                    iv_unTime.setVisibility(View.VISIBLE);
                    if ("1014".equals(itemBean.status)) {
                        ivIsPause.setBackgroundResource(R.mipmap.target_start);
                        iv_unTime.setRotate(false);
                        ivIsPause.setClickable(false);
                        iv_finish.setRotate(false);
                        iv_finish.setVisibility(View.VISIBLE);
                        iv_overTime.setVisibility(View.GONE);
                        iv_unTime.setVisibility(View.GONE);
                    } else if ("1011".equals(itemBean.status) || "1012".equals(itemBean.status)) {
                        iv_unTime.setRotate(false);
                        useTime.stop();
                        ivIsPause.setVisibility(View.VISIBLE);
                        ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                    } else {
                        ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                        iv_unTime.setRotate(false);
                    }

                    tvTargetTime.setVisibility(View.INVISIBLE);
                    roundProgressBar.setVisibility(View.INVISIBLE);


                }

            }

        }


    }


    /**
     * One step of the ring loop. It raises detailTime now, and one second later shows it, then
     * calls itself again while detailTime is below the plan, so detailTime grows by one per second
     * until it reaches mTotalProgress or the handler is cleared.
     */
    private void downloadAsyn() {

        // Raised before the delay, so after the one-second wait the ring shows the value for that
        // second.
        detailTime++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // With a 60 s plan and detailTime 58: the increment gives 59, which is shown and
                // schedules again; the next increment gives 60, so this test fails, the overtime
                // view appears, and the loop ends.
                if (detailTime < mTotalProgress) {
                    roundProgressBar.setProgress(detailTime);
                    if (progress < mTotalProgress) {
                        downloadAsyn();
                        useTime.setTextColor(Color.parseColor("#ffffff"));
                        roundProgressBar.setVisibility(View.VISIBLE);
                        iv_overTime.setVisibility(View.GONE);
                    } else {

                        useTime.setTextColor(Color.parseColor("#17ff17"));
                        roundProgressBar.setVisibility(View.INVISIBLE);
                        iv_overTime.setVisibility(View.VISIBLE);
                        iv_overTime.setRotate(true);
                        iv_overTime.setSpeed(40);

                    }
                } else {
                    // Reaching the plan ends the loop here, since nothing reschedules it; green
                    // text and the spinning overtime image mark the overrun.
                    useTime.setTextColor(Color.parseColor("#17ff17"));
                    roundProgressBar.setVisibility(View.INVISIBLE);
                    iv_overTime.setVisibility(View.VISIBLE);
                    iv_overTime.setRotate(true);
                    iv_overTime.setSpeed(40);
                }
            }
        }, 1000);


    }


    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {
    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_add_target_detail;

    }

    /**
     * Handles back, the stop button and the pause icon. Each status change is applied to the views
     * first and then posted through updateTargetInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_base_back:

                finish();
                break;
            case R.id.btn_start:
                // The end time is taken when the stop button is pressed, not when the popup is
                // confirmed, and it is passed into popuWindow as the endtime to send.
                Date date2 = new Date(System.currentTimeMillis());
                if (TextUtils.isEmpty(itemBean.uuid)) {
                //当前没有小目标
                ToastUtils.show("请先选择小目标", this);
            } else {
                //当前有小目标
                popuWindow(v, "确定结束小目标吗？", date2.getTime());

            }

                break;
            case R.id.isPause:
                Date date = new Date(System.currentTimeMillis());
                // The icon only changes state before the deadline; after it, the icon is hidden.
                if (overTime > date.getTime()) {

                    // Only an exact empty string selects the untimed branch, so a null plantime
                    // takes the timed branch here.
                    if (!"".equals(itemBean.plantime)) {
                        iv_unTime.setVisibility(View.GONE);
                        roundProgressBar.setVisibility(View.VISIBLE);
                        // First start: status becomes 1011, both timers run from detailTime, and
                        // the start instant is sent as starttime.
                        if ("1000".equals(status)) {
                            //开始
                            status = "1011";

                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            downloadAsyn();
                            startTime();
                            ivIsPause.setClickable(true);
                            updateTargetInfo("" + date.getTime(), "", "1011", "", "");
                            btn_start.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "小目标已开始", Toast.LENGTH_SHORT).show();
                        } else if ("1012".equals(status)) {
                            ivIsPause.setClickable(true);
                            //暂停
                            status = "1013";
                            useTime.stop();
                            if (iv_overTime.isRotating()) {
                                iv_overTime.setRotate(false);
                            }

                            // Reads the cumulative used milliseconds before the request, so the
                            // server's pausetime matches the frozen chronometer. For example,
                            // "00:01:30" gives "90000".
                            pauseTime = getChronometerSeconds(useTime);
                            updateTargetInfo("", "", "1013", pauseTime, "");
                            ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                            // Stops the pending ring step; without this the loop would keep
                            // raising detailTime while paused.
                            handler.removeCallbacksAndMessages(null);
                            btn_start.setVisibility(View.VISIBLE);


                            Toast.makeText(mContext, "小目标已暂停", Toast.LENGTH_SHORT).show();
                        } else if ("1011".equals(status)) {
                            ivIsPause.setClickable(true);
                            //又按一次暂停
                            status = "1013";
                            useTime.stop();

                            if (iv_overTime.isRotating()) {
                                iv_overTime.setRotate(false);
                            }
                            iv_overTime.setRotate(false);
                            pauseTime = getChronometerSeconds(useTime);
                            handler.removeCallbacksAndMessages(null);
                            updateTargetInfo("", "", "1013", pauseTime, "");
                            ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                            btn_start.setVisibility(View.VISIBLE);

                            Toast.makeText(mContext, "小目标已暂停", Toast.LENGTH_SHORT).show();
                        } else if ("1013".equals(status)) {
                            // Resume: status becomes 1012. startTime offsets the chronometer base
                            // by pauseTime so the display continues from the total, and the
                            // request sends the resume instant as pauseendtime.
                            status = "1012";
                            downloadAsyn();
                            startTime();
                            if (!iv_overTime.isRotating()) {
                                iv_overTime.setRotate(true);
                            }
                            ivIsPause.setClickable(true);
                            updateTargetInfo("", "", "1012", "", "" + date.getTime());
                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            btn_start.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "小目标已开始", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other status, in practice 1014, only locks the icon and stops
                            // the timers; nothing is sent to the server.
                            useTime.stop();
                            if (iv_overTime.isRotating()) {
                                iv_overTime.setRotate(false);
                            }
                            btn_start.setVisibility(View.GONE);
                            ivIsPause.setBackgroundResource(R.mipmap.target_start);
                            ivIsPause.setClickable(false);
                            Toast.makeText(this, "小目标已完成", Toast.LENGTH_SHORT).show();


                        }
                    } else {
                        // Untimed clicks mirror the timed ones but never start downloadAsyn, so
                        // detailTime does not advance and only the chronometer and spinner move.
                        roundProgressBar.setVisibility(View.INVISIBLE);
                        iv_unTime.setVisibility(View.VISIBLE);
                        if ("1000".equals(status)) {
                            //开始
                            status = "1011";

                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            btn_start.setVisibility(View.VISIBLE);
                            iv_unTime.setRotate(true);
                            iv_unTime.setSpeed(40);
                            startTime();
                            ivIsPause.setClickable(true);
                            updateTargetInfo("" + date.getTime(), "", "1011", "", "");
                            Toast.makeText(mContext, "小目标已开始", Toast.LENGTH_SHORT).show();
                        } else if ("1012".equals(status)) {
                            ivIsPause.setClickable(true);
                            //暂停
                            status = "1013";

                            pauseTime = getChronometerSeconds(useTime);
                            btn_start.setVisibility(View.VISIBLE);
                            useTime.stop();
                            if (iv_overTime.isRotating()) {
                                iv_overTime.setRotate(false);
                            }
                            iv_unTime.setRotate(false);
                            updateTargetInfo("", "", "1013", pauseTime, "");
                            ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                            Toast.makeText(mContext, "小目标已暂停", Toast.LENGTH_SHORT).show();
                        } else if ("1011".equals(status)) {
                            ivIsPause.setClickable(true);
                            //又按一次暂停
                            status = "1013";
                            useTime.stop();

                            if (iv_overTime.isRotating()) {
                                iv_overTime.setRotate(false);
                            }
                            btn_start.setVisibility(View.VISIBLE);
                            pauseTime = getChronometerSeconds(useTime);
                            iv_unTime.setRotate(false);
                            updateTargetInfo("", "", "1013", pauseTime, "");
                            ivIsPause.setBackgroundResource(R.mipmap.target_goon);
                            Toast.makeText(mContext, "小目标已暂停", Toast.LENGTH_SHORT).show();

                        } else if ("1013".equals(status)) {
                            status = "1012";
                            startTime();
                            if (!iv_overTime.isRotating()) {
                                iv_overTime.setRotate(true);
                            }

                            btn_start.setVisibility(View.VISIBLE);
                            iv_unTime.setRotate(true);
                            iv_unTime.setSpeed(40);
                            ivIsPause.setClickable(true);
                            updateTargetInfo("", "", "1012", "", "" + date.getTime());
                            ivIsPause.setBackgroundResource(R.mipmap.target_pause);
                            Toast.makeText(mContext, "小目标已开始", Toast.LENGTH_SHORT).show();
                        } else {
                            if (iv_overTime.isRotating()) {
                                iv_overTime.setRotate(false);
                            }
                            btn_start.setVisibility(View.GONE);
                            Toast.makeText(this, "小目标已完成", Toast.LENGTH_SHORT).show();
                            iv_unTime.setRotate(false);
                            ivIsPause.setBackgroundResource(R.mipmap.target_start);
                            ivIsPause.setClickable(false);

                        }
                    }
                } else {
                    // After the deadline the icon is hidden instead of acting; the broadcast below
                    // is still sent.
                    ivIsPause.setVisibility(View.GONE);
                }

                // Sent after every pause-icon click, whichever branch ran, so listeners can
                // refresh their target lists.
                Intent intent = new Intent("Target.broadcast.action");
                sendBroadcast(intent);

                break;


        }

    }

    /**
     * Broadcasts again when the screen is destroyed, so listeners refresh even if the user only
     * went back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent("Target.broadcast.action");

        sendBroadcast(intent);


    }


    /**
     * Shared callback for every update request. Success only calls the loading helper's
     * closeFunction and ignores the response body.
     */
    OkhttpCommonCallBack okhttpCommonCallBackUpdate = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object response) {

            CommonLoadingUtils.getInstance().closeFunction();


        }

        @Override
        public void onFaile(Object error) {

            // Assumes the error object is an OkhttpException and shows its exception text as a
            // toast; the local status is not rolled back.
            ToastUtils.show(((OkhttpException) error).exception, AddTargetDetailActivity.this);

        }
    };

    /**
     * Posts one status change for the bean's uuid. Callers pass empty strings for the stamps that
     * do not change: start sends starttime, pause sends pausetime, resume sends pauseendtime, and
     * end sends endtime.
     */
    public void updateTargetInfo(String starttime, String endtime, String status, String pausetime, String pauseendtime) {
        // ConcurrentHashMap rejects null values, so itemBean.uuid and every argument must be
        // non-null, or put throws a NullPointerException.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uuid", itemBean.uuid);
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("status", status);
        params.put("pausetime", pausetime);
        params.put("pauseendtime", pauseendtime);
        OkhttpCommonClient.sentPostRequest(CommonUrl.UPDATE_SMALL_TARGET_INFO_URL, params, okhttpCommonCallBackUpdate);

    }


    /**
     * Restarts the chronometer so it shows total used time. Its base is moved back by the time
     * already used, so that a later reading of its text gives the cumulative total.
     */
    private void startTime() {
        useTime.setBase(SystemClock.elapsedRealtime());
        // Computed immediately after setBase, so the difference is close to zero and the format
        // prefix ends up as "00:".
        int hour = (int) ((SystemClock.elapsedRealtime() - useTime.getBase()) / 1000 / 60);
        useTime.setFormat("0" + String.valueOf(hour) + ":%s");
        // Rewrites the text on each tick as HH:MM:SS, the eight-character form
        // getChronometerSeconds parses. For example, 3725 seconds gives 01:02:05.
        useTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long seconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                chronometer.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            }
        });
        // pauseTime is already in milliseconds and wins when set; otherwise detailTime in seconds
        // is scaled. For example, a pauseTime of "90000" makes the display start at 00:01:30.
        if (pauseTime != null) {
            useTime.setBase(SystemClock.elapsedRealtime() - (Long.valueOf(pauseTime)));
        } else {
            useTime.setBase(SystemClock.elapsedRealtime() - detailTime * 1000);
        }


        useTime.start();

    }


    //读取chromometer的时间，转换成毫秒
    public static String getChronometerSeconds(Chronometer ch) {
        // Returns milliseconds, not seconds, parsed from the displayed text. "01:02:05" gives 3725
        // s, so "3725000"; "02:05" gives "125000"; any other length gives "0", and a non-numeric
        // part throws.
        String time = ch.getText().toString();
        if (time.length() == 8) {
            String[] token = time.split(":");
            int seconds = Integer.parseInt(token[0]) * 60 * 60 + Integer.parseInt(token[1]) * 60 + Integer.parseInt(token[2]);
            return String.valueOf(seconds * 1000);
        } else if (time.length() == 5) {
            String[] token = time.split(":");
            int seconds = Integer.parseInt(token[0]) * 60 + Integer.parseInt(token[1]);
            return String.valueOf(seconds * 1000);
        } else {
            return String.valueOf(0);
        }
    }


    /**
     * Shows a full-screen confirm popup over the clicked view's parent. Each call inflates a new
     * view and replaces both popup fields.
     */
    public void popuWindow(View v, String content, final long time) {

        contentViewDelet = LayoutInflater.from(mContext).inflate(R.layout.delet_activity_pop, null);
        popupWindowDelet = new PopupWindow(contentViewDelet,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button button_cancel = (Button) contentViewDelet.findViewById(R.id.btn_cancel);
        Button button_sure = (Button) contentViewDelet.findViewById(R.id.btn_sure);
        TextView tv_content = (TextView) contentViewDelet.findViewById(R.id.tv_content);
        tv_content.setText(content);
        //否
        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowDelet.dismiss();
            }
        });
        //是
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first so the popup does not outlive the activity, since finish follows
                // in the same handler.
                popupWindowDelet.dismiss();
                // The server is told first, then the broadcast is sent and the screen closes. The
                // update request is not awaited. Ending while paused resets pauseendtime to "0",
                // so only the stored pausetime counts as used time.
                updateTargetInfo("", "" + time, "1014", "", "1013".equals(status) ? "0" : "");
                Intent intent = new Intent("Target.broadcast.action");

                sendBroadcast(intent);

                finish();

            }
        });
        // Together with setFocusable(true), a touch outside the content or the back key dismisses
        // the popup without ending the target.
        popupWindowDelet.setOutsideTouchable(true);//点击消失
        popupWindowDelet.setFocusable(true);
        // Centered on the parent of the clicked button with no offset; update applies the flags
        // set above to the popup already shown.
        popupWindowDelet.showAtLocation(((View) v.getParent()), Gravity.CENTER, 0, 0);//点击按钮的父组件的位置
        popupWindowDelet.update();
    }


}
