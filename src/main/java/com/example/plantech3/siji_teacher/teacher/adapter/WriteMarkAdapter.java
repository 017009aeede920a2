/*
 * Shows one row per StudentNameBean in a ListView with the student's real name and, when present,
 * a score.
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

public class WriteMarkAdapter extends BaseAdapter {
	private List<StudentNameBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public WriteMarkAdapter(List<StudentNameBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the ViewHolder is built once per inflated view and read back from the
		// tag afterwards.
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_write_mark_adapter, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		StudentNameBean bean = list.get(position);
		holder.tvname.setText(bean.getRealname());

		// A score shows only when both status and score are non-null; otherwise tv_num is left
		// empty.
		holder.tvnum.setText("");
		if(null!=bean.status) {
			if (null != bean.getScore()) {
				holder.tvnum.setText(bean.getScore());
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvname;
		TextView tvnum;
	}
}
