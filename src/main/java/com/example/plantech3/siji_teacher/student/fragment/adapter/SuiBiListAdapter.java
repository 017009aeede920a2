/*
 * Shows essay entries, each with its text, creation time and a grid of images, and lets the author
 * delete their own entries. getView binds each row: it splits the comma-joined image paths into a
 * new SuiBiGirdViewAdapter. It shows the delete label only when the entry's creator uuid matches
 * the logged-in user's. Tapping the label opens a confirmation popup through popuWindow.
 * Confirming calls deletEssayInfo on the hosting AddTargetActivity and at once removes the row
 * from the shared list. The context passed in must be that activity, because the confirm handler
 * casts it.
 */
package com.example.plantech3.siji_teacher.student.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.EssayBean;
import com.example.plantech3.siji_teacher.student.fragment.home.AddTargetActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;

import java.util.Arrays;
import java.util.List;

public class SuiBiListAdapter extends BaseAdapter {
    private List<EssayBean> list = null;
    private Context context=null;
    private LayoutInflater inflater=null;
    /**
     * Assigned only when a deletion is confirmed, by casting context.
     */
    private AddTargetActivity activity;
    /**
     * Each popuWindow call replaces this view and the popup below; the button handlers read the
     * field, so they dismiss the newest popup.
     */
    private View contentViewDelet;
    private PopupWindow popupWindowDelet;

    public SuiBiListAdapter(List<EssayBean> list , Context context )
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView==null)
        {
            viewHolder = new ViewHolder(  );

            convertView = inflater.inflate( R.layout.suibi_item_adapter,null );

            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_text);
            viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.gridView_group=(GridView)convertView.findViewById(R.id.suibi_grid);
            viewHolder.tv_delet=(TextView)convertView.findViewById(R.id.tv_delet);

            convertView.setTag(viewHolder);
        }else
            viewHolder = (SuiBiListAdapter.ViewHolder)convertView.getTag();


        final EssayBean itemBean = list.get( position );
        viewHolder.tv_title.setText(itemBean.content);
        // createtime holds epoch milliseconds as text; a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        viewHolder.tv_time.setText(DateUtils.ms2Date(Long.parseLong(itemBean.createtime)));

        // "a.jpg,b.jpg" gives two paths and two grid cells. A new grid adapter is made on every
        // bind, so a recycled row never shows another entry's images.
        String [] pathList = itemBean.imgpath.split(",");
        List<String> pics = Arrays.asList(pathList);
        viewHolder.group_adapter=new SuiBiGirdViewAdapter(context);
        viewHolder.group_adapter.setmList(pics);
        viewHolder.group_adapter.notifyDataSetChanged();
        viewHolder.gridView_group.setAdapter(viewHolder.group_adapter);

        String uuid = itemBean.createuuid;

        // createuuid must be non-null or equals throws. Visibility is set in both branches, so a
        // recycled row does not keep the state of the row it showed before.
        if(uuid.equals(CommonUserHelper.getUserModel().uuid)){
            viewHolder.tv_delet.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_delet.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so that it captures this row's essay uuid and
        // position.
        viewHolder.tv_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popuWindow(view,itemBean.uuid,"确定删除?",position);
            }
        });



        return convertView;
    }


    /**
     * Builds a full-screen confirmation popup with the given message and centres it over the
     * parent of the tapped view; the cancel button only dismisses it.
     */
    public void popuWindow(View view, final String uuid, String content, final int position){
        contentViewDelet = LayoutInflater.from(context).inflate(R.layout.delet_activity_pop,null);
        popupWindowDelet = new PopupWindow(contentViewDelet,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        Button btn_cancle=(Button) contentViewDelet.findViewById(R.id.btn_cancel);
        Button btn_sure=(Button) contentViewDelet.findViewById(R.id.btn_sure);
        TextView tv_content=(TextView) contentViewDelet.findViewById(R.id.tv_content);
        tv_content.setText(content);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowDelet.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first; then the loading indicator is shown and deletion
                // is requested by the essay's uuid.
                popupWindowDelet.dismiss();

                activity = (AddTargetActivity) context;

                CommonLoadingUtils.getInstance().showLoading(view);

                activity.deletEssayInfo(uuid);

                // The row is removed locally right after the request call, without waiting for any
                // result. The position used is the one captured when the row was bound.
                list.remove(position);
                notifyDataSetChanged();

            }
        });
        popupWindowDelet.setOutsideTouchable(true);
        // Focusable and outside-touchable are set before showAtLocation because they take effect
        // when the window is shown; update() then applies the current state.
        popupWindowDelet.setFocusable(true);
        popupWindowDelet.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        popupWindowDelet.update();
    }


    class ViewHolder
    {
        TextView tv_title;
        TextView tv_time;
        TextView tv_delet;
        GridView gridView_group;
        SuiBiGirdViewAdapter group_adapter;
    }
}
