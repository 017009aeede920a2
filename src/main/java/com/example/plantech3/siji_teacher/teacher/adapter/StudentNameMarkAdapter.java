/*
 * RecyclerView adapter that shows each StudentNameBean's real name and score in one row.
 * onCreateViewHolder inflates the row, and the holder finds its two TextViews once.
 * onBindViewHolder refills them for whatever position a reused holder is given.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;

import java.util.List;

/**
 * 某门课全班学生的姓名和成绩
 */
public class StudentNameMarkAdapter extends RecyclerView.Adapter<StudentNameMarkAdapter.MyViewHolder> {
    /**
     * May be null, which getItemCount treats as zero rows. The list is held by reference, so
     * updates go through the owner followed by a notify call.
     */
    private List<StudentNameBean> itemList;
    private Context context;
    private LayoutInflater inflater;

    public StudentNameMarkAdapter(Context context, List<StudentNameBean> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StudentNameMarkAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the row layout's sizes while leaving
        // RecyclerView to add the view.
        View view = inflater.inflate(R.layout.item_student_name_mark_adapter, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StudentNameMarkAdapter.MyViewHolder holder, int position) {
        StudentNameBean item = itemList.get(position);
        holder.name.setText(item.getRealname());
        // Both texts are rewritten on every bind, so a reused row shows nothing from the student
        // it showed before.
        holder.score.setText(item.getScore());
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView score;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_student_name);
            score = (TextView) view.findViewById(R.id.tv_score);
        }
    }
}
