/*
 * Binds each StudentHomeBean to a card in a list. Rows whose itemtype is "2" are user-created
 * activities, and their layout depends on status ("0", "1" or anything else) and on where the
 * current time falls against the start and end times; every other row is a course card whose only
 * action is a sign-in button inside a 15-minute window around its start. No server-side action
 * runs here: clicks hand finishing, deleting, cancelling a team, accepting or rejecting, choosing
 * a time, location permission and positioning to HomeActivity.PermissionInterface. Tapping an
 * organizer opens an invitation popup whose confirm opens a time-and-place chooser, while tapping
 * a follower opens an agree/disagree popup; both first call getInfo, whose shared callback writes
 * the school name into whichever popup view was inflated last. Expand/collapse state lives on the
 * bean through setShow and is applied by rebinding with notifyDataSetChanged.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.FollowerBean;
import com.example.plantech3.siji_teacher.bean.student.OrganizerBean;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.Costant;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.HomeFragment;
import com.example.plantech3.siji_teacher.student.fragment.home.AddTargetActivity;
import com.example.plantech3.siji_teacher.student.fragment.home.LeaveMessageActivity;
import com.example.plantech3.siji_teacher.weight.SuiBiGirdView;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The adapter keeps the caller's list reference instead of a copy, so removing a row after a
 * delete or cancel also shrinks the list the caller holds. It keeps only one reference for each
 * kind of popup, so opening a new popup of a kind replaces the field that the previous one of that
 * kind used.
 */
public class AllEventAdapter extends BaseAdapter {

    /**
     * Backing rows. getCount, getItem and getView index into this list directly, and popuWindow
     * removes entries from it by position, so positions captured during an earlier bind refer to
     * the list as it was at that time.
     */
    private List<StudentHomeBean> list = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    private LayoutInflater inflaterSecond = null;
    //用来标识删除popuwindow
    private PopupWindow popupWindowDelet;
    //用来标识联合组建人popuwindow
    private PopupWindow popupWindowOrganer;
    //用来标识选择时间popuwindow
    private PopupWindow popupWindowSecond;
    //用来标识关注你的人popuwindow
    private PopupWindow popupWindowFoolower;
    /**
     * contentView is shared by the follower popup and the organizer popup. Each time either popup
     * opens it reassigns contentView, and the getInfo callback writes the school name into this
     * view, so the text lands in whichever of the two popups was inflated most recently.
     */
    private View contentViewDelet, contentView, contentViewSecond;
    //账户信息
    private String strSchoolName;
    /**
     * Every action that leaves this adapter goes through this interface: finishActivity,
     * deletActivity, cancleGroup, acceptActivity, chooseTime, requestPermission and
     * getPositioning. A null value passed to the constructor would throw only when one of those
     * clicks fires, not when the adapter is built.
     */
    private final HomeActivity.PermissionInterface mPermissionInterface;

    /**
     * The inflater is taken once from the given context and reused for every new row view. The
     * popups, by contrast, inflate through LayoutInflater.from(context) each time they open.
     */
    public AllEventAdapter(List<StudentHomeBean> list, Context context, HomeActivity.PermissionInterface permissionInterface) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mPermissionInterface = permissionInterface;
    }

    /**
     * Row count equals the list size, so a null list throws here as soon as the list view asks for
     * its count.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int item) {
        return list.get(item);
    }

    /**
     * The id is just the position. Ids therefore shift when popuWindow removes a row and cannot
     * identify a bean across changes to the list.
     */
    public long getItemId(int id) {
        return id;
    }

    /**
     * Because row views are recycled, every branch below must set the visibility, text, image and
     * listeners it relies on. Any widget a branch leaves untouched keeps whatever state the
     * previous row bound to the same view gave it. The method first sizes the follower and
     * organizer grids, then splits on itemtype, then status or tstatus, then on time. After the
     * split, listeners shared by all rows are attached.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int index, View view, ViewGroup arg2) {
        final ViewHolder holder;
        // The holder is created only when a fresh view is inflated; it is stored with setTag and
        // read back with getTag on later reuse. Every findViewById lookup happens once per
        // inflated view rather than once per bind.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_event_adapter, null);
            holder.swipeListLayout = (SwipeListLayout) view.findViewById(R.id.sll_main);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_titme = (TextView) view.findViewById(R.id.tv_time);
            holder.headPic = (CircleImageView) view.findViewById(R.id.iv_headpic);
            holder.iv_group = (ImageView) view.findViewById(R.id.iv_team);
            holder.tv_detail_time = (TextView) view.findViewById(R.id.tv_detail_time);
            holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
            holder.layout_info = (RelativeLayout) view.findViewById(R.id.layout_info);
            //聊天人数
            holder.iv_chat = (ImageView) view.findViewById(R.id.iv_chat);
            holder.iv_up = (ImageView) view.findViewById(R.id.iv_up);
            holder.layout_group = (RelativeLayout) view.findViewById(R.id.layout_group);
            holder.layout_num = (RelativeLayout) view.findViewById(R.id.cardview_group_layout);
            holder.tv_group_number = (TextView) view.findViewById(R.id.text_group_num);
            //每个卡片下的整个布局
            holder.layout_down = (RelativeLayout) view.findViewById(R.id.layout_down);
            holder.iv_down = (ImageView) view.findViewById(R.id.image_down);
            holder.layout_group_detail = (RelativeLayout) view.findViewById(R.id.relatlayout);
            holder.iv_detail_up = (ImageView) view.findViewById(R.id.iv_detail_up);
            holder.gridView_group = (GridView) view.findViewById(R.id.girdview_group);
            holder.gridView_organizer = (GridView) view.findViewById(R.id.girdview_start);
            holder.getGridView_detail_group = (SuiBiGirdView) view.findViewById(R.id.girdview_group_detail);
            //左下角的图片
            holder.btnFinish = (TextView) view.findViewById(R.id.btn_commit);
            holder.layout_finish = (LinearLayout) view.findViewById(R.id.layout_finish);
            holder.iv_home = (ImageView) view.findViewById(R.id.home_image);
            holder.layout = (RelativeLayout) view.findViewById(R.id.relatlayout_card);
            holder.other_headPic = (CircleImageView) view.findViewById(R.id.iv_headpic1);
            holder.tv_otherTitle = (TextView) view.findViewById(R.id.tv_title1);
            holder.tv_otherName = (TextView) view.findViewById(R.id.tv_name1);
            holder.tv_otherContent = (TextView) view.findViewById(R.id.tv_text);
            holder.tv_otherAdress = (TextView) view.findViewById(R.id.tv_location1);
            holder.tv_otherTime = (TextView) view.findViewById(R.id.tv_time1);
            holder.tv_noneText1 = (TextView) view.findViewById(R.id.none_text1);
            holder.tv_noneText2 = (TextView) view.findViewById(R.id.none_text2);
            holder.iv_leftFirst = (ImageView) view.findViewById(R.id.left1);
            holder.iv_leftSecond = (ImageView) view.findViewById(R.id.left2);
            holder.iv_rightFirst = (ImageView) view.findViewById(R.id.right1);
            holder.iv_rightSecond = (ImageView) view.findViewById(R.id.right2);
            holder.iv_finish = (ImageView) view.findViewById(R.id.finish);
            // 删除
            holder.tvDelet = (TextView) view.findViewById(R.id.tv_delet);
            //取消组队
            holder.tvCancle = (TextView) view.findViewById(R.id.tv_cancel_group);
            holder.layout_target = (LinearLayout) view.findViewById(R.id.layout_target);
            holder.layout_suibi = (RelativeLayout) view.findViewById(R.id.layout_suibi);
            holder.targetList = (ListView) view.findViewById(R.id.target_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This is the same millisecond value as System.currentTimeMillis(). Every time comparison
        // in this bind uses this one snapshot, so a card's state is fixed until the next rebind
        // even if a boundary passes while it is on screen.
        final long timeStamp = new Date(System.currentTimeMillis()).getTime();
        // The bean is final so the anonymous listeners below can capture it. Each listener acts on
        // the bean of the position it was bound to, until the view is rebound.
        final StudentHomeBean itemBean = list.get(index);
        //联合组建人。关注你的人列表
        if (itemBean.organizers != null && itemBean.organizers.size() > 0) {
            int organSize = itemBean.organizers.size();
            float density = context.getResources().getDisplayMetrics().density;
            final int columnWidth = (int) (100 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (110 * organSize * density), LinearLayout.LayoutParams.MATCH_PARENT);
            holder.gridView_group.setLayoutParams(params);
            holder.gridView_group.setColumnWidth(columnWidth);
            holder.gridView_group.setStretchMode(0);
            holder.gridView_group.setNumColumns(organSize);
            holder.gridView_organizer.setLayoutParams(params);
            holder.gridView_organizer.setColumnWidth(columnWidth);
            holder.gridView_organizer.setStretchMode(0);
            holder.gridView_organizer.setNumColumns(organSize);
            holder.group_adapter = new GirdViewFollowerAdapter(context);
            holder.group_adapter.setmList(itemBean.followers);
            holder.group_adapter.notifyDataSetChanged();
            holder.adapter = new GridViewAdapter(context);
            holder.adapter.setmList(itemBean.organizers);
            holder.adapter.notifyDataSetChanged();
        } else {
            holder.group_adapter = null;
            holder.adapter = null;
        }
        // isShow is flipped by the layout_down and iv_detail_up listeners and applied on every
        // rebind. Several branches below hide layout_group_detail again, so this visibility only
        // survives where no later branch overrides it.
        if (itemBean.isShow) {
            holder.layout_group_detail.setVisibility(View.VISIBLE);
        } else {
            holder.layout_group_detail.setVisibility(View.GONE);
        }
        // Only itemtype "2" rows get the delete action, partner lists and status-driven layouts.
        // Any other value, including null, takes the course-card path at the end.
        if ("2".equals(itemBean.itemtype)) {
            holder.tvDelet.setVisibility(View.VISIBLE);
            holder.layout_num.setVisibility(View.GONE);
            // followers and organizers are read with size() without a null check. For itemtype "2"
            // rows both lists must therefore be non-null, even though the grid setup above
            // tolerates a null organizers list. An empty list shows the matching placeholder text
            // instead of the grid.
            if (itemBean.followers.size() > 0) {
                //考虑到关注你的人
                holder.gridView_group.setVisibility(View.VISIBLE);
                holder.tv_noneText1.setVisibility(View.GONE);
            } else {
                holder.gridView_group.setVisibility(View.GONE);
                //出现暂无
                holder.tv_noneText1.setVisibility(View.VISIBLE);
            }
            if (itemBean.organizers.size() > 0) {
                holder.gridView_organizer.setVisibility(View.VISIBLE);
                holder.tv_noneText2.setVisibility(View.GONE);
            } else {
                holder.gridView_organizer.setVisibility(View.GONE);
                //出现暂无
                holder.tv_noneText2.setVisibility(View.VISIBLE);
            }
            //0 未组队 1 已组队
            if ("0".equals(itemBean.status)) {
                holder.iv_finish.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.unfish));
                holder.iv_chat.setVisibility(View.GONE);
                holder.tvCancle.setVisibility(View.GONE);
                holder.iv_down.setVisibility(View.GONE);
                holder.iv_down.setClickable(false);
                holder.layout_group_detail.setVisibility(View.GONE);
                holder.layout_info.setVisibility(View.GONE);
                holder.iv_group.setVisibility(View.GONE);
                // The title uses typename when it is non-empty and falls back to content, the same
                // rule used by the other status branches.
                if (TextUtils.isEmpty(itemBean.typename)) {
                    holder.tv_title.setText(itemBean.content);
                } else {
                    holder.tv_title.setText(itemBean.typename);
                }
                //数组长度 size=0的话，就是暂无；
                if (itemBean.followers.size() == 0) {
                    // The count comes from the followers list, e.g. three followers give
                    // "有3个人想跟你组队".
                    holder.tv_group_number.setText("暂无想和你组队的人");
                } else {
                    holder.tv_group_number.setText("有" + itemBean.followers.size() + "个人想跟你组队");
                }
                holder.tv_location.setText(itemBean.address);
                // starttime and endtime are millisecond strings. Long.parseLong throws
                // NumberFormatException when either value is null or non-numeric, and that aborts
                // the whole bind for this row.
                holder.tv_detail_time.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)));
                holder.tv_titme.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.endtime)));
                // A time strictly between start and end counts as in progress. A time strictly
                // before start counts as not started. Anything else falls through, including a
                // time exactly equal to starttime. Example: if now equals starttime and endtime is
                // later, neither test holds, now minus endtime is negative, and with a
                // non-negative Costant.TIME the row lands in the finished branch rather than not
                // started.
                if (timeStamp > Long.parseLong(itemBean.starttime) && timeStamp < Long.parseLong(itemBean.endtime)) {
                    //活动中
                    holder.layout_finish.setVisibility(View.VISIBLE);
                    holder.btnFinish.setVisibility(View.VISIBLE);
                    holder.iv_home.setVisibility(View.VISIBLE);
                    holder.layout_finish.setVisibility(View.VISIBLE);
                    holder.btnFinish.setText("活动中");
                    holder.btnFinish.setTextColor(Color.parseColor("#349ef7"));
                    holder.layout_group.setVisibility(View.VISIBLE);
                    holder.iv_home.setImageResource(R.mipmap.home_finish);
                    // In the in-progress and not-started states the button only shows a toast. The
                    // real finish action is attached only in the finished branch.
                    holder.layout_finish.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ToastUtils.show("活动中", context);
                        }
                    });
                } else if (timeStamp < Long.parseLong(itemBean.starttime)) {
                    //未开始
                    holder.layout_finish.setVisibility(View.VISIBLE);
                    holder.btnFinish.setVisibility(View.VISIBLE);
                    holder.iv_home.setVisibility(View.VISIBLE);
                    holder.btnFinish.setText("未开始");
                    holder.btnFinish.setTextColor(Color.parseColor("#878787"));
                    //组队
                    holder.layout_group.setVisibility(View.VISIBLE);
                    holder.iv_home.setImageResource(R.mipmap.un_start);
                    holder.layout_finish.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ToastUtils.show("活动还未开始", context);
                        }
                    });
                } else {
                    // Costant.TIME is treated as minutes and converted to milliseconds: 60 times
                    // 1000 per minute. A row is overtime once that much time has passed since
                    // endtime. Before that, the finish action is offered. layout_group is hidden
                    // in both cases so no more teaming can be started.
                    if (timeStamp - Long.parseLong(itemBean.endtime) >= Costant.TIME * 60 * 1000) {
                        //超时状态
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setText("超时");
                        holder.btnFinish.setVisibility(View.VISIBLE);
                        holder.iv_home.setVisibility(View.VISIBLE);
                        holder.btnFinish.setTextColor(Color.parseColor("#878787"));
                        holder.iv_home.setImageResource(R.mipmap.un_start);
                        holder.layout_group.setVisibility(View.GONE);
                        holder.layout_finish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ToastUtils.show("超时", context);
                            }
                        });
                    } else {
                        //完成状态
                        // 选择完成
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        //不在组队
                        holder.layout_group.setVisibility(View.GONE);
                        holder.btnFinish.setText("完成");
                        holder.btnFinish.setVisibility(View.VISIBLE);
                        holder.iv_home.setVisibility(View.VISIBLE);
                        holder.btnFinish.setTextColor(Color.parseColor("#878787"));
                        holder.iv_home.setImageResource(R.mipmap.home_finish);
                        // The click hands the activity uuid, typename, the logged-in user's
                        // realname and the partner uuid to finishActivity, sending "" when there
                        // is no partner. It then hides the button. The hidden state is not stored
                        // on the bean, so the next bind shows the button again if the time state
                        // still calls for it.
                        holder.layout_finish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                //没有组队的人时 partneruuid 传空
                                if (TextUtils.isEmpty(itemBean.partneruuid)) {
                                    mPermissionInterface.finishActivity(itemBean.uuid, itemBean.typename, CommonUserHelper.getUserModel().realname, "");
                                    holder.layout_finish.setVisibility(View.GONE);
                                } else {
                                    mPermissionInterface.finishActivity(itemBean.uuid, itemBean.typename, CommonUserHelper.getUserModel().realname, itemBean.partneruuid);
                                    holder.layout_finish.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            } else if ("1".equals(itemBean.status)) {
                holder.iv_finish.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.unfish));
                if (TextUtils.isEmpty(itemBean.typename)) {
                    holder.tv_title.setText(itemBean.content);
                } else {
                    holder.tv_title.setText(itemBean.typename);
                }
                holder.iv_down.setVisibility(View.GONE);
                holder.iv_down.setClickable(false);
                holder.layout_group_detail.setVisibility(View.GONE);
                holder.iv_group.setVisibility(View.VISIBLE);
                //取消组队
                holder.tvCancle.setVisibility(View.VISIBLE);
                holder.iv_chat.setVisibility(View.VISIBLE);
                holder.layout_group.setVisibility(View.GONE);
                holder.layout_info.setVisibility(View.VISIBLE);
                holder.tv_name.setText(itemBean.partnername);
                holder.tv_location.setText(itemBean.finaladdress);
                // Whether finalendtime is empty decides which pair is used, but the start value is
                // then read from finalstarttime. So whenever finalendtime is set, finalstarttime
                // must be a numeric string as well, or parseLong throws.
                holder.tv_detail_time.setText(DateUtils.ms3Date(Long.parseLong(TextUtils.isEmpty(itemBean.finalendtime) ? itemBean.starttime : itemBean.finalstarttime)));
                holder.tv_titme.setText(TextUtils.isEmpty(itemBean.finalendtime)
                        ? DateUtils.ms3Date(Long.parseLong(itemBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.endtime))
                        : DateUtils.ms3Date(Long.parseLong(itemBean.finalstarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.finalendtime)));
                // The partner avatar loads through the shared Glide helper, with normal_headpic as
                // the default image.
                CommonGlideUtils.showImageView(context, R.mipmap.normal_headpic, itemBean.partnerimg, holder.headPic);
                if (TextUtils.isEmpty(itemBean.finalendtime)) {
                    if (timeStamp > Long.parseLong(itemBean.starttime) && timeStamp < Long.parseLong(itemBean.endtime)) {
                        //活动中
                        //不需要判断有没有 finalstarttime
                        holder.btnFinish.setText("活动中");
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setVisibility(View.VISIBLE);
                        holder.iv_home.setVisibility(View.VISIBLE);
                        holder.layout_group.setVisibility(View.GONE);
                        holder.iv_home.setImageResource(R.mipmap.home_finish);
                        holder.layout_finish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ToastUtils.show("活动中", context);
                            }
                        });
                        // Cancelling only opens the confirm popup with flag 2. The row is removed
                        // only if the user confirms there. The notifyDataSetChanged call that
                        // follows rebinds the rows while the popup is still open.
                        holder.tvCancle.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                popuWindow(view, itemBean.uuid, "确定取消组队吗", 2, index, itemBean);
                                notifyDataSetChanged();
                            }
                        });
                    } else if (timeStamp < Long.parseLong(itemBean.starttime)) {
                        //未开始
                        //不需要判断有没有 finalstarttime
                        holder.btnFinish.setText("未开始");
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setVisibility(View.VISIBLE);
                        holder.iv_home.setVisibility(View.VISIBLE);
                        holder.btnFinish.setTextColor(Color.parseColor("#878787"));
                        holder.iv_home.setImageResource(R.mipmap.un_start);
                        holder.layout_finish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ToastUtils.show("活动还未开始", context);
                            }
                        });
                        holder.tvCancle.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                popuWindow(view, itemBean.uuid, "确定取消组队吗", 2, index, itemBean);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // After the overtime point, cancelling is refused. The loading indicator
                        // is shown and closed around the toast, within the same click.
                        if (timeStamp - Long.parseLong(itemBean.endtime) >= Costant.TIME * 60 * 1000) {
                            //超时状态
                            //不需要判断有没有 finalstarttime
                            holder.btnFinish.setText("超时");
                            holder.layout_finish.setVisibility(View.VISIBLE);
                            holder.btnFinish.setTextColor(context.getResources().getColor(R.color.gray_textcolor));
                            holder.btnFinish.setVisibility(View.VISIBLE);
                            holder.iv_home.setVisibility(View.VISIBLE);
                            holder.iv_home.setImageResource(R.mipmap.un_start);
                            holder.layout_finish.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ToastUtils.show("超时", context);
                                }
                            });
                            holder.tvCancle.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    CommonLoadingUtils.getInstance().showLoading(view);
                                    ToastUtils.show("活动已超时，不能取消组队", context);
                                    CommonLoadingUtils.getInstance().closeFunction();

                                }
                            });
                        } else {
                            //完成状态
                            // 选择完成
                            //不需要判断有没有 finalstarttime
                            holder.btnFinish.setText("完成");
                            holder.layout_finish.setVisibility(View.VISIBLE);
                            // The button is hidden before and again after the finishActivity call.
                            // The partner uuid is sent as "" when empty, and otherwise as stored.
                            holder.layout_finish.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    holder.layout_finish.setVisibility(View.GONE);
                                    if (TextUtils.isEmpty(itemBean.partneruuid)) {
                                        //没有组队的人时 partneruuid 传空
                                        mPermissionInterface.finishActivity(itemBean.uuid, itemBean.typename, CommonUserHelper.getUserModel().realname, "");
                                        holder.layout_finish.setVisibility(View.GONE);
                                    } else {
                                        //需要传递 partneruuid
                                        mPermissionInterface.finishActivity(itemBean.uuid, itemBean.typename, CommonUserHelper.getUserModel().realname, itemBean.partneruuid);
                                        holder.layout_finish.setVisibility(View.GONE);
                                    }
                                }
                            });
                            holder.tvCancle.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {

                                    popuWindow(view, itemBean.uuid, "确定取消组队吗", 2, index, itemBean);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } else {
                    // The same three-way time split as above, but measured against the agreed
                    // final times instead of the original ones.
                    if (timeStamp > Long.parseLong(itemBean.finalstarttime) && timeStamp < Long.parseLong(itemBean.finalendtime)) {
                        //活动中
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setVisibility(View.VISIBLE);
                        holder.iv_home.setVisibility(View.VISIBLE);
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setText("活动中");
                        holder.layout_group.setVisibility(View.GONE);
                        holder.iv_home.setImageResource(R.mipmap.home_finish);
                        holder.layout_finish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ToastUtils.show("活动中", context);
                            }
                        });
                        holder.tvCancle.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                popuWindow(view, itemBean.uuid, "确定取消组队吗", 2, index, itemBean);
                                notifyDataSetChanged();
                            }
                        });
                    } else if (timeStamp < Long.parseLong(itemBean.finalstarttime)) {
                        //未开始
                        holder.layout_finish.setVisibility(View.VISIBLE);
                        holder.btnFinish.setVisibility(View.VISIBLE);
                        holder.iv_home.setVisibility(View.VISIBLE);
                        holder.btnFinish.setText("未开始");
                        holder.btnFinish.setTextColor(Color.parseColor("#878787"));
                        holder.iv_home.setImageResource(R.mipmap.un_start);
                        holder.layout_finish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                ToastUtils.show("活动还未开始", context);
                            }
                        });
                        holder.tvCancle.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                popuWindow(view, itemBean.uuid, "确定取消组队吗", 2, index, itemBean);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // The overtime threshold here is measured from finalendtime, with the same
                        // Costant.TIME minute conversion.
                        if (timeStamp - Long.parseLong(itemBean.finalendtime) >= Costant.TIME * 60 * 1000) {
                            //超时状态
                            holder.layout_finish.setVisibility(View.VISIBLE);
                            holder.btnFinish.setVisibility(View.VISIBLE);
                            holder.iv_home.setVisibility(View.VISIBLE);
                            holder.btnFinish.setText("超时");
                            holder.btnFinish.setTextColor(context.getResources().getColor(R.color.gray_textcolor));
                            holder.iv_home.setImageResource(R.mipmap.un_start);
                            holder.layout_finish.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ToastUtils.show("超时", context);
                                }
                            });
                            // Overtime rows reject cancelling with a toast only, without the
                            // loading indicator used on the original-times path.
                            holder.tvCancle.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    ToastUtils.show("活动已超时，不能取消组队", context);
                                }
                            });
                        } else {
                            //完成状态
                            // 选择完成
                            holder.layout_finish.setVisibility(View.VISIBLE);
                            holder.btnFinish.setText("完成");
                            holder.iv_home.setImageResource(R.mipmap.home_finish);

                            holder.layout_finish.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    holder.layout_finish.setVisibility(View.GONE);
                                    if (TextUtils.isEmpty(itemBean.partneruuid)) {
                                        //没有组队的人时 partneruuid 传空
                                        mPermissionInterface.finishActivity(itemBean.uuid, itemBean.typename, CommonUserHelper.getUserModel().realname, "");
                                        holder.layout_finish.setVisibility(View.GONE);
                                    } else {
                                        //需要传递 partneruuid
                                        mPermissionInterface.finishActivity(itemBean.uuid, itemBean.typename, CommonUserHelper.getUserModel().realname, itemBean.partneruuid);
                                        holder.layout_finish.setVisibility(View.GONE);
                                    }

                                }
                            });

                            holder.tvCancle.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    popuWindow(view, itemBean.uuid, "确定取消组队吗", 2, index, itemBean);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            } else {
                // Any status other than "0" or "1" renders a read-only card: no chat, cancel,
                // teaming or finish controls. An expandable detail is offered only when essays or
                // targets exist.
                if (TextUtils.isEmpty(itemBean.partnername)) {
                    holder.iv_group.setVisibility(View.GONE);
                } else {
                    holder.iv_group.setVisibility(View.VISIBLE);
                }
                holder.iv_finish.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.image_finish));
                holder.iv_chat.setVisibility(View.GONE);
                //取消组队
                holder.tvCancle.setVisibility(View.GONE);
                holder.layout_info.setVisibility(View.GONE);
                holder.layout_group.setVisibility(View.GONE);
                holder.layout_finish.setVisibility(View.GONE);
                //不用点击整个卡片
                holder.layout.setClickable(false);
                holder.tv_detail_time.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)));
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_titme.setVisibility(View.VISIBLE);
                holder.tv_location.setVisibility(View.VISIBLE);
                holder.tv_title.setText(itemBean.coursename);
                holder.tv_titme.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.endtime)));
                holder.tv_location.setText(itemBean.address);
                holder.layout_suibi.setVisibility(View.GONE);
                holder.layout_target.setVisibility(View.GONE);
                holder.gridView_group.setVisibility(View.GONE);
                holder.iv_down.setVisibility(View.GONE);
                holder.iv_down.setClickable(false);
                holder.layout_group_detail.setVisibility(View.GONE);
                holder.iv_chat.setVisibility(View.GONE);
                holder.layout_group.setVisibility(View.GONE);
                holder.layout_down.setVisibility(View.GONE);
                holder.layout_num.setVisibility(View.GONE);
                holder.layout_group_detail.setVisibility(View.GONE);
                if (TextUtils.isEmpty(itemBean.typename)) {
                    holder.tv_title.setText(itemBean.content);
                } else {
                    holder.tv_title.setText(itemBean.typename);
                }
                //没有随笔和目标时不需要出现向下的小三角
                if (itemBean.essays.size() == 0 && itemBean.targets.size() == 0) {
                    holder.iv_down.setVisibility(View.GONE);
                    holder.iv_down.setClickable(false);
                    holder.layout_group_detail.setVisibility(View.GONE);
                } else {
                    //判空和数量的判断
                    holder.iv_down.setVisibility(View.VISIBLE);
                    holder.iv_down.setClickable(true);
                    // The essay preview and the target list are each filled when their own list
                    // is non-empty. Only the first essay's text and images are shown.
                    if (itemBean.essays.size() == 0) {
                        holder.layout_suibi.setVisibility(View.GONE);
                    } else {
                        holder.layout_suibi.setVisibility(View.VISIBLE);
                        holder.girdViewAdapter = new SuiBiGirdViewAdapter(context);
                        holder.tv_otherContent.setText(itemBean.essays.get(0).essaycontent);
                        // Only the first essay's image URLs reach the grid. imageurls must be a
                        // non-null array, and Arrays.asList wraps it in a fixed-size list backed
                        // by that array.
                        List<String> imageUrl = Arrays.asList(itemBean.essays.get(0).imageurls);
                        holder.girdViewAdapter.setmList(imageUrl);
                        holder.getGridView_detail_group.setAdapter(holder.girdViewAdapter);
                        holder.girdViewAdapter.notifyDataSetChanged();
                    }
                    if (itemBean.targets.size() == 0) {
                        holder.layout_target.setVisibility(View.GONE);
                    } else {
                        holder.layout_target.setVisibility(View.VISIBLE);
                        //目标

                        holder.targetListAdapter = new TargetListAdapter(itemBean.targets, context);
                        holder.targetList.setAdapter(holder.targetListAdapter);
                    }
                    //下面就是title等item头部数据
                    holder.tv_otherTitle.setText(itemBean.typename);
                    // With no partner name, the header shows the logged-in user's name and avatar
                    // from CommonUserHelper instead of a partner's.
                    if (TextUtils.isEmpty(itemBean.partnername)) {
                        holder.tv_otherName.setText(CommonUserHelper.getUserModel().realname);
                        CommonGlideUtils.showImageView(context, R.mipmap.normal_headpic, CommonUserHelper.getUserModel().headimg, holder.other_headPic);
                    } else {
                        holder.tv_otherName.setText(itemBean.partnername);
                        CommonGlideUtils.showImageView(context, R.mipmap.normal_headpic, itemBean.partnerimg, holder.other_headPic);
                    }
                    holder.tv_otherAdress.setText(itemBean.address);
                    holder.tv_otherTime.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.endtime)));
                    holder.tv_location.setText(itemBean.address);
                    holder.tv_detail_time.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)));
                    holder.tv_titme.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.endtime)));
                    holder.layout_finish.setVisibility(View.GONE);
                }
            }
            // After any status branch, every itemtype "2" card becomes clickable. This overrides
            // the setClickable(false) done in the read-only branch, so tapping the card always
            // opens AddTargetActivity.
            holder.layout.setClickable(true);
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到目标，随笔界面
                    Intent intent = new Intent(context, AddTargetActivity.class);
                    // The whole bean is passed as the "bean" extra. For this putExtra call to
                    // compile, StudentHomeBean must be Serializable or Parcelable.
                    intent.putExtra("bean", itemBean);
                    context.startActivity(intent);
                }
            });
        } else {
            // Course rows hide every teaming, chat and delete control. The only action left is the
            // sign-in button, and only when tstatus is "1000".
            holder.tvDelet.setVisibility(View.GONE);
            //只有组队才有聊天
            holder.iv_chat.setVisibility(View.GONE);
            holder.tv_titme.setVisibility(View.GONE);
            holder.tvCancle.setVisibility(View.GONE);
            holder.iv_down.setVisibility(View.GONE);
            holder.iv_down.setClickable(false);
            holder.layout_group_detail.setVisibility(View.GONE);
            holder.layout_info.setVisibility(View.GONE);
            holder.iv_group.setVisibility(View.GONE);
            // Only tstatus "1000" offers sign-in. Any other value hides the button and shows the
            // image_finish mark.
            if ("1000".equals(itemBean.tstatus)) {
                holder.iv_finish.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.unfish));
                long startTime = Long.parseLong(itemBean.starttime);
                Long.parseLong(itemBean.endtime);
                //开始时间前后15分钟内才能签到
                if (timeStamp - startTime > 15 * 60 * 1000) {
                    holder.layout_finish.setVisibility(View.VISIBLE);
                    holder.btnFinish.setText("未签到");
                    holder.iv_home.setImageResource(R.mipmap.un_sign);
                    holder.btnFinish.setTextColor(context.getResources().getColor(R.color.gray_textcolor));
                    holder.layout_finish.setClickable(false);

                } else if (startTime - timeStamp > 15 * 60 * 1000) {
                    holder.layout_finish.setVisibility(View.VISIBLE);
                    holder.btnFinish.setText("未签到");
                    holder.btnFinish.setTextColor(context.getResources().getColor(R.color.gray_textcolor));
                    holder.iv_home.setImageResource(R.mipmap.un_sign);
                    holder.layout_finish.setClickable(false);
                } else {
                    //签到
                    holder.layout_finish.setVisibility(View.VISIBLE);
                    holder.btnFinish.setText("签到");
                    holder.btnFinish.setTextColor(Color.parseColor("#349ef7"));
                    holder.iv_home.setImageResource(R.mipmap.sign);
                    holder.layout_finish.setClickable(true);
                    // The loading indicator starts on every click. It is closed here only on the
                    // path where the fine-location permission is already granted, just before
                    // getPositioning. When the permission is missing, the request goes through
                    // requestPermission with REQUEST_LOCATION and the bean, so the result can be
                    // tied back to this row.
                    holder.layout_finish.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonLoadingUtils.getInstance().showLoading(v);
                            //获取定位
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                                    && ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                mPermissionInterface.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, "需要获取位置权限", HomeActivity.REQUEST_LOCATION, itemBean);
                            } else {
                                CommonLoadingUtils.getInstance().closeFunction();
                                mPermissionInterface.getPositioning(itemBean);
                            }
                        }
                    });
                }
            } else {
                holder.layout_finish.setVisibility(View.GONE);
                holder.iv_finish.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.image_finish));
            }
            //不用点击整个卡片
            holder.layout.setClickable(false);
            holder.tv_detail_time.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)));
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_titme.setVisibility(View.VISIBLE);
            holder.tv_location.setVisibility(View.VISIBLE);
            //课的名字
            holder.tv_title.setText(itemBean.coursename);
            //时间
            holder.tv_titme.setText(DateUtils.ms3Date(Long.parseLong(itemBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(itemBean.endtime)));
            //地点
            holder.tv_location.setText(itemBean.address);
            holder.layout_suibi.setVisibility(View.GONE);
            holder.layout_target.setVisibility(View.GONE);
            holder.gridView_group.setVisibility(View.GONE);
            holder.iv_down.setVisibility(View.GONE);
            holder.iv_down.setClickable(false);
            holder.layout_group_detail.setVisibility(View.GONE);
            holder.iv_chat.setVisibility(View.GONE);
            holder.layout_group.setVisibility(View.GONE);
            holder.layout_down.setVisibility(View.GONE);
            holder.layout_num.setVisibility(View.GONE);
            holder.layout_group_detail.setVisibility(View.GONE);
        }
        //关注你的人
        holder.gridView_group.setAdapter(holder.group_adapter);
        holder.gridView_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initPopuWindowFollow(view, itemBean.followers.get(position), itemBean.typename, itemBean);
            }
        });
        //联合组建人
        holder.gridView_organizer.setAdapter(holder.adapter);
        // The clicked position indexes itemBean.organizers, matching the data given to the
        // organizer grid adapter.
        holder.gridView_organizer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initPopuWindowOrganizer(view, itemBean.organizers.get(position), itemBean.typename, itemBean);
            }
        });
        //点击展开组队人数
        holder.layout_group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layout_num.setVisibility(View.VISIBLE);
                holder.layout_group.setVisibility(View.GONE);
            }
        });
        //点击向上收起
        holder.iv_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layout_num.setVisibility(View.GONE);
                holder.layout_group.setVisibility(View.VISIBLE);
            }
        });
        //点击向下放大view
        holder.layout_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemBean.setShow(true);
                notifyDataSetChanged();
            }
        });
        //放大状态下收缩的
        holder.iv_detail_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemBean.setShow(false);
                notifyDataSetChanged();

            }
        });
        //聊天会话框
        holder.iv_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LeaveMessageActivity.class);
                intent.putExtra("name", itemBean.partnername);
                // The chat screen is keyed by organizeuuidfordetail and the final times, not by
                // uuid. Without a final end time the original times are sent instead.
                intent.putExtra("uuid", itemBean.organizeuuidfordetail);
                intent.putExtra("starttime", TextUtils.isEmpty(itemBean.finalendtime) ? itemBean.starttime : itemBean.finalstarttime);
                intent.putExtra("endtime", TextUtils.isEmpty(itemBean.finalendtime) ? itemBean.endtime : itemBean.finalendtime);
                context.startActivity(intent);
            }
        });
        //滑动监听
        holder.swipeListLayout.setOnSwipeStatusListener(new HomeFragment.MyOnSlipStatusListener(holder.swipeListLayout));
        //删除监听
        holder.tvDelet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popuWindow(view, itemBean.uuid, "确定删除活动吗", 1, index, itemBean);
                notifyDataSetChanged();
            }
        });
        //向下
        holder.iv_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layout_group_detail.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * 应该显示关注你的人
     *
     * @param view
     * @param content
     * @param eventTitle
     */
    private void initPopuWindowFollow(View view, final Object content, String eventTitle, final StudentHomeBean bean) {
        // A new popup and content view are built on every tap. Building the view replaces the
        // shared contentView, which is how the getInfo callback finds this popup's school field.
        contentView = LayoutInflater.from(context).inflate(R.layout.follow_you_group_layout, null);
        popupWindowFoolower = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button sure = (Button) contentView.findViewById(R.id.btn_argeery);
        Button cancle = (Button) contentView.findViewById(R.id.btn_unargerry);
        CircleImageView headPic = (CircleImageView) contentView.findViewById(R.id.image_headpic);
        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_school = (TextView) contentView.findViewById(R.id.tv_school);
        TextView tv_adress = (TextView) contentView.findViewById(R.id.tv_adress);
        TextView tv_event = (TextView) contentView.findViewById(R.id.tv_event);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        // content must be a FollowerBean, or this cast throws ClassCastException. The follower
        // grid passes entries from itemBean.followers.
        final FollowerBean bean1 = (FollowerBean) content;
        //显示学校
        strSchoolName = null;
        getInfo(bean1.followeruuid);
        sure.setText("同意");
        cancle.setText("不同意");
        //头像
        CommonGlideUtils.showImageView(context, R.mipmap.normal_headpic, bean1.followerimg, headPic);
        //名字
        tv_name.setText(bean1.followername);
        //学校
        tv_school.setText(strSchoolName);
        //活动地址
        tv_adress.setText("地点：" + bean1.applyaddress);
        //活动时间
        tv_event.setText("他想在" + DateUtils.ms3Date(Long.parseLong(bean1.applystarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean1.applyendtime)) + "进行" + eventTitle);
        // Agreeing and disagreeing both dismiss first and then call acceptActivity with the
        // follower entry's uuid. The two differ only in the code string.
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //逻辑传递
                popupWindowFoolower.dismiss();
                // "1" means agree and "2" means disagree. Both send the follower entry's uuid.
                mPermissionInterface.acceptActivity(bean1.uuid, "1");
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                popupWindowFoolower.dismiss();
                //取消逻辑   1同意  2不同意
                mPermissionInterface.acceptActivity(bean1.uuid, "2");
            }
        });
        // 控制popupwindow背景透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindowFoolower.setBackgroundDrawable(dw);
        // 当点击popuwindow以外的区域，消失
        popupWindowFoolower.setOutsideTouchable(true);
        // 设置popuwindow获取焦点，设置后，此view以外的区域就无法聚焦和操作
        popupWindowFoolower.setFocusable(true);
        // The popup fills the window, centred on the parent of the clicked view. That parent must
        // be a View for the cast to succeed.
        popupWindowFoolower.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        // 更新popupwindow
        popupWindowFoolower.update();
    }

    /**
     * 和他人组队获得一些固定信息
     *
     * @param view
     * @param content
     * @param eventTitle
     */
    private void initPopuWindowOrganizer(View view, final Object content, String eventTitle, final StudentHomeBean bean) {
        // The organizer popup reuses the follower layout but relabels the buttons and prompt to
        // ask whether to send an invitation. Like the follower popup, it replaces the shared
        // contentView so the school name reaches it.
        contentView = LayoutInflater.from(context).inflate(R.layout.follow_you_group_layout, null);
        popupWindowOrganer = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button sure = (Button) contentView.findViewById(R.id.btn_argeery);
        Button cancle = (Button) contentView.findViewById(R.id.btn_unargerry);
        CircleImageView headPic = (CircleImageView) contentView.findViewById(R.id.image_headpic);
        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_school = (TextView) contentView.findViewById(R.id.tv_school);
        TextView tv_adress = (TextView) contentView.findViewById(R.id.tv_adress);
        TextView tv_event = (TextView) contentView.findViewById(R.id.tv_event);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        // content must be an OrganizerBean; the organizer grid passes entries from
        // itemBean.organizers.
        final OrganizerBean bean1 = (OrganizerBean) content;
        //显示学校
        strSchoolName = null;
        getInfo(bean1.organizeruuid);
        sure.setText("确定");
        cancle.setText("取消");
        tv_sure.setText("是否向他发出邀请");
        //头像
        CommonGlideUtils.showImageView(context, R.mipmap.normal_headpic, bean1.organizerimg, headPic);
        //名字
        tv_name.setText(bean1.organizername);
        //地点
        tv_adress.setText("地点：" + bean1.activityaddress);
        //活动发起人的时间,邀请时间和地点
        tv_event.setText("他想在" + DateUtils.ms3Date(Long.parseLong(bean1.activitystarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean1.activityendtime)) + "进行" + eventTitle);
        //学校
        tv_school.setText(strSchoolName);
        // Confirming closes this popup and opens the time-and-place chooser for the same organizer
        // and row. Cancelling only dismisses, and no interface call is made.
        sure.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                //逻辑传递
                popupWindowOrganer.dismiss();
                //新的dialog界面
                PopuWindow(view, bean1, bean);
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                popupWindowOrganer.dismiss();
            }
        });
        // 控制popupwindow背景透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindowOrganer.setBackgroundDrawable(dw);
        // 当点击popuwindow以外的区域，消失
        popupWindowOrganer.setOutsideTouchable(true);
        // 设置popuwindow获取焦点，设置后，此view以外的区域就无法聚焦和操作
        popupWindowOrganer.setFocusable(true);
        popupWindowOrganer.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        // 更新popupwindow
        popupWindowOrganer.update();
    }

    /**
     * Compares the organizer's proposed time and address with the row's own and lets the user pick
     * one before teaming. Nothing is sent until a box is checked and the confirm button is
     * pressed.
     */
    private void PopuWindow(View view, final OrganizerBean content, final StudentHomeBean homeBean) {
        contentViewSecond = LayoutInflater.from(context).inflate(R.layout.group_choose_time_layout, null);
        popupWindowSecond = new PopupWindow(contentViewSecond, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button sure = (Button) contentViewSecond.findViewById(R.id.btn_argeery);
        Button cancle = (Button) contentViewSecond.findViewById(R.id.btn_unargerry);
        final CheckBox checkBox_other = (CheckBox) contentViewSecond.findViewById(R.id.checkbox_other);
        final CheckBox checkBox_my = (CheckBox) contentViewSecond.findViewById(R.id.checkbox_my);
        TextView other_time = (TextView) contentViewSecond.findViewById(R.id.other_time);
        TextView other_adress = (TextView) contentViewSecond.findViewById(R.id.other_adress);
        TextView my_time = (TextView) contentViewSecond.findViewById(R.id.my_time);
        TextView my_adress = (TextView) contentViewSecond.findViewById(R.id.my_adress);
        CircleImageView headPic = (CircleImageView) contentViewSecond.findViewById(R.id.image_headpic);
        CommonGlideUtils.showImageView(context, R.mipmap.normal_headpic, content.organizerimg, headPic);
        other_time.setText("他想在：" + DateUtils.ms3Date(Long.parseLong(content.activitystarttime)) + "-" + DateUtils.ms3Date(Long.parseLong(content.activityendtime)) + homeBean.typename);
        other_adress.setText("地址：" + content.activityaddress);
        my_time.setText("你想在：" + DateUtils.ms3Date(Long.parseLong(homeBean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(homeBean.endtime)) + homeBean.typename);
        my_adress.setText("地址：" + homeBean.address);
        // The two boxes are made mutually exclusive: checking one unchecks the other. Unchecking
        // never re-checks the other, so both can end up unchecked.
        checkBox_other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox_my.setChecked(false);
                }
            }
        });
        checkBox_my.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox_other.setChecked(false);
                }
            }
        });
        // Either choice sends the organizer's activityuuid and the row's uuid. Only the start, end
        // and address differ, taken from the organizer when checkBox_other is checked and from the
        // row when checkBox_my is. With neither checked, a toast is shown and the popup stays
        // open.
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //按选中的一方的时间和地点组队
                if (checkBox_other.isChecked()) {
                    mPermissionInterface.chooseTime(content.activityuuid, content.activitystarttime, content.activityendtime, content.activityaddress, homeBean.uuid);
                    popupWindowSecond.dismiss();
                    CommonLoadingUtils.getInstance().showLoading(checkBox_other);
                } else if (checkBox_my.isChecked()) {
                    mPermissionInterface.chooseTime(content.activityuuid, homeBean.starttime, homeBean.endtime, homeBean.address, homeBean.uuid);
                    popupWindowSecond.dismiss();
                    CommonLoadingUtils.getInstance().showLoading(checkBox_other);
                }else{
                    ToastUtils.show("请选择时间区域",context);
                }
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                popupWindowSecond.dismiss();
            }
        });

        // 控制popupwindow背景透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindowSecond.setBackgroundDrawable(dw);
        // 当点击popuwindow以外的区域，消失
        popupWindowSecond.setOutsideTouchable(true);
        // 设置popuwindow获取焦点，设置后，此view以外的区域就无法聚焦和操作
        popupWindowSecond.setFocusable(true);
        popupWindowSecond.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        // 更新popupwindow
        popupWindowSecond.update();
    }

    /**
     * 根据uuid获取个人信息
     *
     * @param uuid
     */
    public void getInfo(String uuid) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("uuid", uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.USERINFO_URL, params, okhttpCommonCallBackInfo);
    }

    /**
     * On success the response is cast to StudentInfoBean and its collname is stored. The callback
     * then pushes it into the tv_school field of the latest contentView; the null check covers the
     * case where no popup has been inflated yet. It also closes the shared loading indicator.
     */
    OkhttpCommonCallBack okhttpCommonCallBackInfo = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object object) {
            //数据获取成功
            CommonLoadingUtils.getInstance().closeFunction();
            StudentInfoBean bean = (StudentInfoBean) object;
            strSchoolName = bean.collname;
            if (contentView != null) {
                ((TextView) contentView.findViewById(R.id.tv_school)).setText(strSchoolName);
            }
        }

        @Override
        public void onFaile(Object object) {
            // On failure the result is cast to OkhttpException and its exception text is shown as
            // a toast. The school field stays empty.
            OkhttpException exception = (OkhttpException) object;
            ToastUtils.show(exception.exception, context);
        }
    };

    /**
     * Cached child views and per-row adapters for one recycled item view. The follower and
     * organizer grid adapters are replaced or cleared on every bind.
     */
    class ViewHolder {
        GridViewAdapter adapter;
        TextView tv_title, btnFinish, tv_group_number, tv_titme, tv_detail_time, tv_location, tv_name, tvDelet,
                tvCancle, tv_otherTitle, tv_otherAdress, tv_otherContent, tv_otherTime, tv_otherName, tv_noneText1, tv_noneText2;
        TargetListAdapter targetListAdapter;
        CircleImageView headPic, other_headPic;
        ImageView iv_group, iv_up, iv_finish, iv_detail_up, iv_down, iv_leftFirst, iv_leftSecond, iv_rightFirst, iv_rightSecond, iv_chat, iv_home;
        LinearLayout layout_finish, layout_target;
        RelativeLayout layout_group, layout_num, layout_group_detail, layout_info, layout, layout_suibi, layout_down;
        /**
         * Follower grid adapter for this row. It is replaced or set to null on every bind,
         * depending on whether the row has organizers.
         */
        GirdViewFollowerAdapter group_adapter;
        ListView targetList;
        /**
         * Image grid for the first essay, driven by girdViewAdapter. A new adapter is built on
         * each bind that has essays.
         */
        SuiBiGirdView getGridView_detail_group;
        GridView gridView_group, gridView_organizer;
        SwipeListLayout swipeListLayout;
        SuiBiGirdViewAdapter girdViewAdapter;
    }

    /**
     * 删除的提示框   flag判断是现实删除还是取消组队
     *
     * @param view
     */
    public void popuWindow(View view, final String uuid, String content, final int flag, final int postion, final StudentHomeBean bean) {
        contentViewDelet = LayoutInflater.from(context).inflate(R.layout.delet_activity_pop, null);
        // Unlike the other popups, no background drawable is set before the outside-touch and
        // focus settings below.
        popupWindowDelet = new PopupWindow(contentViewDelet, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button cancle = (Button) contentViewDelet.findViewById(R.id.btn_cancel);
        Button sure = (Button) contentViewDelet.findViewById(R.id.btn_sure);
        TextView textView = (TextView) contentViewDelet.findViewById(R.id.tv_content);
        textView.setText(content);
        cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                popupWindowDelet.dismiss();
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                //1 删除活动，其他为取消组队
                if (flag == 1) {
                    if (TextUtils.isEmpty(bean.partneruuid)) {
                        mPermissionInterface.deletActivity(view, uuid, bean.typename, CommonUserHelper.getUserModel().realname, "");
                        popupWindowDelet.dismiss();
                        list.remove(postion);
                        notifyDataSetChanged();
                    } else {
                        mPermissionInterface.deletActivity(view, uuid, bean.typename, CommonUserHelper.getUserModel().realname, bean.partneruuid);
                        popupWindowDelet.dismiss();
                        list.remove(postion);
                        notifyDataSetChanged();
                    }
                } else {
                    if (TextUtils.isEmpty(bean.partneruuid)) {
                        mPermissionInterface.cancleGroup(view, uuid, bean.typename, CommonUserHelper.getUserModel().realname, "");
                        popupWindowDelet.dismiss();
                        list.remove(postion);
                        notifyDataSetChanged();
                    } else {
                        mPermissionInterface.cancleGroup(view, uuid, bean.typename, CommonUserHelper.getUserModel().realname, bean.partneruuid);
                        popupWindowDelet.dismiss();
                        list.remove(postion);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // 当点击popuwindow以外的区域，消失
        popupWindowDelet.setOutsideTouchable(true);
        // 设置popuwindow获取焦点，设置后，此view以外的区域就无法聚焦和操作
        popupWindowDelet.setFocusable(true);
        // The confirm popup fills the window, centred on the parent of the delete or cancel view
        // that opened it.
        popupWindowDelet.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        // 更新popupwindow
        popupWindowDelet.update();
    }
}
