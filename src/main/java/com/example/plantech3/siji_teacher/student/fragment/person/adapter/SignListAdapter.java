/*
 * Shows one row per student bean, with the student's name and a count written as
 * remaining-over-total, computed from two numeric strings on the bean. Rows are inflated from
 * signlist_adapter only when no recycled view is supplied. Their two text views are cached in a
 * holder kept as the view's tag.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;

import java.util.List;

public class SignListAdapter extends BaseAdapter {
    private Context context;
    private List<StudentNameBean> listitem;
    public SignListAdapter(Context context, List<StudentNameBean> listitem) {
        this.context=context;
        this.listitem=listitem;
    }
    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return listitem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reusing convertView keeps one inflated row per visible slot; the holder saves the two
        // lookups on each rebind.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.signlist_adapter,null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StudentNameBean studentNameBean = listitem.get(position);
        viewHolder.tv_name.setText(studentNameBean.name);
        // Both fields are strings and are parsed on every bind; a null, empty or non-numeric value
        // makes Integer.parseInt throw NumberFormatException, and the row is never returned. For
        // lessonperiod "20" and cnt "17", noSignTime is 3 and the row reads "3/20"; a cnt above
        // lessonperiod gives a negative first number.
        int lessonperiod = Integer.parseInt(studentNameBean.lessonperiod);
        int cnt = Integer.parseInt(studentNameBean.cnt);
        int noSignTime = lessonperiod-cnt;
        viewHolder.tv_number.setText(noSignTime+"/"+lessonperiod);
        return convertView;
    }
    public final class ViewHolder{
        TextView tv_name;
        TextView tv_number;
    }
}
