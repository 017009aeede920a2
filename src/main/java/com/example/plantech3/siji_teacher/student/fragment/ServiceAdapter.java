/*
 * Fills a ListView from a list of ServiceBean entries, inflating service_item rows and reusing
 * recycled rows through a ViewHolder stored in the view tag. setData supplies both the list and a
 * type string. getView reads both for every row: the type picks which bean fields fill the last
 * two text rows and with what label.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ServiceBean;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    private List<ServiceBean> list;
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Compared in getView against "8", "9", "10" and "11". Any other value leaves the point and
     * address rows untouched.
     */
    private String type;

    public ServiceAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list reference, not a copy, and refreshes the view. getCount and getView
     * read list and type directly, so this must run before the adapter is asked for rows.
     */
    public void setData(List<ServiceBean> list, String type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list in place, which also empties the caller's list since it is the same
     * object. It does nothing if setData was never called.
     */
    public void clearData() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its seven views are looked up once, then kept in a
        // ViewHolder tag. A recycled convertView reuses that holder, so no lookups are repeated.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.service_item, null);
            viewHolder.iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.user_fabu_time = (TextView) convertView.findViewById(R.id.user_fabu_time);
            viewHolder.user_time = (TextView) convertView.findViewById(R.id.user_time);
            viewHolder.user_money = (TextView) convertView.findViewById(R.id.user_money);
            viewHolder.user_point = (TextView) convertView.findViewById(R.id.user_point);
            viewHolder.user_adress = (TextView) convertView.findViewById(R.id.user_adress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServiceBean bean = list.get(position);
        CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic, bean.userAvatar, viewHolder.iv_headpic);
        viewHolder.user_name.setText(bean.userName);
        // createTime, startTime and endTime are numeric strings passed to Long.parseLong. A null
        // or non-numeric value throws NumberFormatException.
        viewHolder.user_fabu_time.setText(DateUtils.ms3Date(Long.parseLong(bean.createTime)));
        // Only a userGender of exactly "1" gets the man icon. Any other value, null included, gets
        // the woman icon.
        if ("1".equals(bean.userGender)) {
            Drawable drawable_man = mContext.getResources().getDrawable(R.mipmap.man);
            // setCompoundDrawables does not size the drawable, so its bounds are set to its
            // minimum width and height first, or it would draw with empty bounds.
            drawable_man.setBounds(0, 0, drawable_man.getMinimumWidth(), drawable_man.getMinimumHeight());
            viewHolder.user_name.setCompoundDrawables(null, null, drawable_man, null);
        } else {
            Drawable drawable_woman = mContext.getResources().getDrawable(R.mipmap.woman);
            drawable_woman.setBounds(0, 0, drawable_woman.getMinimumWidth(), drawable_woman.getMinimumHeight());
            viewHolder.user_name.setCompoundDrawables(null, null, drawable_woman, null);
        }
        // The start time is formatted with ms8Date and the end time with ms3Date, joined by "-".
        viewHolder.user_time.setText("收货时间:" + DateUtils.ms8Date(Long.parseLong(bean.startTime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endTime)));
        viewHolder.user_money.setText(bean.reward + "RMB");
        // For type "9", user_point shows copies; types "10" and "11" show destinationName.
        // destinationAddress fills one of the two rows in every type. Type "8" puts it in
        // user_point and shows userAddress in user_adress.
        if (type.equals("8")) {
            viewHolder.user_point.setText("快递点：" + bean.destinationAddress);
            viewHolder.user_adress.setText("收货地址:" + bean.userAddress);
        } else if (type.equals("9")) {
            viewHolder.user_point.setText("打印份数：" + bean.copies);
            viewHolder.user_adress.setText("打印地址:" + bean.destinationAddress);
        } else if (type.equals("10")) {
            viewHolder.user_point.setText("餐厅名称：" + bean.destinationName);
            viewHolder.user_adress.setText("餐厅地址:" + bean.destinationAddress);
        } else if (type.equals("11")) {
            viewHolder.user_point.setText("超市名称：" + bean.destinationName);
            viewHolder.user_adress.setText("超市地址:" + bean.destinationAddress);
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_headpic;
        TextView user_name;
        TextView user_fabu_time;
        TextView user_time;
        TextView user_money;
        TextView user_point;
        TextView user_adress;
    }
}
