/*
 * RecyclerView adapter that lists StudentNameBean rows by real name and reports taps to one
 * optional OnItemClickListener. Each bind attaches a click handler to the row that passes the row
 * view, its current layout position and the bean's uuid. The listener is set separately through
 * setOnItemClickListener and may be null, in which case taps do nothing.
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
 * 班级学生名单，点击把该学生的uuid交给监听
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
    /**
     * May be null, which getItemCount treats as zero rows. The list is held by reference, so the
     * owner updates it and then notifies the adapter.
     */
    private List<StudentNameBean> itemList;
    private Context context;
    private LayoutInflater inflater;

    public RecyclerAdapter(Context context, List<StudentNameBean> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycler_adapter, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerAdapter.MyViewHolder holder, int position) {
        // The item is captured on each bind, so after a reused holder is rebound its click reports
        // the uuid of the row it now shows.
        final StudentNameBean item = itemList.get(position);
        holder.name.setText(item.getRealname());
        // 监听在点击时才读取，所以绑定后再设置监听也能生效
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition is read at click time, so it gives the row's position as
                    // currently laid out rather than the position passed to this bind.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), item.uuid);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Stays null until setOnItemClickListener is called. One listener serves every row, and a
     * later call replaces the earlier one.
     */
    private OnItemClickListener mOnItemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_student_name);
        }
    }

    /**
     * pos is the tapped row's layout position, and uuid is the uuid field of that row's bean.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos, String uuid);
    }
}
