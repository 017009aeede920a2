/*
 * Renders the user's posted service orders as list rows and runs the actions each row offers,
 * choosing labels, visible buttons and click handlers from the order's type code ("8" to "11") and
 * status code ("0", "1", "3" to "7"). A click stores the row index in posions, often opens a
 * full-screen confirmation PopupWindow, and then posts a request through OkhttpCommonClient with
 * one of four callbacks. Each callback closes the loading indicator and, on success, changes the
 * stored ServiceBean's status or removes it, then calls refresh so getView redraws the row in its
 * new state. Rows are recycled through ViewHolder, so each status branch must set every view state
 * it relies on. setData must run before the adapter is attached, because list is null until then.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.dialog.PhoneDialog;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.AddServiceActivity;
import com.example.plantech3.siji_teacher.weight.RatingBar;
import com.example.plantech3.siji_teacher.weight.RatingBarView;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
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

/**
 * Works on the caller's list in place: the callbacks mutate the same List object passed to setData
 * or refresh.
 */
public class MineServiceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater = null;
    private List<ServiceBean> list;
    private String type;
    /**
     * Confirmation window used by the cancel and delete actions; it is rebuilt on each click and
     * kept here so the inner button listeners can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Separate window and content for the "complete" confirmation, so it does not share state with
     * the cancel/delete popup.
     */
    private PopupWindow popupWindow1;
    /**
     * Window for the rating popup shown in status "5".
     */
    private PopupWindow popupWindow2;
    private View contentView1;
    private View contentView2;
    private View contentView;
    /**
     * Star choice made in the rating popup, held as a string so it can go straight into the
     * request map; null means no star chosen yet, which evaluae rejects.
     */
    String ratingNumber;
    /**
     * Index of the row whose action is in flight. Click handlers set it before any request, and
     * the callbacks read list.get(posions) when the response arrives, so it must still point at
     * that row then.
     */
    private int posions;
    /**
     * 取消/删除订单
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd2 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            // status must be non-null here and in getView, since equals is called on it directly.
            if (list.get(posions).status.equals("0")) {
                list.get(posions).setStatus("1");
                refresh(list);
                ToastUtils.show("取消成功", mContext);
            } else if (list.get(posions).status.equals("1") || list.get(posions).status.equals("6")) {
                list.remove(posions);
                refresh(list);
                ToastUtils.show("删除成功", mContext);
            }
        }

        @Override
        public void onFaile(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Casts the failure object to OkhttpException and shows its exception text, so the
            // client library is expected to pass that type on failure.
            ToastUtils.show(((OkhttpException) result).exception, mContext);
        }
    };
    /**
     * 举报
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd3 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Status "7" makes getView show the reported state, with the report action turned into
            // a non-clickable label.
            list.get(posions).setStatus("7");
            refresh(list);
            ToastUtils.show("举报成功", mContext);
        }

        @Override
        public void onFaile(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) result).exception, mContext);
        }
    };
    /**
     * 完成
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd4 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Moves the order to status "5", where getView offers the rating action; no toast is
            // shown on this path.
            list.get(posions).setStatus("5");
            refresh(list);
        }

        @Override
        public void onFaile(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) result).exception, mContext);
        }
    };
    /**
     * 评价
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd5 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            // Status "6" shows the finished state with the rating row visible.
            list.get(posions).setStatus("6");
            refresh(list);
            ToastUtils.show("评价成功", mContext);
        }

        @Override
        public void onFaile(Object result) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) result).exception, mContext);
        }
    };

    /**
     * Builds the inflater once from the given context; the same context is used for toasts,
     * dialogs and starting activities.
     */
    public MineServiceAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list by reference and triggers a redraw. type is stored but not read
     * anywhere in this adapter.
     */
    public void setData(List<ServiceBean> list, String type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared list itself, so the caller's list also becomes empty; does nothing if
     * setData was never called.
     */
    public void clearData() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Used by the callbacks after they mutate the list; passing the same list again just forces
     * notifyDataSetChanged.
     */
    public void refresh(List<ServiceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // list is null until setData runs, so this must not be reached before then.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when a row is removed by the delete callback.
        return position;
    }

    /**
     * Binds one row: fills the type-specific labels, the time range and the reward, then picks
     * buttons and listeners from bean.status.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates without a parent, so root layout params from the item XML are not applied
            // by the parent.
            convertView = inflater.inflate(R.layout.mine_service_item, null);
            holder.iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic_mine);
            holder.user_name = (TextView) convertView.findViewById(R.id.tv_mine_service_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_mine_service_status);
            holder.user_time = (TextView) convertView.findViewById(R.id.tv_user_time);
            holder.user_point = (TextView) convertView.findViewById(R.id.tv_user_point);
            holder.user_adress = (TextView) convertView.findViewById(R.id.tv_user_adress);
            holder.user_money = (TextView) convertView.findViewById(R.id.tv_user_money);
            holder.tv_order_status_left = (TextView) convertView.findViewById(R.id.tv_order_status_left);
            holder.tv_order_status_right = (TextView) convertView.findViewById(R.id.tv_order_status_right);
            holder.ll_rat = (LinearLayout) convertView.findViewById(R.id.ll_rat);
            holder.rat_service_item = (RatingBar) convertView.findViewById(R.id.rat_service_item);
            convertView.setTag(holder);
        } else {
            // Recycled row: every view keeps its previous text, visibility and listeners until the
            // branches below overwrite them.
            holder = (ViewHolder) convertView.getTag();
        }
        final ServiceBean bean = list.get(position);
        // The item rating bar is display-only; taps must not change the shown stars.
        holder.rat_service_item.setClickable(false);
        // Shows the logged-in user's avatar from CommonUserHelper, the same for every row, with
        // normal_headpic as the placeholder.
        CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,
                CommonUserHelper.getUserModel().headimg, holder.iv_headpic);
        // Type codes pick a suffix on the name and what the two detail lines mean: "8" pickup
        // point and delivery address, "9" copies and print address, "10" restaurant name and
        // address, "11" shop name and address. Any other code leaves these views showing a
        // recycled row's text.
        if (bean.type.equals("8")) {
            holder.user_name.setText(bean.userName+"(代取快递)");
            holder.user_point.setText("快递点：" + bean.destinationAddress);
            holder.user_adress.setText("收货地址：" + bean.userAddress);
        } else if (bean.type.equals("9")) {
            holder.user_name.setText(bean.userName+"(打印复印)");
            holder.user_point.setText("打印份数：" + bean.copies);
            holder.user_adress.setText("打印地址：" + bean.destinationAddress);
        } else if (bean.type.equals("10")) {
            holder.user_name.setText(bean.userName+"(捎饭带饭)");
            holder.user_point.setText("餐厅名称：" + bean.destinationName);
            holder.user_adress.setText("餐厅地址：" + bean.destinationAddress);
        } else if (bean.type.equals("11")) {
            holder.user_name.setText(bean.userName+"(超市代购)");
            holder.user_point.setText("超市名称：" + bean.destinationName);
            holder.user_adress.setText("超市地址：" + bean.destinationAddress);
        }
        // startTime and endTime hold epoch milliseconds as strings; Long.parseLong throws
        // NumberFormatException if either is null or not numeric.
        holder.user_time.setText("收货时间：" + DateUtils.ms8Date(Long.parseLong(bean.startTime))+"-"+
                DateUtils.ms3Date(Long.parseLong(bean.endTime)));
        holder.user_money.setText("酬金：" + bean.reward +"RMB");
        // Clears any phone listener left from a recycled row; only the branches for statuses "3"
        // to "7" set it again.
        holder.status.setOnClickListener(null);
        holder.status.setClickable(false);
        // Status codes other than those handled here leave the buttons and listeners of whatever
        // row this view showed before.
        if (bean.status.equals("0")) {
            // An open order ("0") whose end time has passed is shown as expired instead of
            // pending. Example: endTime "1000" and current time 2000 ms gives the expired branch.
            if (new Date(System.currentTimeMillis()).getTime() > Long.parseLong(bean.endTime)) {
                holder.status.setText("已过期");
                holder.tv_order_status_left.setVisibility(View.VISIBLE);
                holder.tv_order_status_right.setVisibility(View.VISIBLE);
                holder.tv_order_status_left.setText("已过期");
                // The left view is a plain label here, so any listener from a recycled row is
                // removed.
                holder.tv_order_status_left.setOnClickListener(null);
                holder.tv_order_status_left.setClickable(false);
                holder.tv_order_status_right.setText("重新发布");
                holder.ll_rat.setVisibility(View.GONE);
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // Reposting opens AddServiceActivity with "from" = "info" and the whole bean as an
                // extra, so ServiceBean must be Serializable or Parcelable for putExtra to accept
                // it.
                holder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddServiceActivity.class);
                        intent.putExtra("from", "info");
                        intent.putExtra("bean", bean);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.status.setText("待接单");
                holder.tv_order_status_left.setVisibility(View.GONE);
                holder.tv_order_status_right.setVisibility(View.VISIBLE);
                holder.tv_order_status_right.setText("取消订单");
                holder.ll_rat.setVisibility(View.GONE);
                holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the row before the popup opens, because the cancel callback
                        // looks the bean up again by this index.
                        posions = position;
                        posions = position;
                        // 每次点击重新创建，使弹窗作用于当前条目
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        contentView = inflater.inflate(R.layout.chengjie_pop, null);
                        // MATCH_PARENT in both directions makes the popup cover the screen, so the
                        // layout draws its own backdrop and centred dialog.
                        popupWindow = new PopupWindow(contentView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        TextView tvNo = (TextView) contentView.findViewById(R.id.tv_no);
                        TextView tvYes = (TextView) contentView.findViewById(R.id.tv_yes);
                        TextView content = (TextView) contentView.findViewById(R.id.tv_pop_content);

                        content.setText("确定取消此订单？");
                        tvNo.setText("取消");
                        tvYes.setText("确定");
                        tvNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        tvYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts the request first; the popup is only closed afterwards,
                                // and the loading indicator from operation stays up until the
                                // callback closes it.
                                operation(CommonUrl.GET_SERVICE_CANCEL, bean);
                                popupWindow.dismiss();
                            }
                        });
                        // 设置PopupWindow触摸屏幕可关闭
                        popupWindow.setOutsideTouchable(true);
                        // Focusable lets the popup receive the Back key and outside touches, which
                        // together with outside-touchable allow it to close without a button.
                        popupWindow.setFocusable(true);
                        // 显示PopupWindow
                        popupWindow.showAtLocation(holder.status, Gravity.CENTER, 0, 0);
                        popupWindow.update();
                    }
                });
            }
        } else if (bean.status.equals("1")) {
            // Cancelled orders can be deleted or reposted.
            holder.status.setText("已取消");
            holder.tv_order_status_left.setVisibility(View.VISIBLE);
            holder.tv_order_status_right.setVisibility(View.VISIBLE);
            holder.tv_order_status_left.setText("删除订单");
            holder.tv_order_status_right.setText("重新发布");
            holder.ll_rat.setVisibility(View.GONE);
            // Float.valueOf parses the stored rating text, e.g. "4" becomes 4.0f; a non-numeric
            // value would throw NumberFormatException.
            if (bean.rating != null) {
                holder.rat_service_item.setStar(Float.valueOf(bean.rating));
            }
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Delete confirmation; the shared callback removes the row because the status is "1"
            // when the response arrives.
            holder.tv_order_status_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posions = position;
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    contentView = inflater.inflate(R.layout.chengjie_pop, null);
                    popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    TextView tvNo = (TextView) contentView.findViewById(R.id.tv_no);
                    TextView tvYes = (TextView) contentView.findViewById(R.id.tv_yes);
                    TextView content = (TextView) contentView.findViewById(R.id.tv_pop_content);

                    content.setText("确定删除此订单？\n（删除后不可恢复）");
                    tvNo.setText("取消");
                    tvYes.setText("确定");
                    tvNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    tvYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operation(CommonUrl.GET_SERVICE_DELETE, bean);
                            popupWindow.dismiss();
                        }
                    });
                    // 设置PopupWindow触摸屏幕可关闭
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // 显示PopupWindow
                    popupWindow.showAtLocation(holder.status, Gravity.CENTER, 0, 0);
                    popupWindow.update();
                }
            });
            // Reposts from the cancelled state with the same extras as the expired branch.
            holder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddServiceActivity.class);
                    intent.putExtra("from", "info");
                    intent.putExtra("bean", bean);
                    mContext.startActivity(intent);
                }
            });
        } else if (bean.status.equals("3")) {
            // Accepted order: both action views are hidden, and the phone icon on the status text
            // is the only action.
            holder.status.setText("已接单");
            holder.tv_order_status_left.setVisibility(View.GONE);
            holder.tv_order_status_right.setVisibility(View.GONE);
            holder.tv_order_status_right.setText("联系对方");
            holder.ll_rat.setVisibility(View.GONE);
            // The phone drawable on the left of the status text marks it as tappable to call the
            // person who took the order.
            holder.status.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.service_phone), null, null, null);
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads bean.receiver.phone, so receiver must be set for every status that
                    // wires this listener.
                    new PhoneDialog(mContext, "是否拨打" + bean.receiver.phone + "？", bean.receiver.phone).show();
                }
            });
        } else if (bean.status.equals("4")) {
            // In progress: the order can be reported or confirmed as complete.
            holder.status.setText("待完成");
            holder.tv_order_status_left.setVisibility(View.VISIBLE);
            holder.tv_order_status_right.setVisibility(View.VISIBLE);
            holder.tv_order_status_left.setText("举报");
            holder.tv_order_status_right.setText("完成");
            holder.ll_rat.setVisibility(View.GONE);
            holder.status.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.service_phone), null, null, null);
            holder.tv_order_status_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reporting goes straight to the request with no confirmation popup.
                    posions = position;
                    repotr(bean);
                }
            });
            holder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses popupWindow1 and contentView1 so an open cancel/delete popup field is
                    // not overwritten.
                    posions = position;
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    contentView1 = inflater.inflate(R.layout.chengjie_pop, null);
                    popupWindow1 = new PopupWindow(contentView1,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    TextView tvNo = (TextView) contentView1.findViewById(R.id.tv_no);
                    TextView tvYes = (TextView) contentView1.findViewById(R.id.tv_yes);
                    TextView content = (TextView) contentView1.findViewById(R.id.tv_pop_content);

                    content.setText("确定对方已完成该任务？\n（完成后不可撤回）");
                    tvNo.setText("取消");
                    tvYes.setText("确定");
                    tvNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow1.dismiss();
                        }
                    });
                    tvYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // missionFinish posts with okhttpCommonCallBackAdd4, which moves the
                            // row to status "5" on success.
                            missionFinish(bean);
                            popupWindow1.dismiss();
                        }
                    });
                    // 设置PopupWindow触摸屏幕可关闭
                    popupWindow1.setOutsideTouchable(true);
                    popupWindow1.setFocusable(true);
                    // 显示PopupWindow
                    popupWindow1.showAtLocation(holder.status, Gravity.CENTER, 0, 0);
                    popupWindow1.update();
                }
            });
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PhoneDialog(mContext, "是否拨打" + bean.receiver.phone + "？", bean.receiver.phone).show();
                }
            });
        } else if (bean.status.equals("5")) {
            // Completed but not yet rated: only the rating action is offered.
            holder.status.setText("待评价");
            holder.tv_order_status_left.setVisibility(View.GONE);
            holder.tv_order_status_right.setVisibility(View.VISIBLE);
            holder.tv_order_status_right.setText("评价");
            holder.ll_rat.setVisibility(View.GONE);
            holder.status.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.service_phone), null, null, null);
            holder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posions = position;
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    contentView2 = inflater.inflate(R.layout.evaluate_pop, null);
                    ratingNumber = null;//每个弹窗重新选星，不沿用上一行的
                    popupWindow2 = new PopupWindow(contentView2,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    ImageView ivBack = (ImageView) contentView2.findViewById(R.id.tv_evaluae_pop_back);
                    CircleImageView headPic = (CircleImageView) contentView2.findViewById(R.id.head_pic_evaluae_pop);
                    TextView tvName = (TextView) contentView2.findViewById(R.id.tv_evaluae_pop_name);
                    // The star widget in the popup reports each selection through
                    // OnRatingListener.
                    RatingBarView ratingBarView = (RatingBarView) contentView2.findViewById(R.id.rat_evaluae_pop);
                    TextView tvEvaluate = (TextView) contentView2.findViewById(R.id.tv_evaluae_pop);

                    // Without an avatar URL the popup keeps whatever image its layout defines.
                    if (bean.receiver.avatar != null) {
                        CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,
                                bean.receiver.avatar, headPic);
                    }

                    tvName.setText(bean.receiver.name);

                    ivBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow2.dismiss();
                        }
                    });
                    // Stores the reported index as a string; the score object passed in is
                    // ignored.
                    ratingBarView.setOnRatingListener(new RatingBarView.OnRatingListener() {
                        @Override
                        public void onRating(Object mCurrentScore, int mCurrentNumberIndex) {
                            ratingNumber = String.valueOf(mCurrentNumberIndex);
                        }
                    });
                    tvEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // evaluae returns early with a toast if no star was chosen, but the
                            // popup is dismissed in either case.
                            evaluae(bean);
                            popupWindow2.dismiss();
                        }
                    });
                    // 设置PopupWindow触摸屏幕可关闭
                    popupWindow2.setOutsideTouchable(true);
                    popupWindow2.setFocusable(true);
                    // 显示PopupWindow
                    popupWindow2.showAtLocation(holder.status, Gravity.CENTER, 0, 0);
                    popupWindow2.update();
                }
            });
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PhoneDialog(mContext, "是否拨打" + bean.receiver.phone + "？", bean.receiver.phone).show();
                }
            });
        } else if (bean.status.equals("6")) {
            // Finished orders show their stored rating and offer delete only.
            holder.status.setText("已完成");
            holder.tv_order_status_right.setVisibility(View.GONE);
            holder.tv_order_status_left.setVisibility(View.VISIBLE);
            holder.tv_order_status_left.setText("删除订单");
            holder.ll_rat.setVisibility(View.VISIBLE);
            if (bean.rating != null) {
                holder.rat_service_item.setStar(Float.valueOf(bean.rating));
            }
            holder.status.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.service_phone), null, null, null);
            // Delete from the finished state; the shared callback removes the row because the
            // status is "6".
            holder.tv_order_status_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posions = position;
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    contentView = inflater.inflate(R.layout.chengjie_pop, null);
                    popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    TextView tvNo = (TextView) contentView.findViewById(R.id.tv_no);
                    TextView tvYes = (TextView) contentView.findViewById(R.id.tv_yes);
                    TextView content = (TextView) contentView.findViewById(R.id.tv_pop_content);

                    content.setText("确定删除此订单？\n（删除后不可恢复）");
                    tvNo.setText("取消");
                    tvYes.setText("确定");
                    tvNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    tvYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operation(CommonUrl.GET_SERVICE_DELETE, bean);
                            popupWindow.dismiss();
                        }
                    });
                    // 设置PopupWindow触摸屏幕可关闭
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // 显示PopupWindow
                    popupWindow.showAtLocation(holder.status, Gravity.CENTER, 0, 0);
                    popupWindow.update();
                }
            });
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PhoneDialog(mContext, "是否拨打" + bean.receiver.phone + "？", bean.receiver.phone).show();
                }
            });
        } else if (bean.status.equals("7")) {
            // Reported orders await handling: the left view becomes a non-clickable "reported"
            // label and the right view is hidden.
            holder.status.setText("待处理");
            holder.tv_order_status_left.setVisibility(View.VISIBLE);
            holder.tv_order_status_right.setVisibility(View.VISIBLE);
            holder.tv_order_status_left.setText("已举报");
            // Clears any report listener this recycled view may still hold from a status "4" row.
            holder.tv_order_status_left.setOnClickListener(null);
            holder.tv_order_status_left.setClickable(false);
            holder.tv_order_status_right.setText("完成");
            holder.tv_order_status_right.setVisibility(View.GONE);
            holder.ll_rat.setVisibility(View.GONE);
            holder.status.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.service_phone), null, null, null);

            // This listener is attached to a hidden view, so it runs only if that view is made
            // visible again.
            holder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posions = position;
                    missionFinish(bean);
                }
            });
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PhoneDialog(mContext, "是否拨打" + bean.receiver.phone + "？", bean.receiver.phone).show();
                }
            });
        }
        return convertView;
    }

    public void showPop(ServiceBean bean) {
    }

    /**
     * Sends only the order's serviceUUID as "uuid" to the given URL. Both cancel and delete come
     * through here and share okhttpCommonCallBackAdd2. serviceUUID must be non-null, since the map
     * rejects null values.
     */
    private void operation(final String url, final ServiceBean bean) {
        // Shows the loading indicator; both callback paths close it.
        CommonLoadingUtils.getInstance().showLoading(null);
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", bean.serviceUUID);
        OkhttpCommonClient.sentPostRequest(url, map, okhttpCommonCallBackAdd2);
    }

    /**
     * Posts a report for the order with the user name, receiver and order ids, and a readable
     * label for the type code.
     */
    private void repotr(final ServiceBean bean) {
        CommonLoadingUtils.getInstance().showLoading(null);
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("userName", bean.userName);
        map.put("receiverUUID", bean.receiver.uuid);
        map.put("serviceUUID", bean.serviceUUID);
        // Maps type codes to the same labels used in getView; for a code outside "8" to "11" no
        // "type" key is sent at all.
        if (bean.type.equals("8")) {
            map.put("type", "代取快递");
        } else if (bean.type.equals("9")) {
            map.put("type", "打印复印");
        } else if (bean.type.equals("10")) {
            map.put("type", "捎饭带饭");
        } else if (bean.type.equals("11")) {
            map.put("type", "超市代购");
        }
        // receiver, serviceUUID and missionUUID must be non-null: a null receiver throws before
        // the request, and a null value throws when put into the map.
        map.put("missionUUID", bean.missionUUID);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_REPORT, map, okhttpCommonCallBackAdd3);
    }

    /**
     * Builds the same payload as repotr but posts to the finish URL, whose callback sets the
     * status to "5".
     */
    private void missionFinish(final ServiceBean bean) {
        CommonLoadingUtils.getInstance().showLoading(null);
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("userName", bean.userName);
        map.put("receiverUUID", bean.receiver.uuid);
        map.put("serviceUUID", bean.serviceUUID);
        if (bean.type.equals("8")) {
            map.put("type", "代取快递");
        } else if (bean.type.equals("9")) {
            map.put("type", "打印复印");
        } else if (bean.type.equals("10")) {
            map.put("type", "捎饭带饭");
        } else if (bean.type.equals("11")) {
            map.put("type", "超市代购");
        }
        map.put("missionUUID", bean.missionUUID);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_FININSH, map, okhttpCommonCallBackAdd4);
    }

    /**
     * Builds the report/finish payload plus the chosen rating and posts it to the evaluate URL.
     */
    private void evaluae(final ServiceBean bean) {
        // Returns before showing the loading indicator, so no indicator is left open when the
        // rating is missing.
        if (ratingNumber == null) {
            ToastUtils.show("评价不能没有星级", mContext);
            return;
        }
        CommonLoadingUtils.getInstance().showLoading(null);
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("userName", bean.userName);
        map.put("receiverUUID", bean.receiver.uuid);
        map.put("serviceUUID", bean.serviceUUID);
        if (bean.type.equals("8")) {
            map.put("type", "代取快递");
        } else if (bean.type.equals("9")) {
            map.put("type", "打印复印");
        } else if (bean.type.equals("10")) {
            map.put("type", "捎饭带饭");
        } else if (bean.type.equals("11")) {
            map.put("type", "超市代购");
        }
        map.put("missionUUID", bean.missionUUID);
        // ConcurrentHashMap rejects null values, so every value put into these maps must be
        // non-null; ratingNumber is checked above.
        map.put("rating", ratingNumber);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_EVALUATE, map, okhttpCommonCallBackAdd5);
    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        CircleImageView iv_headpic;
        TextView user_name;
        TextView status;
        TextView user_time;
        TextView user_point;
        TextView user_adress;
        TextView user_money;
        TextView tv_order_status_left;
        TextView tv_order_status_right;
        RatingBar rat_service_item;
        LinearLayout ll_rat;
    }
}
