/*
 * Feeds a list of CourseBean records into a list view, one course_item row per course. setData
 * stores the caller's list by reference and refreshes the view, and getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. Each row shows subject, teacher and address, plus a
 * time line built from getTime's compressed week list, the weekday as stored, and the formatted
 * start and end times.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.CourseBean;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.Arrays;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private  Context mContext;
    private LayoutInflater inflater = null;
    private List<CourseBean> list;


    class ViewHolder {
        TextView course_name;
        TextView course_add;
        TextView course_teacher_name;
        TextView course_home;
        TextView course_time;
    }

    public CourseAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, not a copy, so clearData and the caller act on the same object.
     * Must run before the adapter is asked for its count, since getCount reads list.size() without
     * a null check.
     */
    public void setData(List<CourseBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    /**
     * 清除list
     */
    public void clearData() {
        // Does nothing when setData was never called.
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
        // The position doubles as the id, so an id follows the slot, not the course, when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null view means no recycled row is available, so one is inflated and its holder stored
        // in the tag; otherwise the holder saved at inflation is reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.course_item, null);
            viewHolder.course_name = (TextView) view.findViewById(R.id.course_name);
            viewHolder.course_add = (TextView) view.findViewById(R.id.course_add);
            viewHolder.course_teacher_name = (TextView) view.findViewById(R.id.course_teacher_name);
            viewHolder.course_home = (TextView) view.findViewById(R.id.course_home);
            viewHolder.course_time = (TextView) view.findViewById(R.id.course_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CourseBean course = list.get(position);
        viewHolder.course_name.setText(course.subjectname);
        viewHolder.course_teacher_name.setText(course.teachername);
        viewHolder.course_home.setText(course.address);
        // starttime and endtime must be numeric millisecond strings, or Long.parseLong throws
        // NumberFormatException while the row is bound.
        viewHolder.course_time.setText(getTime(course.weekdays) + "周，" + course.weekday + DateUtils.ms4Date(Long.parseLong(course.starttime))+"-"+DateUtils.ms4Date(Long.parseLong(course.endtime)));
        return view;
    }
    /**
     *
     * @param week 周
     */
    public String getTime(String week){
        // Walks adjacent pairs of the comma-separated week numbers. Every entry must parse as an
        // int, or Integer.parseInt throws. A run of consecutive weeks is written as first-last;
        // weeks after any other gap are separated by ",".
        List<String> intList = Arrays.asList(week.split(","));
        // For "1,2,3,5": time starts as "1"; at i=0 the following pair 2,3 is also consecutive, so
        // nothing is added; at i=1 the run ends before 5, so "-3" is appended; at i=2 the gap adds
        // ",5", giving "1-3,5". An empty string splits to [""] and returns "" without entering the
        // loop.
        String time = intList.get(0);

        for (int i = 0; i < intList.size() - 1; i++) {

            if(Integer.parseInt(intList.get(i + 1))-(Integer.parseInt(intList.get(i)))==1){
                if (i + 2 >= intList.size() || Integer.parseInt(intList.get(i + 2)) - Integer.parseInt(intList.get(i + 1)) != 1) {
                    time += "-" + intList.get(i + 1);
                }
            }else {
                time+= ","+intList.get(i+1);
            }
        }
        return time;
    }

}
