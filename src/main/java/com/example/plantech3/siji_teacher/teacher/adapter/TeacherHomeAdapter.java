/*
 * Builds the teacher's lesson list for a ListView: each row shows a lesson's time span, name and
 * location, and offers roll call, viewing the lesson record and a tvDelet action handed to
 * TeacherClickInterface. Row state depends on the current clock and on the bean's ischange flag.
 * Roll-call taps go to the activity's PermissionInterface, which either asks for fine-location
 * permission or starts positioning for that lesson. Every row's slide menu reports to a listener
 * that shares the slideLayout field, which tracks the open row so that sliding another row closes
 * it.
 */
package com.example.plantech3.siji_teacher.teacher.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.teacher.TeacherHomeBean;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.activity.DMDetailsActivity;
import com.example.plantech3.siji_teacher.weight.SlideLayout;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class TeacherHomeAdapter extends BaseAdapter {
	private List<TeacherHomeBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Fixed at construction and sent as the searchdate extra, as milliseconds in a string, when a
	 * lesson record is opened.
	 */
	private Date dates;
	private TeacherClickInterface mTeacherClickInterface;
	private final TeacherHomeActivity.PermissionInterface mPermissionInterface;
	public TeacherHomeAdapter(List<TeacherHomeBean> list, Context context, Date dates, TeacherClickInterface mTeacherClickInterface, TeacherHomeActivity.PermissionInterface permissionInterface) {
		super();
		this.list = list;
		this.context = context;
		this.dates = dates;
		this.mTeacherClickInterface = mTeacherClickInterface;
		inflater = LayoutInflater.from(context);
		mPermissionInterface = permissionInterface;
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
		// Views are inflated and looked up once per row view; later calls reuse the ViewHolder
		// stored in the tag, so every state below has to be set again on each bind.
		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.teacher_home_list_item_adapter, null);
			holder.swipeListLayout = (SlideLayout) convertView.findViewById(R.id.sll_main);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tv_class);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.tvDelet = (TextView) convertView.findViewById(R.id.tv_delet);
			holder.btnDm = (Button) convertView.findViewById(R.id.btn_commit);
			holder.tvAdress = (TextView) convertView.findViewById(R.id.tv_adress);
			holder.tvLook = (TextView)convertView.findViewById(R.id.tv_look);
			holder.grayView = convertView.findViewById(R.id.gray_view);
			holder.tvStatus = (ImageView) convertView.findViewById(R.id.tvStatus);//调课状态

			holder.tvStatus_tip = (ImageView) convertView.findViewById(R.id.tvStatus_tip);//调课提示
			convertView.setTag(holder);
		}
        final ViewHolder holder = (ViewHolder) convertView.getTag();
		final TeacherHomeBean bean = list.get(position);

		// Location text: both fields empty gives an empty string, only buildname empty gives the
		// classroom, and otherwise the two are joined with no separator, e.g. buildname "A" and
		// classroom "101" give "A101".
		if (TextUtils.isEmpty(bean.buildname)&&TextUtils.isEmpty(bean.classroom)){
            holder.tvAdress.setText("");
        } else if (TextUtils.isEmpty(bean.buildname)) {
            holder.tvAdress.setText(bean.classroom);
        } else {
            holder.tvAdress.setText(bean.buildname + bean.classroom);
        }

		// starttime and endtime hold epoch milliseconds as strings; a non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		holder.tvTime.setText(DateUtils.ms3Date(Long.parseLong(bean.starttime)) + "-" + DateUtils.ms3Date(Long.parseLong(bean.endtime))+" "+bean.classifyname);
		holder.tvClass.setText(bean.classifyname);
		holder.tvName.setText(bean.name);


			// Roll call is offered only while now lies inside the lesson, both ends included: with
			// starttime 1000, endtime 2000 and now 1500 the button gets the pressable background,
			// while now 900 or 2100 gets the grey one.
			Date date = new Date();
			if (date.getTime()<Long.parseLong(bean.starttime)){
				holder.btnDm.setBackgroundResource(R.drawable.bg_button_un_click_shape);
				holder.btnDm.setClickable(false);
			}else if(date.getTime()>Long.parseLong(bean.endtime)){
				holder.btnDm.setBackgroundResource(R.drawable.bg_button_un_click_shape);
				holder.btnDm.setClickable(false);
			}else {
				//时间是 介于 开始以结束之间时
				holder.btnDm.setClickable(true);
				holder.btnDm.setBackgroundResource(R.drawable.bg_login_button_commit_press_shape);
			}

		// An ischange of "2" overrides the time check: the status icons show, tvDelet is hidden,
		// and roll call and record viewing are switched off whatever the time.
		if("2".equals(bean.ischange)){
			//调课状态
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus_tip.setVisibility(View.VISIBLE);

			holder.tvDelet.setVisibility(View.GONE);
			holder.btnDm.setBackgroundResource(R.drawable.bg_button_un_click_shape);
			holder.tvDelet.setClickable(false);
			//点名
			holder.btnDm.setClickable(false);
			holder.btnDm.setEnabled(false);
			//查看上课记录
			holder.tvLook.setClickable(false);
		}else {
			holder.tvStatus.setVisibility(View.GONE);
			holder.tvStatus_tip.setVisibility(View.GONE);
			holder.tvDelet.setVisibility(View.VISIBLE);
			holder.tvDelet.setClickable(true);
			// Roll call stays usable only within the lesson time judged above.
			holder.btnDm.setEnabled(holder.btnDm.isClickable());
			holder.tvLook.setClickable(true);
		}


		// Listeners are set again on every bind so each one captures this row's bean and not one
		// left over from a recycled row.
		holder.btnDm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The loading indicator is closed here only on the granted path; on the request
				// path it stays up while the activity handles the permission request for this
				// bean.
				CommonLoadingUtils.getInstance().showLoading(view);
				//校验是否已具有精确定位权限
				if (Build.VERSION.SDK_INT >= 16
						&& ActivityCompat.checkSelfPermission(context.getApplicationContext(),
						Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					Log.e("location permission","no permission");
					mPermissionInterface.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,"需要获取位置权限",TeacherHomeActivity.REQUEST_LOCATION,bean);
				}else{
					CommonLoadingUtils.getInstance().closeFunction();
					mPermissionInterface.getPositioning(bean);
				}
			}
		});

		//查看
		holder.tvLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ischange check is repeated at tap time, so a lesson with ischange "2" does
				// not open the record screen even if the view still receives the tap.
				if ("2".equals(bean.ischange)) {
					return;
				}
				Intent intent = new Intent(context,DMDetailsActivity.class);
				intent.putExtra("syllabusid",bean.syllabusid);
				intent.putExtra("syllabusclassid",bean.syllabusclassid);
				intent.putExtra("searchdate",""+dates.getTime());
				context.startActivity(intent);
			}
		});

		holder.tvDelet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTeacherClickInterface.itemClick(bean);
			}
		});
		((SlideLayout) convertView).setOnStateChangeListener(new MyOnStateChangeListener());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvClass;
		TextView tvAdress;
		TextView tvDelet;
		TextView tvLook;
		Button btnDm;
		RelativeLayout layout;
		SlideLayout swipeListLayout;
		View grayView;

		ImageView tvStatus;
		ImageView tvStatus_tip;
	}
	/**
	 * The row whose slide menu is currently open, shared by the listeners of all rows; null when
	 * none is open.
	 */
	public SlideLayout slideLayout = null;
	/**
	 * Keeps a single menu open: onOpen records the layout, onMove on a different row closes the
	 * recorded one, and onClose clears the field only when the closing row is the recorded one, so
	 * a close from another row cannot drop the reference.
	 */
	class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {
		@Override
		public void onOpen(SlideLayout layout) {
			slideLayout = layout;

		}

		@Override
		public void onMove(SlideLayout layout) {
			if (slideLayout != null && slideLayout != layout) {
				slideLayout.closeMenu();	
			}
		}

		@Override
		public void onClose(SlideLayout layout) {
			if (slideLayout == layout) {
				slideLayout = null;
			}
		}
	}

	boolean flag;
	public interface TeacherClickInterface{
		public void itemClick(TeacherHomeBean bean);
	}
}
