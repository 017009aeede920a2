/*
 * Shows target beans as a numbered list, one text row each. Rows are recycled through a ViewHolder
 * kept in the view's tag, and getView writes a one-based number before each title.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.TargetBean;

import java.util.List;

public class TargetListAdapter extends BaseAdapter {
    private List<TargetBean> list = null;
    private Context context=null;
    private LayoutInflater inflater=null;
    public TargetListAdapter(List<TargetBean> list , Context context )
    {
        this.list = list;
        this.context = context;
        inflater = inflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only new rows inflate the layout and look up the text view; recycled rows reuse the
        // holder from their tag.
        if(convertView==null)
        {
            viewHolder = new ViewHolder(  );

            convertView = inflater.inflate( R.layout.target_item_adapter,null );
            viewHolder.tvTarget_name=(TextView)convertView.findViewById(R.id.tv_target);

            convertView.setTag(viewHolder);
        }else
            viewHolder = (TargetListAdapter.ViewHolder)convertView.getTag();


        TargetBean bean = list.get( position );
        // Position is zero-based, so a first bean titled "Read" shows as "1、 Read".
        viewHolder.tvTarget_name.setText( (position+1)+"、 "+bean.title);



        return convertView;
    }


    /**
     * Holds the single text view of a row and is stored as the row's tag.
     */
    class ViewHolder
    {
        TextView tvTarget_name;

    }
}
