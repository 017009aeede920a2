/*
 * Backs a grid of bitmaps in which the last entry acts as an add cell: every other cell shows a
 * delete icon, and only the last cell can forward clicks to Callback.click. The caller fills the
 * list through setmList and passes the current last index through setIndex, and getView compares
 * that index with the list size to decide whether the add cell takes clicks. Deleting a cell
 * removes it from the shared list, reports its position through Callback.delete and redraws the
 * grid.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.plantech3.siji_teacher.R;

import java.util.ArrayList;
import java.util.List;

public class AddImageGirdViewAdapter extends BaseAdapter implements View.OnClickListener
{
	private List<Bitmap> mList = new ArrayList<>();
	private Context mContext;
	/**
	 * Changed only by setIndex; getView treats it as the index of the add cell and compares it
	 * with mList.size() - 1.
	 */
	private int pos;
	private Callback mCallback;
	public List<Bitmap> getmList() {
		return mList;
	}
	public AddImageGirdViewAdapter(android.content.Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
	}
	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must trigger
	 * the redraw itself.
	 */
	public void setmList(List<Bitmap> mList) {
		this.mList = mList;
	}
	public interface Callback
	{
		void click(View v);

		/**
		 * 第 position 张图片被删掉了
		 */
		void delete(int position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Bitmap getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.add_image_girdview_adapter, viewGroup, false);
			holder = new ViewHolder(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Bitmap bitmap = mList.get(position);
		holder.iv.setImageBitmap(bitmap);

		// The last position is the add cell and never shows a delete icon; both branches set
		// visibility because a recycled cell keeps whatever it had before.
		if (position == mList.size() -1)
		{
			holder.iv_delet.setVisibility(View.GONE);
		}
		else
		{
			holder.iv_delet.setVisibility(View.VISIBLE);
		}

		// When pos is 8 or more, the add cell stops taking clicks, which caps how many images can
		// be added. Below that, only the cell at the last position is clickable, and only while pos
		// equals the last index.
		if (pos >= 8)
		{
			holder.iv.setClickable(false);
		}
		else if (position == mList.size() -1 && pos == mList.size() -1)
		{
			holder.iv.setClickable(true);
			holder.iv.setOnClickListener(this);
		}
		else
			holder.iv.setClickable(false);
		holder.iv_delet.setOnClickListener(this);
		// Removes the position captured for this bind but leaves pos unchanged. Example: with 4
		// entries and pos 3, deleting entry 0 leaves 3 entries, so pos 3 no longer equals the last
		// index 2 and the add cell stays unclickable until setIndex(2) is called.
		holder.iv_delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mList.remove(position);
				mCallback.delete(position);
				notifyDataSetChanged();
			}
		});

		return view;
	}

	public void setIndex(int index)
	{
		this.pos =index;
	}

	@Override
	public void onClick(View view) {
		mCallback.click(view);
	}

    /**
     * Stores itself as the view's tag so that getView can take both ImageViews back from a
     * recycled view without another lookup.
     */
    class ViewHolder
    {
        ImageView iv,iv_delet;

        public ViewHolder(View view)
        {
            iv = (ImageView) view.findViewById(R.id.image);
            iv_delet = (ImageView) view.findViewById(R.id.iv_delet);
            view.setTag(this);
        }
    }
}
