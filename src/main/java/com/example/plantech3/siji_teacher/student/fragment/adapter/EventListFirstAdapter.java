/*
 * Shows one icon per event category. The row at selectIndex shows the selected image for its name
 * and every other row shows the unselected image. Names are matched against three fixed category
 * strings, and an unselected row whose name matches none of them hides its icon. The selection
 * comes from the constructor or from setSelectIndex.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.EventBean;

import java.util.List;

public class EventListFirstAdapter extends BaseAdapter {
    private List<EventBean> list = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Index of the highlighted category row, given by the constructor and changed by
     * setSelectIndex.
     */
    private int selectIndex = 0;

    public EventListFirstAdapter(List<EventBean> list, Context context, int selectIndex) {
        super();
        this.list = list;
        this.context = context;
        this.selectIndex = selectIndex;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Changes only the field; the caller must call notifyDataSetChanged to repaint the icons.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * 有几项就显示几条
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_event_first_adapter, null);
            holder.iv_kind = (ImageView) view.findViewById(R.id.image_kind);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For the selected row the icon is made visible first, then set to the selected image for
        // whichever of the three names matches.
        if(i==selectIndex){
            holder.iv_kind.setVisibility(View.VISIBLE);
            // Each comparison is called on the constant string, so a null name does not throw and
            // simply matches no branch.
            if("运动类".equals(list.get(i).name)){
                holder.iv_kind.setVisibility(View.VISIBLE);
                holder.iv_kind.setImageResource(R.mipmap.select_social);
            }else if("学习类".equals(list.get(i).name)){
                holder.iv_kind.setVisibility(View.VISIBLE);
                holder.iv_kind.setImageResource(R.mipmap.select_student);
            }else if("社交类".equals(list.get(i).name)){
                holder.iv_kind.setVisibility(View.VISIBLE);
                holder.iv_kind.setImageResource(R.mipmap.select_motion);
            }
        }else{
            if("运动类".equals(list.get(i).name)){
                holder.iv_kind.setVisibility(View.VISIBLE);
                holder.iv_kind.setImageResource(R.mipmap.unselect_social);
            }else if("学习类".equals(list.get(i).name)){
                holder.iv_kind.setVisibility(View.VISIBLE);
                holder.iv_kind.setImageResource(R.mipmap.unselect_student);
            }else if("社交类".equals(list.get(i).name)){
                holder.iv_kind.setVisibility(View.VISIBLE);
                holder.iv_kind.setImageResource(R.mipmap.unselect_motion);
            }else{
                holder.iv_kind.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class ViewHolder {
        ImageView iv_kind;
    }
}
