/*
 * Backs a grid of twelve fixed keys taken from KEYS. Each cell gets its label, and its TextView is
 * tagged so a click handler can tell digits, the decimal point and the delete key apart. Cells are
 * reused through a ViewHolder stored in each cell's tag.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

/**
 * 录入成绩用的数字键盘：1-9、小数点、0、回退。
 * 每个按键的GridTextView用tag标明类型（"num"、"point"、"back"），文字是按键的值。
 */
public class PayKeyAdapter extends BaseAdapter {
	/**
	 * Order matters because getView picks the tag by index: index 9 must stay the point and index
	 * 11 the delete key.
	 */
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};
	private Context context = null;
	private LayoutInflater inflater = null;

	public PayKeyAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return KEYS.length;
	}

	@Override
	public Object getItem(int position) {
		return KEYS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_key, null);
			holder.tvkey = (TextView) convertView.findViewById(R.id.GridTextView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tvkey.setText(KEYS[position]);
		// The tag is set on every call, not only when the view is inflated, because a recycled
		// cell may have come from another key. For example, position 4 ("5") gets "num" even if
		// its view last showed ".".
		if (position == 9) {
			holder.tvkey.setTag("point");
		} else if (position == 11) {
			holder.tvkey.setTag("back");
		} else {
			holder.tvkey.setTag("num");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvkey;
	}
}
