/*
 * Lists candidate time slots for moving a lesson, one TeacherHomeBean per row, and decides for
 * each slot whether it can be picked. Free slots (ishas "0") open a shared confirmation popup
 * whose confirm button hands the slot to TeacherTimeInterface. A cardView drawn over the row,
 * shown for slots that are taken or have already begun, answers taps with a toast saying why the
 * slot is refused. The popup is built once and reused for every row.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.TeacherHomeBean;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class TeacherTimeLIstAdapter extends BaseAdapter {
	private List<TeacherHomeBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private TeacherTimeInterface mTeacherTimeInterface;
	public TeacherTimeLIstAdapter(List<TeacherHomeBean> list, Context context, TeacherTimeInterface mTeacherTimeInterface) {
		super();
		this.list = list;
		this.context = context;
		this.mTeacherTimeInterface = mTeacherTimeInterface;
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
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.teacher_home_time_list_item, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.cardView = (CardView) convertView.findViewById(R.id.cardview);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final TeacherHomeBean bean = list.get(position);
		// Read once per bind, so card visibility reflects the time of binding and changes only
		// when the row is bound again.
		Date date = new Date(System.currentTimeMillis());
		holder.tvTime.setText(DateUtils.ms6Date(Long.parseLong(bean.starttime))+"-"+
				DateUtils.ms3Date(Long.parseLong(bean.endtime)));
		// For a free slot the card covers it only once its start has passed: with starttime 1000,
		// a bind at 1500 shows the card and a bind at 900 leaves the slot tappable for the popup.
		// Taken slots always show the card.
		if("0".equals(bean.ishas)) {
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopuWindow(v, bean);
				}
			});
			if (date.getTime() > Long.valueOf(bean.starttime)) {
				holder.cardView.setVisibility(View.VISIBLE);
			} else {
				holder.cardView.setVisibility(View.GONE);
			}
		}else{
			holder.cardView.setVisibility(View.VISIBLE);
			holder.layout.setClickable(false);
		}
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first match wins: endtime before now gives the ended
				// message, then ishas "1" gives the occupied message, then now strictly between
				// start and end gives the started message; e.g. start 1000, end 2000 and now 1500
				// on a free slot give the started message.
				long time = System.currentTimeMillis();
				if (Long.valueOf(bean.endtime)<time){
					Toast.makeText(context,"该时间段已过，只可调课到当前时间之后",Toast.LENGTH_SHORT).show();
				}else if(bean.ishas.equals("1")) {
					Toast.makeText(context, "您在此时间段有课，无法进行调课", Toast.LENGTH_SHORT).show();
				}else if (Long.valueOf(bean.starttime)<time&&time<Long.valueOf(bean.endtime)){
					Toast.makeText(context,"课程已开始，无法进行调课",Toast.LENGTH_SHORT).show();
				}else if (Long.valueOf(bean.endtime)<time) {
					Toast.makeText(context,"该时间段已过，只可调课到当前时间之后",Toast.LENGTH_SHORT).show();
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		LinearLayout layout;
		CardView cardView;
	}
	/**
	 * The popup and its view are created on the first tap and kept for later taps; the cancel
	 * handler is wired only at creation because it needs no row data.
	 */
	private PopupWindow popupWindow;
	private View contentView;
	private void initPopuWindow(View views, final TeacherHomeBean lBean) {
		if (popupWindow == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.longin_faile_pop, null);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
			btnCancel.setVisibility(View.VISIBLE);
			TextView tvErro = (TextView) contentView.findViewById(R.id.tvErro);
			tvErro.setVisibility(View.GONE);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});

		}
		// the popup is reused, so text and confirm action follow the chosen slot each time
		Button btnSure = (Button) contentView.findViewById(R.id.btn_sure);
		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		tvContent.setText("您确定将课调到\n"+ DateUtils.ms6Date(Long.parseLong(lBean.starttime))+"-"+
				DateUtils.ms3Date(Long.parseLong(lBean.endtime)));
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed first, then the slot captured when the popup was last
				// opened is handed to the callback.
				popupWindow.dismiss();
				mTeacherTimeInterface.itemClick(lBean);
			}
		});
		// Outside touches plus focus let the popup be dismissed by touching outside it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// Shown centred over the parent of the tapped row.
		popupWindow.showAtLocation(((View)views.getParent()), Gravity.CENTER,0,0);
		popupWindow.update();
	}

	public interface TeacherTimeInterface{
		public void itemClick(TeacherHomeBean bean);
	}
}
