/*
 * Backs a grid of bitmaps whose last entry is an add cell without a delete icon, which forwards
 * clicks to Callback.click only while pos equals the last index and stays below 6. The list comes
 * in through setmList and pos through setIndex. Deleting a cell removes it from the list and
 * resets pos to the new last index, so the add cell keeps taking clicks after the redraw.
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

public class AddImageSuiBiGirdView extends BaseAdapter implements View.OnClickListener
{
	private List<Bitmap> mList = new ArrayList<>();
	private Context mContext;
	/**
	 * Index that getView expects the add cell to have; it is set by setIndex and reset on each
	 * delete.
	 */
	private int pos;
	private Callback mCallback;

	public List<Bitmap> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference without a redraw; the caller must call notifyDataSetChanged.
	 */
	public void setmList(List<Bitmap> mList) {
		this.mList = mList;
	}

	public void setIndex(int index) {
		this.pos = index;
	}

	public interface Callback {
		void click(View view);
	}

	public AddImageSuiBiGirdView(android.content.Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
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
			view = LayoutInflater.from(mContext).inflate(R.layout.add_suibi_image_item, viewGroup, false);
			holder = new ViewHolder(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Bitmap bitmap = mList.get(position);
		holder.iv.setImageBitmap(bitmap);

		if (position == mList.size() - 1) {
			holder.iv_delet.setVisibility(View.GONE);
		} else {
			holder.iv_delet.setVisibility(View.VISIBLE);
		}

		// From 6 on the add cell stops taking clicks, which caps the number of images. Below that,
		// only the last cell is clickable, and only while pos matches its index.
		if (pos >= 6) {
			holder.iv.setClickable(false);
		} else if (position == mList.size() - 1 && pos == mList.size() - 1) {
			holder.iv.setClickable(true);
			holder.iv.setOnClickListener(this);
		} else
			holder.iv.setClickable(false);

		holder.iv_delet.setOnClickListener(this);
		// Resetting pos after the removal keeps the add cell clickable. Example: with 4 entries
		// and pos 3, deleting entry 1 leaves 3 entries and sets pos to 2, which equals the new
		// last index.
		holder.iv_delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mList.remove(position);
				pos = mList.size() - 1;
				notifyDataSetChanged();
			}
		});

		return view;
	}

	@Override
	public void onClick(View view) {
		mCallback.click(view);
	}

	/**
	 * Tags the row view with itself so that recycled views skip findViewById.
	 */
	class ViewHolder {
		ImageView iv, iv_delet;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.image);
			iv_delet = (ImageView) view.findViewById(R.id.iv_delet);
			view.setTag(this);
		}
	}
}
