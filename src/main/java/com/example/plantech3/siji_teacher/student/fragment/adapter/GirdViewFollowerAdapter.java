/*
 * Shows a grid of follower avatars: each cell loads the bean's followerimg address into a round
 * image view through CommonGlideUtils, with the default head picture as placeholder. The list
 * starts empty and is replaced through setmList.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.FollowerBean;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GirdViewFollowerAdapter extends BaseAdapter
{
    /**
     * Starts as an empty list, so getCount returns 0 before setmList is called.
     */
    private List<FollowerBean> mList = new ArrayList<>();
    private Context mContext;
    public List<FollowerBean> getmList()
    {
        return mList;
    }
    public GirdViewFollowerAdapter(android.content.Context context) {
        mContext = context;
    }
    /**
     * Swaps the list reference without a redraw; the caller must call notifyDataSetChanged.
     */
    public void setmList(List<FollowerBean> mList) {
        this.mList = mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FollowerBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_group_item, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String followerimg = mList.get(i).followerimg;
        // Passes the default head-picture resource together with the address and the target view;
        // loading is done by CommonGlideUtils.
        CommonGlideUtils.showImageView(mContext, R.mipmap.normal_headpic,followerimg, holder.iv);
        return view;

    }

    /**
     * Tags the cell view with itself so recycled cells reuse the found image view.
     */
    class ViewHolder
    {
        CircleImageView iv;
        public ViewHolder(View view)
        {
            iv = (CircleImageView) view.findViewById(R.id.image);
            view.setTag(this);
        }
    }
}
