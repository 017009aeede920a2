/*
 * Lists targets as swipeable rows. Each row shows a numbered title, a time state read from the
 * bean's start and end fields, and a background chosen by isUpdateBg. A tap on the row content
 * reports its position through UpdateTargetStatueLiser, and the delete item removes the bean from
 * the list that the constructor received. Each row's SlideLayout reports open, move and close
 * events to MyOnStateChangeListener, which tracks the row that is open in slideLayout and closes
 * it when another row starts to slide.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;
import com.example.plantech3.siji_teacher.student.fragment.home.AddTargetDetailActivity;
import com.example.plantech3.siji_teacher.weight.SlideLayout;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;

import java.util.Date;
import java.util.List;

public class AddTargetListViewAdapter extends BaseAdapter
{
	private List<TargetBean> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private String index = null;
	private AddTargetDetailActivity activity;
	/**
	 * Gets row taps; it may be null, in which case taps are ignored.
	 */
	private UpdateTargetStatueLiser mUpdateTargetStatueLiser;
	/**
	 * The row whose slide menu is open, or null; only MyOnStateChangeListener updates it.
	 */
	public SlideLayout slideLayout = null;
	public AddTargetListViewAdapter(List<TargetBean> list,Context context,UpdateTargetStatueLiser liser)
	{
		super();
		this.list = list;
		this.context =context;
		this.inflater = LayoutInflater.from(context);
		this.mUpdateTargetStatueLiser = liser;
	}
	/**
	 * 有几项就显示几条
	 */
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;
		if (view == null)
		{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.add_target_list_item_adapter,null);
			holder.tvTarget_name = (TextView) view.findViewById(R.id.tv_target);
			holder.tv_Time = (TextView) view.findViewById(R.id.tv_time);
			holder.image_select = (ImageView) view.findViewById(R.id.select_image);
			holder.image_unselect = (ImageView) view.findViewById(R.id.unselect_image);
			holder.layout = (RelativeLayout) view.findViewById(R.id.layout_main);
			holder.tv_Delet = (TextView) view.findViewById(R.id.tv_delet);
			holder.content = (LinearLayout) view.findViewById(R.id.content);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		TargetBean targetBean = list.get(position);


		// Both branches set the colour because row views are recycled and would otherwise keep the
		// previous row's background.
		if(targetBean.isUpdateBg)
		{
			holder.content.setBackgroundColor(context.getResources().getColor(R.color.stutheme));
		}else{
			holder.content.setBackgroundColor(context.getResources().getColor(R.color.white));
		}


		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUpdateTargetStatueLiser !=null){
					mUpdateTargetStatueLiser.selectItem(position);
				}
			}
		});
		// Java evaluates + from left to right, so position + 1 is added as an int before the title
		// is joined: position 0 with title "Read" gives "1Read".
		holder.tvTarget_name.setText(position + 1 +targetBean.getTitle());
		Date date = new Date(System.currentTimeMillis());
		// "0" marks a time that is not set. With both times set the row shows the finished
		// duration, with only a start it shows the time elapsed until now, and otherwise it shows
		// the not-started text. Long.parseLong throws NumberFormatException on non-numeric text.
		if (!targetBean.starttime.equals("0")&&!targetBean.endtime.equals("0"))
		{
			long endTime = Long.parseLong(targetBean.endtime);
			long startTime = Long.parseLong(targetBean.starttime);
			// Times are in milliseconds; dividing by 60 and then by 1000 gives whole minutes,
			// rounded down. Example: start 1000000 and end 1150000 give 150000 ms, which shows as
			// 2.
			long diff = endTime - startTime;
			holder.tv_Time.setVisibility(View.VISIBLE);
			holder.tv_Time.setText("已结束 用时" + diff / 60 / 1000 +"分");
		}
		else if (!targetBean.starttime.equals("0") )
		{
			holder.tv_Time.setVisibility(View.VISIBLE);
			long startTime = Long.parseLong(targetBean.starttime);
			long diff = date.getTime()-startTime;
			holder.tv_Time.setText("用时"+diff / 60 /1000 +"分");
		}
		else
		{
			holder.tv_Time.setText("未开始");
		}


		holder.tv_Delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The list is the same reference the constructor got, so the caller's list shrinks
				// too. The loading indicator is shown on the tapped view after the redraw is
				// requested.
				list.remove(position);
				notifyDataSetChanged();
				CommonLoadingUtils.getInstance().showLoading(v);
			}
		});

        // The root of the inflated row layout must be a SlideLayout or this cast throws
        // ClassCastException; the listener is set again on every bind.
        SlideLayout swipeListLayout = ((SlideLayout) view);
        swipeListLayout.setOnStateChangeListener(new MyOnStateChangeListener());

		return view;
	}



	public void setIndex(String index)
	{
		this.index = index;
	}
	class ViewHolder
	{
		TextView tvTarget_name,tv_Time;
		SwipeListLayout swipeListLayout;
		ImageView image_select,image_unselect;
		RelativeLayout layout;
		TextView tv_Delet;
		LinearLayout content;
	}

    /**
     * Keeps at most one row menu open by recording the open row and closing it when a different
     * row moves.
     */
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {
        @Override
        public void onOpen(SlideLayout slideLayout) {
            AddTargetListViewAdapter.this.slideLayout = slideLayout;
        }

        @Override
        public void onMove(SlideLayout slideLayout) {
            // Only a different row closes the recorded one, so moving the open row itself does not
            // shut its own menu.
            if (AddTargetListViewAdapter.this.slideLayout != null && AddTargetListViewAdapter.this.slideLayout != slideLayout) {
                AddTargetListViewAdapter.this.slideLayout.closeMenu();
            }
        }

        @Override
        public void onClose(SlideLayout slideLayout) {
            // Clears the record only when the closing row is the recorded one, so a late close
            // from another row does not lose track of the open menu.
            if (AddTargetListViewAdapter.this.slideLayout == slideLayout) {
                AddTargetListViewAdapter.this.slideLayout = null;
            }
        }
    }

	/**
	 * Receives the adapter position of a tapped row.
	 */
	public interface UpdateTargetStatueLiser{
		public void selectItem(int pos);
	}
}
