/*
 * Feeds a list widget one row per StudentNameBean and shows the bean's name in a single TextView.
 * Each row is inflated once, and its TextView is then reused through a ViewHolder kept in the
 * row's tag.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentNameBean;

import java.util.List;

/**
 * 班级某学期的课程列表，每行显示课程名
 */
public class CourseAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount and getView call it directly. The adapter keeps the
	 * caller's list by reference, so the owner changes it and then calls notifyDataSetChanged.
	 */
	private List<StudentNameBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public CourseAdapter(List<StudentNameBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder in the tag, so only a fresh view is inflated
		// and looked up. Both paths then read the holder back from the tag.
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_course_adapter, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		StudentNameBean bean = list.get(position);
		holder.tvname.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		TextView tvname;
	}
}
