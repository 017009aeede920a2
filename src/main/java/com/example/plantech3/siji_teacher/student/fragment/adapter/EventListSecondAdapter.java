/*
 * Shows event names as text rows and styles the row at selectIndex with the selected text colour
 * and shape, and all other rows with the plain style. The selection starts at 0 and can be set
 * through either setSelectIndex or setIndex, which both write the same field.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.EventBean;

import java.util.List;

public class EventListSecondAdapter extends BaseAdapter {
    private List<EventBean> list = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * An int field starts at 0, so the first row is styled as selected until a setter changes it.
     */
    private int selectIndex;

    public EventListSecondAdapter(List<EventBean> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * 有几项就显示几条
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_event_second_adapter, null);
            holder.tvSecond_name = (TextView) view.findViewById(R.id.tv_second_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set colour and background because recycled views would otherwise keep the
        // previous row's selected style.
        if (i == selectIndex) {
            holder.tvSecond_name.setTextColor(Color.parseColor("#349ef7"));
            holder.tvSecond_name.setBackgroundResource(R.drawable.select_event_shape);
        } else {
            holder.tvSecond_name.setTextColor(Color.parseColor("#2e2e2e"));
            holder.tvSecond_name.setBackgroundResource(R.drawable.unselect_event_shape);
        }

        EventBean bean = list.get(i);
        holder.tvSecond_name.setText(bean.getName());
        return view;
    }

    /**
     * Writes the same field as setSelectIndex; neither setter triggers a redraw.
     */
    public void setIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    class ViewHolder {
        TextView tvSecond_name;
    }
}
