/*
 * Adapts a list of string-keyed maps to rows of an Android list widget, one row per map in list
 * order. The list is held by reference, so getCount and getItem reflect its contents at the moment
 * they are called. getView follows the holder pattern. A row is inflated from the
 * applydetail_adapter layout only when no recycled view is offered. Its three text views and three
 * image views are found once, and the holder is kept in the view's tag for reuse.
 */
package com.example.plantech3.siji_teacher.student.fragment.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

import java.util.List;
import java.util.Map;

public class ApplyDetailAdapter extends BaseAdapter{
    private List<Map<String, Object>> listitem;
    private Context context;

    public ApplyDetailAdapter(Context context, List<Map<String, Object>> listitem) {
        this.context = context;
        this.listitem = listitem;
    }

    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return listitem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id stays tied to a row only while the list
        // is not reordered.
        return position;
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip repeated findViewById
     * lookups; each holder belongs to one row view for that view's whole life.
     */
    public final class ViewHolder{
        TextView tv_type;
        TextView tv_Start_time;
        TextView tv_End_time;
        ImageView image_spz;
        ImageView image_yty;
        ImageView image_ybh;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its holder is stored as the tag; otherwise the tag stored here earlier is read back.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.applydetail_adapter,null);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_End_time = (TextView) convertView.findViewById(R.id.tv_endtime);
            viewHolder.tv_Start_time = (TextView) convertView.findViewById(R.id.tv_starttime);
            viewHolder.image_spz = (ImageView) convertView.findViewById(R.id.image_spz);
            viewHolder.image_ybh = (ImageView) convertView.findViewById(R.id.image_ybh);
            viewHolder.image_yty = (ImageView) convertView.findViewById(R.id.image_yty);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = listitem.get(position);
        return convertView;
    }

}
