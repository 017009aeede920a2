/*
 * Binds a list of TargetBean records into swipeable list rows. For each row it works out a status
 * label, colour and icon, plus an elapsed time in whole seconds, from millisecond timestamp
 * strings, the row's status code and the deadline passed to the constructor. The seconds value is
 * written to tv_time, and a formatted copy goes to the usetime view. Tapping a row reads that
 * tv_time text back and opens AddTargetDetailActivity with it. The delete button opens a
 * confirmation popup, which calls the activity's delete callback, removes the item from the shared
 * list and refreshes the adapter.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.student.fragment.home.AddTargetDetailActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.TargetListActivity;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class TargetListDetailAdapter extends BaseAdapter {
    /**
     * The same List object the caller passed in, held by reference, so removing an item in
     * popuWindow also changes the caller's list.
     */
    private List<TargetBean> list = null;
    private Context context = null;
    private LayoutInflater inflater  = null;

    /**
     * Deadline in epoch milliseconds; when it is 0 every row only gets tv_time set to "0", and the
     * status text, icon and usetime are not set by getView.
     */
    private long overTime;
    /**
     * Recomputed on each getView as overTime plus 30 minutes and sent to the detail screen as the
     * "overtime" extra.
     */
    private long overTimes;
    private TargetListActivity.DeletTargetInterface mInterface;

     /**
      * Replaced with a new popup and content view on every popuWindow call; the click listeners
      * dismiss whichever popup is stored here at the time they run.
      */
     private PopupWindow popupWindowDelet;
     private View contentViewDelet;
     /**
      * Scratch field holding the seconds figure last computed by getView; each branch writes it to
      * tv_time right away.
      */
     private int detailTime;

    public TargetListDetailAdapter(List<TargetBean> list, TargetListActivity.DeletTargetInterface Interface, Context context, long overTime) {
        this.list = list;
        this.context = context;
        this.overTime = overTime;
        mInterface = Interface;
        inflater  = LayoutInflater.from(context);
    }


    /**
     * Reads the live list size, so it drops by one after a confirmed delete and
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across deletions.
        return i;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Standard holder reuse: inflate and look up the child views only for a new row, otherwise
        // take the holder stored in the recycled view's tag.
        ViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new ViewHolder();
            //加载item布局
            view = inflater.inflate(R.layout.target_list_detail_item_adapter, null);
            //获取item布局的控件
            viewHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            viewHolder.tvTarget_name = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.swipeListLayout = (SwipeListLayout) view.findViewById(R.id.sll_main);
            viewHolder.tvTarget_alltime = (TextView) view.findViewById(R.id.targettime);
            viewHolder.iv_status = (ImageView) view.findViewById(R.id.target_image);
            viewHolder.tvTarget_usetime = (TextView) view.findViewById(R.id.usetime);
            viewHolder.tvTarget_status = (TextView) view.findViewById(R.id.target_status);
            viewHolder.tvTarget = (TextView) view.findViewById((R.id.tv_target));
            viewHolder.layout_target = (LinearLayout) view.findViewById(R.id.layout_target);
            viewHolder.tvDelet = (TextView) view.findViewById(R.id.tv_delet);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // Captured as final so the click listeners below use this bind's item.
        final TargetBean itemBean = list.get(position);
        viewHolder.tvTarget_name.setText(itemBean.title);
        // The current time in ms is captured once per bind, and every "running" duration below is
        // measured against it.
        Date date = new Date(System.currentTimeMillis());
        long ms = date.getTime();
        // Example: overTime 1,000,000 gives overTimes 1,000,000 + 1,800,000 = 2,800,000.
        overTimes = overTime + 30 * 60 * 1000;

        // An empty or null plantime means no planned length, so the plan label and plan-length
        // views are hidden.
        if(TextUtils.isEmpty(itemBean.plantime)){
            viewHolder.tvTarget.setVisibility(View.GONE);
            viewHolder.tvTarget_alltime.setVisibility(View.GONE);
            //1014：成功 已达标
            if(overTime == 0){
                viewHolder.tv_time.setText("0");
            }else{
                // Inside the window (now before deadline plus 30 minutes) the status comes from
                // the status code; otherwise the else branch judges only success or failure.
                if(overTimes > ms){
                    if("1000".equals(itemBean.status)){
                        viewHolder.tvTarget_status.setText("未开始");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#878787"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_unstart);
                    }else if("1012".equals(itemBean.status)){
                        //进行中
                        long getstarttime = Long.valueOf(itemBean.starttime);
                        viewHolder.tvTarget_status.setText("进行中");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#25c7d8"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_ing);
                    }else if("1011".equals(itemBean.status)){
                        //进行中
                        long getstarttime = Long.valueOf(itemBean.starttime);
                        viewHolder.tvTarget_status.setText("进行中");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#25c7d8"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_ing);

                    }else if("1013".equals(itemBean.status)){
                        // Long.valueOf throws NumberFormatException if starttime is not a decimal
                        // long, which ends this bind.
                        long getstarttime = Long.valueOf(itemBean.starttime);
                        viewHolder.tvTarget_status.setText("进行中");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#25c7d8"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_ing);
                     }  else{
                        viewHolder.tvTarget_status.setText("已完成");
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_finish);
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#349ef7"));
                    }
                    // A pausetime of "0" means no pause has been stored, so elapsed time runs from
                    // starttime alone.
                    if("0".equals(itemBean.pausetime)){
                        if("1000".equals(itemBean.status)){
                            viewHolder.tvTarget_usetime.setText("00'00'00");
                            detailTime = 0;
                            viewHolder.tv_time.setText(""+detailTime);
                        }else if("1014".equals(itemBean.status)){
                            // Example: starttime 1,000,000 and endtime 1,065,000 give 65,000 ms,
                            // and intValue()/1000 gives 65 s.
                            BigInteger S_time=new BigInteger(itemBean.starttime);
                            BigInteger E_time=new BigInteger(itemBean.endtime);
                            BigInteger subtract=    E_time.subtract(S_time);
                            detailTime = subtract.intValue() /1000;
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                        }else{
                            // Still running: seconds from starttime to now, e.g. now 1,030,000 and
                            // start 1,000,000 give 30.
                            detailTime = (int) ((date.getTime() - Long.valueOf(itemBean.starttime))/1000);
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change((int) ((date.getTime() - Long.valueOf(itemBean.starttime))/1000)));
                        }
                    }else{
                        // A pausetime other than "0" is the milliseconds already counted before
                        // the latest resume, and the code adds to it according to the status.
                        if("1013".equals(itemBean.status)||"1014".equals(itemBean.status)){
                            if("1014".equals(itemBean.status)){
                                // A pauseendtime of "0" means it ended while still paused, so no
                                // run after the pause is added.
                                BigInteger p_time=new BigInteger("0".equals(itemBean.pauseendtime) ? itemBean.endtime : itemBean.pauseendtime);
                                BigInteger s_time=new BigInteger(itemBean.endtime);
                                int pausetime=Integer.valueOf(itemBean.pausetime);
                                BigInteger subtract=    s_time.subtract(p_time);
                                String duration = String.valueOf(subtract);
                                // Example: endtime 1,300,000, pauseendtime 1,250,000 and pausetime
                                // 120,000 give 50,000 + 120,000 = 170,000 ms, or 170 s.
                                int parseInt = Integer.valueOf(duration)+pausetime;
                                detailTime = parseInt /1000;
                                viewHolder.tv_time.setText(""+detailTime);
                                viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                            }else{
                                // Status 1013 shows only the stored pausetime, so the figure stays
                                // put until the item is resumed.
                                detailTime = Integer.valueOf(itemBean.pausetime) /1000;
                                viewHolder.tv_time.setText(""+detailTime);
                                viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                            }
                        }else{
                            // Resumed and running: stored pausetime plus the time from
                            // pauseendtime to now, e.g. 120,000 + (1,400,000 − 1,250,000) =
                            // 270,000 ms, or 270 s.
                            detailTime = (Integer.valueOf(itemBean.pausetime)+ (int) (date.getTime() - Long.valueOf(itemBean.pauseendtime)))/1000;
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                        }
                    }
                }else{
                    // Past the window only 1014 counts as success; every other code, including not
                    // started, is shown as not succeeded.
                    if("1014".equals(itemBean.status)){
                        viewHolder.tvTarget_status.setText("已成功");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#349ef7"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_finish);
                    }else{
                        viewHolder.tvTarget_status.setText("未成功");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#fb4319"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_unfinish);
                    }
                    // Past the window, elapsed time is measured from starttime to overTimes, not
                    // to now or to endtime; e.g. 2,800,000 − 1,000,000 gives 1,800 s.
                    detailTime = (int) ((overTimes-Long.valueOf(itemBean.starttime))/1000);
                    viewHolder.tv_time.setText(""+detailTime);
                    viewHolder.tvTarget_usetime.setText(DateUtils.change((int) ((overTimes-Long.valueOf(itemBean.starttime))/1000)));
                }

            }
        }else{
            // Maps the plan label to milliseconds; a label not in this list leaves mTime at 0.
            long mTime =0 ;
            if("1min".equals(itemBean.plantime)){
                mTime = 60 * 1000;
            }else if("5min".equals(itemBean.plantime)){
                mTime = 5 * 60 * 1000;
            }else if("10min".equals(itemBean.plantime)){
                mTime = 10 * 60 * 1000;
            }else if("30min".equals(itemBean.plantime)){
                mTime = 30 * 60 * 1000;
            }else if("1hour".equals(itemBean.plantime)){
                mTime = 60 * 60 * 1000;
            }else if("2hour".equals(itemBean.plantime)){
                mTime = 2 * 60 * 60 * 1000;
            }
            viewHolder.tvTarget.setVisibility(View.VISIBLE);
            viewHolder.tvTarget_alltime.setVisibility(View.VISIBLE);
            //1014：成功 已达标
            viewHolder.tvTarget_alltime.setText(itemBean.plantime);
            if(overTime == 0){
                viewHolder.tv_time.setText("0");
            }else{
                if(overTimes > ms){
                    if("1000".equals(itemBean.status)){
                        viewHolder.tvTarget_status.setText("未开始");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#878787"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_unstart);
                    }else if("1012".equals(itemBean.status)){
                        //进行中
                        viewHolder.tvTarget_status.setText("进行中");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#25c7d8"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_ing);
                    }else if("1011".equals(itemBean.status)){
                        //进行中
                        viewHolder.tvTarget_status.setText("进行中");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#25c7d8"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_ing);
                    }else if("1013".equals(itemBean.status)){
                        viewHolder.tvTarget_status.setText("进行中");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#25c7d8"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_ing);
                    }  else{
                        // For a finished item the actual run length is compared with the plan;
                        // with no plan match (mTime 0), any non-zero run counts as missed.
                        long sTime = Long.valueOf(itemBean.starttime);
                        long eTime = Long.valueOf(itemBean.endtime);
                        long subTime = eTime - sTime;
                        // A zero run length sets no status text or icon at all.
                        if(subTime == 0){
                        }else if(subTime <= mTime){
                            viewHolder.tvTarget_status.setText("已达标");
                            viewHolder.tvTarget_status.setTextColor(Color.parseColor("#349ef7"));
                            viewHolder.iv_status.setImageResource(R.mipmap.image_target_finish);
                        }else{
                            viewHolder.tvTarget_status.setText("未达标");
                            viewHolder.tvTarget_status.setTextColor(Color.parseColor("#fb4319"));
                            viewHolder.iv_status.setImageResource(R.mipmap.image_target_unfinish);
                        }
                    }
                    if("0".equals(itemBean.pausetime)){
                        if("1000".equals(itemBean.status)){
                            viewHolder.tvTarget_usetime.setText("00'00'00");
                            detailTime = 0;
                            viewHolder.tv_time.setText(""+detailTime);
                        }else if("1014".equals(itemBean.status)){
                            BigInteger S_time=new BigInteger(itemBean.starttime);
                            BigInteger E_time=new BigInteger(itemBean.endtime);
                            BigInteger subtract=    E_time.subtract(S_time);
                            // Same result as the no-plan 1014 case, reached by a round trip
                            // through a decimal string; Integer.valueOf throws if the difference
                            // does not fit in an int.
                            String duration = String.valueOf(subtract);
                            int parseInt = Integer.valueOf(duration);
                            detailTime = parseInt /1000;
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                        }else{
                            detailTime = (int) ((date.getTime() - Long.valueOf(itemBean.starttime))/1000);
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change((int) ((date.getTime() - Long.valueOf(itemBean.starttime))/1000)));
                        }
                    }else{
                        // Unlike the no-plan branch, status "1014" here adds endtime minus
                        // pauseendtime to the stored pausetime; a pauseendtime of "0" (ended while
                        // still paused) adds nothing.
                        if("1013".equals(itemBean.status)){
                            detailTime = Integer.valueOf(itemBean.pausetime)/1000;
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                        }else if("1014".equals(itemBean.status)){
                            detailTime = (Integer.valueOf(itemBean.pausetime) +(int) ((Long.valueOf(itemBean.endtime) - Long.valueOf("0".equals(itemBean.pauseendtime) ? itemBean.endtime : itemBean.pauseendtime)))) /1000;
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                        }else{
                            // Running after a resume: the stored pausetime plus the time since
                            // pauseendtime, divided into seconds the same way as in the no-plan
                            // branch.
                            detailTime = (Integer.valueOf(itemBean.pausetime)+ (int) (date.getTime() - Long.valueOf(itemBean.pauseendtime)))/1000;
                            viewHolder.tv_time.setText(""+detailTime);
                            viewHolder.tvTarget_usetime.setText(DateUtils.change(detailTime));
                        }
                    }

                }else{
                    // The plan length plays no part here; only code 1014 gives "met target".
                    if("1014".equals(itemBean.status)){
                        viewHolder.tvTarget_status.setText("已达标");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#349ef7"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_finish);
                    }else{
                        viewHolder.tvTarget_status.setText("未达标");
                        viewHolder.tvTarget_status.setTextColor(Color.parseColor("#fb4319"));
                        viewHolder.iv_status.setImageResource(R.mipmap.image_target_unfinish);
                    }
                    detailTime = (int) ((overTimes-Long.valueOf(itemBean.starttime))/1000);
                    viewHolder.tv_time.setText(""+detailTime);
                    viewHolder.tvTarget_usetime.setText(DateUtils.change((int) ((overTimes-Long.valueOf(itemBean.starttime))/1000)));
                }

            }

        }
        // A new swipe listener is made for this row's SwipeListLayout on every bind, replacing the
        // one left by the previous item.
        viewHolder.swipeListLayout.setOnSwipeStatusListener(new TargetListActivity.MyOnSlipStatusListener(viewHolder.swipeListLayout));
        // A final copy so the anonymous listener can read this row's tv_time when it is clicked.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.layout_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the bean itself plus title, plan label, uuid and
                // deadline-plus-30-minutes as strings; a null title or plan arrives as the text
                // "null".
                Intent intent = new Intent(context, AddTargetDetailActivity.class);
                intent.putExtra("bean", itemBean);
                intent.putExtra("title", ""+itemBean.title);
                intent.putExtra("alltime", ""+itemBean.plantime);//计划时长
                intent.putExtra("uuid", itemBean.uuid);
                intent.putExtra("overtime", ""+overTimes);
                // The usetime sent is whatever seconds text tv_time holds at click time, i.e. the
                // value from the last bind, not a fresh calculation.
                intent.putExtra("usetime", finalViewHolder.tv_time.getText().toString()+"");
                Log.i("fsm",""+finalViewHolder.tv_time.getText().toString()+"=====---->");
                context.startActivity(intent);
            }
        });
        //删除
        viewHolder.tvDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; notifyDataSetChanged after a
                // delete rebinds the rows, so later listeners get updated positions.
                popuWindow(v, itemBean.uuid, "确定删除吗？", position);
            }
        });

        return view;
    }

    /**
     * Holds the child views of one row layout, stored in the row's tag so recycled rows skip the
     * findViewById calls.
     */
    class ViewHolder{
        TextView tvTarget_name;
        TextView tvTarget_alltime;
        TextView tvTarget_usetime;
        TextView tvTarget_status;
        TextView tvTarget;
        TextView tv_time;
        TextView tvDelet;
        ImageView iv_status;
        LinearLayout layout_target;
        SwipeListLayout swipeListLayout; //自定义滑动控件
    }

    /**
     * Builds a new confirmation popup on every call, puts the hint text into tv_content and wires
     * the cancel and confirm buttons.
     */
    public void popuWindow(View v, final String uuid, String hint, final int postion){
        contentViewDelet = LayoutInflater.from(context).inflate(R.layout.delet_activity_pop, null);
        // MATCH_PARENT in both directions, so the popup's layout covers the whole window around
        // its dialog content.
        popupWindowDelet = new PopupWindow(contentViewDelet, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
       Button btnCancel = (Button) contentViewDelet.findViewById(R.id.btn_cancel);
        Button buttonSure = (Button) contentViewDelet.findViewById(R.id.btn_sure);
        TextView tvBind= (TextView) contentViewDelet.findViewById(R.id.tv_content);
        tvBind.setText(hint);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowDelet.dismiss();
            }
        });
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the activity is told to delete by uuid first, then the popup
                // closes, then the item at postion leaves the shared list and the adapter
                // refreshes so getCount and the rows match.
                mInterface.deletTargetInfo(uuid);
                popupWindowDelet.dismiss();
                list.remove(postion);
                notifyDataSetChanged();
            }
        });
        popupWindowDelet.setOutsideTouchable(true);
        // Focusable lets the popup take key focus, so its buttons get input instead of the list
        // behind it.
        popupWindowDelet.setFocusable(true);
        // The row's parent is used only to find the window to show in; Gravity.CENTER with zero
        // offsets centres the popup on screen.
        popupWindowDelet.showAtLocation((View) v.getParent() ,Gravity.CENTER, 0, 0);
        popupWindowDelet.update();
    }
}
