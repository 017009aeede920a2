/*
 * Shows one row per UnSignBean in a ListView with the item's name, its lesson time span, and the
 * class date followed by a weekday label. The date comes from classtime and the label from the
 * weekdayinfo code.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.UnSignBean;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.List;

public class UnSignDetailAdapter extends BaseAdapter {
	private List<UnSignBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public UnSignDetailAdapter(List<UnSignBean> list, Context context) {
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
		// The ViewHolder is created once per inflated view and read back from the tag when a row
		// is recycled.
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_unsign_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_schooltime = (TextView) convertView.findViewById(R.id.tv_schooltime);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		UnSignBean bean = list.get(position);
		holder.tv_name.setText(bean.getName());
		// starttime, endtime and classtime hold epoch milliseconds as strings; a non-numeric value
		// makes Long.parseLong throw NumberFormatException.
		holder.tv_schooltime.setText(DateUtils.ms3Date(Long.parseLong(bean.starttime))
				+"-"
				+DateUtils.ms3Date(Long.parseLong(bean.endtime)));
		// weekdayinfo counts from Sunday: "1" maps to 星期日 (Sunday) and "2" through "7" map to
		// Monday through Saturday, so "4" gives the date followed by 星期三 (Wednesday).
		if("2".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期一");
		}
		if("3".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期二");
		}
		if("4".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期三");
		}
		if("5".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期四");
		}
		if("6".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期五");
		}
		if("7".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期六");
		}
		if("1".equals(bean.weekdayinfo)){
			holder.tv_time.setText(DateUtils.ms1Date(Long.parseLong(bean.classtime)) + " 星期日");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_schooltime;
	}
}
