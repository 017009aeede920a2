/*
 * Lists nearby points of interest from an AMap search, one row per item, with its title and
 * straight-line distance from the coordinates in ChooseLocationActivity's static latitud/longitud
 * fields, and highlights one row. getView reuses row views through a ViewHolder kept in the view's
 * tag. It computes the distance again on every bind and picks colours by comparing the row
 * position with selectedPosition. The list is held by reference, so clearData also empties the
 * caller's list.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.home.ChooseLocationActivity;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    private List<PoiItem> list = null;
    private Context context=null;
    private LayoutInflater inflater=null;
    /**
     * Starts at 0, so the first row is drawn highlighted until setSelectedPosition is called with
     * another index.
     */
    private int selectedPosition = 0; // 选中位置
    private int selectIndex;
    public LocationAdapter(List<PoiItem> list , Context context )
    {
        this.list = list;
        this.context = context;
        selectIndex=selectIndex;
        inflater=inflater.from(context);
    }

    /**
     * A null list is skipped; otherwise the shared list is emptied and the view refreshed, so
     * getCount then returns 0.
     */
    public void clearData(){
        if(list!=null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    public void setSelectIndex( int idx ){
        selectIndex = idx;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row gets them
        // back from the tag set here, so findViewById is not repeated on every scroll.
        if(convertView==null)
        {
            viewHolder = new ViewHolder(  );

            convertView = inflater.inflate( R.layout.item_location_adapter,null );


            viewHolder.tvName=(TextView)convertView.findViewById(R.id.name);
            viewHolder.tvDistance=(TextView)convertView.findViewById(R.id.distance);
            viewHolder.rl_location_layout=(RelativeLayout) convertView.findViewById(R.id.rl_location_layout);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (LocationAdapter.ViewHolder)convertView.getTag();


        PoiItem item = list.get( position );

        viewHolder.tvName.setText( item.getTitle());
        // The distance in metres is truncated to an int, so 850.7 m becomes 850.
        int distance = (int) AMapUtils.calculateLineDistance(new LatLng(ChooseLocationActivity.latitud, ChooseLocationActivity.longitud), new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
        // Under 1000 the text is in metres, otherwise in whole kilometres by integer division, so
        // 2500 m shows "2km"; a distance of exactly 0 skips both and leaves the text as it was.
        if (distance != 0) {
            if (distance < 1000) {
                viewHolder.tvDistance.setText(distance + "m");
            } else {
                viewHolder.tvDistance.setText((distance / 1000) + "km");
            }
        }



        // Both branches set all three colours, so a recycled row never keeps the highlight of the
        // row it showed before.
        if (selectedPosition == position) {
            viewHolder.rl_location_layout.setBackgroundColor(Color.parseColor("#349ef7"));
            viewHolder.tvName.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvDistance.setTextColor(Color.parseColor("#ffffff"));
        }else {
            viewHolder.rl_location_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.tvName.setTextColor(Color.parseColor("#878787"));
            viewHolder.tvDistance.setTextColor(Color.parseColor("#878787"));
        }



        return convertView;
    }
    /**
     * Stores only the index; the highlight changes when the list is next redrawn, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }


    /**
     * Caches one row's views; getView stores it as the row's tag.
     */
    class ViewHolder
    {
        TextView tvName;
        TextView tvDistance;
        RelativeLayout rl_location_layout;

    }
}
