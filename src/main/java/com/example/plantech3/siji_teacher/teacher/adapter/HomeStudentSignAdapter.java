/*
 * RecyclerView adapter that shows one row per HomeSignBean with the student's name and class name.
 * onCreateViewHolder inflates a row, and the holder looks up both TextViews once. onBindViewHolder
 * then refills those views for whatever position a reused holder is given.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.HomeSignBean;

import java.util.List;

/**
 * 一节课已签到或未签到的学生（姓名和班级），签到和未签到两个页面共用
 */
public class HomeStudentSignAdapter extends RecyclerView.Adapter<HomeStudentSignAdapter.MyViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows and nothing is bound. The list is
     * held by reference, so the owner changes it and then notifies the adapter.
     */
    private List<HomeSignBean> itemList;
    private Context context;
    private LayoutInflater inflater;

    public HomeStudentSignAdapter(Context context, List<HomeSignBean> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HomeStudentSignAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item layout's own size
        // parameters apply, while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_home_student_sign_adapter, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeStudentSignAdapter.MyViewHolder holder, int position) {
        HomeSignBean item = itemList.get(position);
        holder.name.setText(item.getName());
        // Both fields are set on every bind, so a reused holder never keeps text from an earlier
        // row.
        holder.classname.setText(item.getClassifyname());
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView classname;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_student_name);
            classname = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }
}
