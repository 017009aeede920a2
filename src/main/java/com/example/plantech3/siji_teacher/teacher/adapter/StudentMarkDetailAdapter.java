/*
 * List adapter that shows one row per StudentMarkDetailBean, with the subject name and the score
 * side by side. Each row is inflated once, its two TextViews are kept in a ViewHolder in the row's
 * tag, and both are refilled on every call.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.StudentMarkDetailBean;

import java.util.List;

/**
 * 学生某学期各科成绩列表：课程名和分数
 */
public class StudentMarkDetailAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount and getView use it directly. The owner keeps the same list
	 * and calls notifyDataSetChanged after changing it.
	 */
	private List<StudentMarkDetailBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public StudentMarkDetailAdapter(List<StudentMarkDetailBean> list, Context context) {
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
		// The position serves as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh view is inflated and looked up, because a recycled one already carries its
		// holder. Both paths read the holder back from the tag.
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_student_mark_detail_adapter, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		StudentMarkDetailBean bean = list.get(position);
		holder.tvname.setText(bean.getSubjectname());
		holder.tvnum.setText(bean.getScore());
		return convertView;
	}

	class ViewHolder {
		TextView tvname;
		TextView tvnum;
	}
}
