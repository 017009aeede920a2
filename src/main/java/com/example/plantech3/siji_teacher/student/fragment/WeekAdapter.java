/*
 * Binds a list of strings to rows inflated from week_rec_item, showing each string in the row's
 * tv_text. It also keeps a selected position that changePostion updates. A listener interface with
 * scrollMid is stored through setOnWeekClickListener.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

import java.util.List;

/**
 * 查找二级列表顶部 adapter
 */


public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.MyViewHolder> {

    private Context context;
    private List<String> weekList;
    private OnWeekClickListener onWeekClickListener;
    /**
     * Defaults to 0, so calling changePostion(0) on a new adapter causes no refresh.
     */
    private int mClickPositon;

    public WeekAdapter(Context context, List<String> weekList) {
        this.context = context;
        this.weekList = weekList;
    }

    public void setOnWeekClickListener(OnWeekClickListener onWeekClickListener) {
        this.onWeekClickListener = onWeekClickListener;
    }

    public interface OnWeekClickListener {
        void scrollMid(int position);
    }

    /**
     * Only a change of position triggers notifyDataSetChanged, which rebinds every row; repeating
     * the same position does nothing.
     */
    public void changePostion(int position) {
        if (this.mClickPositon != position) {
            this.mClickPositon = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.week_rec_item, null);
        MyViewHolder myViewHolder = new MyViewHolder(v);
        myViewHolder.tvText = v.findViewById(R.id.tv_text);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String week = weekList.get(position);
        holder.tvText.setText(week);
        // Stores the row's adapter position as an Integer tag on its item view.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return weekList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        MyViewHolder(View view) {
            super(view);

        }
    }

}
