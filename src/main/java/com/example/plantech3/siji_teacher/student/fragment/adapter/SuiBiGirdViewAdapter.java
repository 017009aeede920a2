/*
 * Grid adapter that shows one image per address string, loaded through CommonGlideUtils with the
 * default head picture resource passed along. Rows are recycled, and each keeps a ViewHolder in
 * its tag.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.plantech3.siji_teacher.R;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：按地址显示随笔、请假附件等的图片
 */
public class SuiBiGirdViewAdapter extends BaseAdapter
{
    private List<String> mList = new ArrayList<>();
    private Context mContext;

    public SuiBiGirdViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference without copying it and does not redraw; callers refresh the grid
     * themselves.
     */
    public void setmList(List<String> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and gets a holder attached in the ViewHolder constructor; a
        // recycled row reuses the holder from its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_suibi_gird_view, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic, mList.get(i), holder.iv);
        return view;
    }

    class ViewHolder
    {
        ImageView iv;

        public ViewHolder(View view)
        {
            iv = (ImageView) view.findViewById(R.id.image);
            // Setting the tag here is what lets getView fetch the holder back from a recycled
            // view.
            view.setTag(this);
        }
    }
}
