/*
 * Feeds a RecyclerView with one row per StudentNameBean, showing the student's real name and a
 * remaining-count fraction, and passes row taps to an optional OnItemClickListener. The list is
 * kept by reference, so changes to it appear only after the adapter is notified.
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

public class StudentUnSignAdapter extends RecyclerView.Adapter<StudentUnSignAdapter.MyViewHolder> {
    private List<StudentNameBean> itemList;
    private Context context;
    private LayoutInflater inflater;

    public StudentUnSignAdapter(Context context, List<StudentNameBean> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StudentUnSignAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_student_sign_adapter, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StudentUnSignAdapter.MyViewHolder holder, int position) {
        final StudentNameBean item = itemList.get(position);
        View itemView = holder.itemView;
        holder.name.setText(item.getRealname());
        // Shows lessonperiod minus signcnt over lessonperiod: lessonperiod "10" and signcnt "7"
        // give "3/10". Both strings must hold integers, or Integer.parseInt throws
        // NumberFormatException while binding.
        holder.num.setText((Integer.parseInt(item.getLessonperiod()) - Integer.parseInt(item.getSigncnt())) + "/" + item.getLessonperiod());

        // The click handler is attached only if a listener is already set when the row binds, so
        // set the listener before rows are bound; rows bound earlier get no handler until they are
        // rebound.
        if (mOnItemClickListener!= null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than taken from bind time,
                    // while the item passed along is the one captured at bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos, item);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return itemList == null?0:itemList.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView num;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_student_name);
            num = (TextView) view.findViewById(R.id.tv_sign_num);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int postion, StudentNameBean studentNameBean);
    }
}
