/*
 * Shows a list of ServiceBean jobs and lets the user act on each row. getView fills a recycled
 * mine_job_item row, relabels its text fields by the job's type code and shows action buttons by
 * its status code. Tapping a button opens one of two confirmation popups that are built on first
 * use. Confirming posts a request through OkhttpCommonClient, and the matching callback removes
 * the row from the list and refreshes. The field posions carries the tapped row's index from the
 * button listener, through the popup's confirm handler, to the network callback, so these steps
 * depend on that order.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.dialog.PhoneDialog;
import com.example.plantech3.siji_teacher.weight.RatingBar;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MineJobAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater = null;
    private List<ServiceBean> list;
    private String type;
    /**
     * Confirmation popup for deleting a finished order. It is built on the first tap and reused
     * for every later row, with contentView as its inflated body.
     */
    PopupWindow popupWindow = null;
    View contentView = null;

    /**
     * Confirmation popup for finishing a pending job. It is built and reused like popupWindow,
     * from the same layout with different text.
     */
    PopupWindow popupWindow1 = null;
    View contentView1 = null;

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
        LinearLayout ll_rat;
        RatingBar rat_service_item;
    }

    public MineJobAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference. getCount, getItem and getView read it without a null
     * check, so this or refresh must run before the adapter is attached.
     */
    public void setData(List<ServiceBean> list, String type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();

    }


    /**
     * 清除list
     */
    public void clearData() {
        // Does nothing when no list was set; otherwise it empties the caller's list in place.
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Both network callbacks call this after removing a row, passing back the same list, so its
     * effect there is the notify.
     */
    public void refresh(List<ServiceBean> serviceBean) {
        this.list = serviceBean;
        notifyDataSetChanged();
    }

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
        return i;
    }

    /**
     * Index of the row whose action button was tapped last. The confirm handlers and both
     * callbacks read it later instead of a captured position, because each popup's listeners are
     * created only once and cannot capture the position of later rows.
     */
    private int posions;

    @Override

    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.mine_job_item, null);
            viewHolder.iv_headpic = (CircleImageView) view.findViewById(R.id.iv_job_mine);
            viewHolder.user_name = (TextView) view.findViewById(R.id.tv_mine_job_name);
            viewHolder.status = (TextView) view.findViewById(R.id.tv_mine_job_status);
            viewHolder.user_time = (TextView) view.findViewById(R.id.tv_user_time);
            viewHolder.user_point = (TextView) view.findViewById(R.id.tv_user_point);
            viewHolder.user_adress = (TextView) view.findViewById(R.id.tv_user_adress);
            viewHolder.user_money = (TextView) view.findViewById(R.id.tv_user_money);
            viewHolder.tv_order_status_left=(TextView) view.findViewById(R.id.tv_order_status_left);
            viewHolder.tv_order_status_right=(TextView) view.findViewById(R.id.tv_order_status_right);
            viewHolder.ll_rat=(LinearLayout) view.findViewById(R.id.ll_rat);
            viewHolder.rat_service_item=(RatingBar) view.findViewById(R.id.rat_service_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // employer must be non-null, as its avatar, name and phone are read. Type codes "8" to
        // "11" each relabel the same three fields (name suffix, point line, address line) with
        // different bean fields, such as copies for "9" and destinationName for "10" and "11".
        final ServiceBean serviceBean = list.get(position);
        CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic, serviceBean.employer.avatar, viewHolder.iv_headpic);
        if (serviceBean.type.equals("8")) {
            viewHolder.user_name.setText(serviceBean.employer.name + "(代取快递)");
            viewHolder.user_point.setText("快递点：" + serviceBean.destinationAddress);
            viewHolder.user_adress.setText("收货地址：" + serviceBean.employerAddress);
        } else if (serviceBean.type.equals("9")) {
            viewHolder.user_name.setText(serviceBean.employer.name + "(打印复印)");
            viewHolder.user_point.setText("打印份数：" + serviceBean.copies);
            viewHolder.user_adress.setText("打印地址：" + serviceBean.destinationAddress);
        } else if (serviceBean.type.equals("10")) {
            viewHolder.user_name.setText(serviceBean.employer.name + "(捎饭带饭)");
            viewHolder.user_point.setText("餐厅名称：" + serviceBean.destinationName);
            viewHolder.user_adress.setText("餐厅地址：" + serviceBean.destinationAddress);
        } else if (serviceBean.type.equals("11")) {
            viewHolder.user_name.setText(serviceBean.employer.name + "(超市代购)");
            viewHolder.user_point.setText("超市名称：" + serviceBean.destinationName);
            viewHolder.user_adress.setText("超市地址：" + serviceBean.destinationAddress);
        }
        // startTime and endTime must be millisecond strings, or Long.parseLong throws
        // NumberFormatException. The start goes through ms8Date and the end through ms3Date, so
        // the two ends use different formatters.
        viewHolder.user_time.setText("收货时间：" + DateUtils.ms8Date(Long.parseLong(serviceBean.startTime)) + "-" +DateUtils.ms3Date( Long.parseLong(serviceBean.endTime)));
        viewHolder.user_money.setText("酬金：" + serviceBean.reward + "RMB");
        // The status code picks the action offered: "0" shows only the right button, to mark the
        // job finished; "2" and "4" show no button; "5" shows only the left button, to delete the
        // order. The rating row is hidden in all four cases.
        if(serviceBean.status.equals("0")){
            viewHolder.status.setText("待完成");
            viewHolder.tv_order_status_left.setVisibility(View.GONE);
            viewHolder.tv_order_status_right.setVisibility(View.VISIBLE);
            viewHolder.tv_order_status_right.setText("完成兼职");
            viewHolder.ll_rat.setVisibility(View.GONE);
            // Set again on every bind because recycled rows move between positions. It captures
            // this call's position and holder.
            viewHolder.tv_order_status_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posions=position;
                    // The first tap builds the popup and its two handlers. Later taps only update
                    // posions and show it again.
                    if (popupWindow1 == null) {
                        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                        contentView1 = mLayoutInflater.inflate(R.layout.chengjie_pop, null);
                        popupWindow1 = new PopupWindow(contentView1,
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        final TextView no = (TextView) contentView1.findViewById(R.id.tv_no);
                        final TextView yes = (TextView) contentView1.findViewById(R.id.tv_yes);
                        final TextView pop_content = (TextView) contentView1.findViewById(R.id.tv_pop_content);
                        pop_content.setText("确定已完成该任务？\n（对方确认并评价后即可完成任务）");
                        no.setText("取消");
                        yes.setText("确定");
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow1.dismiss();
                            }
                        });
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // the popup is reused, so act on the row that opened it last
                                missionFinish(list.get(posions));
                                popupWindow1.dismiss();
                            }
                        });
                    }
                    // 设置点击屏幕其他地方使其它控件消失，必须写
                    popupWindow1.setOutsideTouchable(true);
                    popupWindow1.setFocusable(true);
                    // showAtLocation takes the window token from the anchor view. With
                    // MATCH_PARENT size and centre gravity, the chosen row does not change where
                    // the popup appears.
                    popupWindow1.showAtLocation(viewHolder.status, Gravity.CENTER, 0, 0);
                    popupWindow1.update();

                }
            });
        }else  if(serviceBean.status.equals("2")){
            viewHolder.status.setText("待评价");
            viewHolder.tv_order_status_left.setVisibility(View.GONE);
            viewHolder.tv_order_status_right.setVisibility(View.GONE);
            viewHolder.ll_rat.setVisibility(View.GONE);
        }else   if(serviceBean.status.equals("4")){
            viewHolder.status.setText("待处理");
            viewHolder.tv_order_status_left.setVisibility(View.GONE);
            viewHolder.tv_order_status_right.setVisibility(View.GONE);
            viewHolder.ll_rat.setVisibility(View.GONE);
        }else   if(serviceBean.status.equals("5")){
            viewHolder.status.setText("已完成");
            viewHolder.tv_order_status_left.setVisibility(View.VISIBLE);
            viewHolder.tv_order_status_right.setVisibility(View.GONE);
            viewHolder.tv_order_status_left.setText("删除订单");
            viewHolder.ll_rat.setVisibility(View.GONE);
            // Same flow as the finish button, but with popupWindow, the delete prompt and
            // missionDelete.
            viewHolder.tv_order_status_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posions=position;
                    if (popupWindow == null) {
                        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                        contentView = mLayoutInflater.inflate(R.layout.chengjie_pop, null);
                        popupWindow = new PopupWindow(contentView,
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        final TextView no = (TextView) contentView.findViewById(R.id.tv_no);
                        final TextView yes = (TextView) contentView.findViewById(R.id.tv_yes);
                        final TextView pop_content = (TextView) contentView.findViewById(R.id.tv_pop_content);
                        pop_content.setText("确定删除此订单？\n（删除后不可恢复）");
                        no.setText("取消");
                        yes.setText("确定");
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // the popup is reused, so act on the row that opened it last
                                missionDelete(list.get(posions));
                                popupWindow.dismiss();
                            }
                        });
                    }
                    // 设置点击屏幕其他地方使其它控件消失，必须写
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.showAtLocation(viewHolder.status, Gravity.CENTER, 0, 0);
                    popupWindow.update();

                }
            });
        }

        // Set for every row whatever its status, so tapping the status text opens a dialog
        // offering to call the employer's phone number.
        viewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialog xPopup = new PhoneDialog(mContext,
                        "是否拨打"+serviceBean.employer.phone+"？",serviceBean.employer.phone);
                xPopup.show();
            }
        });
        return view;
    }
    /**
     * Shows the loading indicator, then posts the finish request. okhttpCommonCallBackAdd4 closes
     * the indicator whether the request succeeds or fails. ConcurrentHashMap rejects null values,
     * so the user's realname, the employer uuid, serviceUUID and uuid must all be non-null, or put
     * throws NullPointerException before anything is sent.
     */
    private void missionFinish(final ServiceBean serviceBean) {
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String, String> paramsFinish = new ConcurrentHashMap<>();
        paramsFinish.put("userName", CommonUserHelper.getUserModel().realname);
        paramsFinish.put("serviceOwnerUUID", serviceBean.employer.uuid);
        paramsFinish.put("serviceUUID", serviceBean.serviceUUID);
        // The type code is sent as its display label. A code outside "8" to "11" sends no type
        // entry at all.
        if(serviceBean.type.equals("8")){
            paramsFinish.put("type", "代取快递");
        }else if (serviceBean.type.equals("9")){
            paramsFinish.put("type", "打印复印");
        }else if (serviceBean.type.equals("10")){
            paramsFinish.put("type", "捎饭带饭");
        }else if (serviceBean.type.equals("11")){
            paramsFinish.put("type", "超市代购");
        }

        paramsFinish.put("missionUUID", serviceBean.uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_MISSION_FININSH, paramsFinish, okhttpCommonCallBackAdd4);
    }

    /**
     * On success the row at posions is dropped from the local list instead of reloading from the
     * server. A failure is cast to OkhttpException and its exception text is shown as a toast, so
     * any other failure object would fail the cast.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd4 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object response) {
            CommonLoadingUtils.getInstance().closeFunction();
            list.remove(posions);
            refresh(list);
        }

        @Override
        public void onFaile(Object failResponse) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) failResponse).exception, mContext);
        }
    };
    /**
     * Only the mission uuid is sent. The loading indicator shown here is closed in
     * okhttpCommonCallBackAdd2 on either outcome.
     */
    private void missionDelete(final ServiceBean serviceBean) {
        CommonLoadingUtils.getInstance().showLoading(null);
        ConcurrentHashMap<String, String> paramsDelete = new ConcurrentHashMap<>();
        paramsDelete.put("missionUUID", serviceBean.uuid);
        OkhttpCommonClient.sentPostRequest(CommonUrl.GET_SERVICE_MISSION_DELETE, paramsDelete, okhttpCommonCallBackAdd2);
    }
    String ratingNumber;


    /**
     * Handled like the finish callback: it closes loading, removes the row at posions and
     * refreshes, then adds a toast confirming the deletion.
     */
    OkhttpCommonCallBack okhttpCommonCallBackAdd2 = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object response) {
            CommonLoadingUtils.getInstance().closeFunction();
            list.remove(posions);
            refresh(list);
            ToastUtils.show("删除成功", mContext);
        }

        @Override
        public void onFaile(Object failResponse) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) failResponse).exception, mContext);
        }
    };
}
