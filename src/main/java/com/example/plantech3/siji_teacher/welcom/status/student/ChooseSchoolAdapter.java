/*
 * Adapts a list of ChooseSchoolBean to rows that show each school's name, reusing row views
 * through a ViewHolder. The activity builds a new adapter for each server response instead of
 * changing this one's list.
 */
package com.example.plantech3.siji_teacher.welcom.status.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;

import java.util.List;

public class ChooseSchoolAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount, getItem and getView all read it directly by position.
     */
    private List<ChooseSchoolBean> list = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    private String index;

    public ChooseSchoolAdapter(List<ChooseSchoolBean> list, Context context) {

        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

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
        // The id is just the position, so the activity fetches the bean with getItem.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        ViewHolder holder = null;
        // A new row is inflated with a null parent and its TextView is cached in a tag. A recycled
        // row takes its holder back from that tag.
        if (view == null) {

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.choose_school_adapter_item, null);

            holder.tvSchool = (TextView) view.findViewById(R.id.tv_school);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

            ChooseSchoolBean mContent = list.get(position);

            // Each bind overwrites the name, so a recycled row never shows a previous school.
            holder.tvSchool.setText(mContent.getName().toString());

        return view;

    }

    public void setIndex(String index){
        this.index=index;


    }



    /**
     * Caches the name TextView so that binding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvSchool;
    }
}
