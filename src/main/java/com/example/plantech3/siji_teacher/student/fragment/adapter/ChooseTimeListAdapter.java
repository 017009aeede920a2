/*
 * Shows a list of time strings and highlights exactly the row whose index equals selectIndex. The
 * selection starts at 3 and changes through setSelectIndex, after which the caller must request a
 * redraw.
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

import java.util.List;

public class ChooseTimeListAdapter extends BaseAdapter {
    private List<String> list = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The default selection is index 3; with fewer than 4 entries no row is highlighted.
     */
    private int selectIndex = 3;
    public ChooseTimeListAdapter(List<String> list, Context context)

    {
        super();
        this.list = list;
        this.context = context;
        this.selectIndex = selectIndex;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Does not call notifyDataSetChanged, so the highlight moves only on the next redraw.
     */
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
            view = inflater.inflate(R.layout.item_time_adapter, null);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String time = list.get(i);
        holder.tvTime.setText(time);

        // Both branches set background and text colour because a recycled view keeps the previous
        // row's colours.
        if(selectIndex==i){
            holder.tvTime.setBackgroundColor(Color.parseColor("#7ac6f9"));
            holder.tvTime.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.tvTime.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tvTime.setTextColor(Color.parseColor("#2e2e2e"));
        }

        return view;
    }

    class ViewHolder {
        TextView tvTime;
    }
}
