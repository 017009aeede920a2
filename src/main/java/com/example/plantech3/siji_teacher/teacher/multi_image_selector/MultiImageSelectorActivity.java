/*
 * Lets the user pick several images from the device's image store and hands their paths back to
 * the caller. commonFunction wires the two buttons, fills mImages and mDates through loadImages,
 * and then builds the grid adapter over them. Tapping a cell toggles its path in resultList,
 * redraws the grid and updates the done button. The caller receives resultList, in the order the
 * images were tapped, as an ArrayList of strings.
 */
package com.example.plantech3.siji_teacher.teacher.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.teacher.multi_image_selector.utils.TimeUtils;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择：相册（MediaStore）里的图片，新的在前，可勾选多张；点“完成”以 "select_result" 返回所选图片的路径，
 * “取消”或返回键不选（RESULT_CANCELED）
 */
public class MultiImageSelectorActivity extends CommonBaseActivity {

    /** 所选图片的路径（ArrayList<String>） */
    public static final String EXTRA_RESULT = "select_result";

    private GridView mGridView;
    private Button mSubmitButton;
    private Button btn_back;
    /** 相册里的图片路径和日期 */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Holds a formatted date for each image at the same index as its path in mImages, so both
     * lists must always grow together.
     */
    private ArrayList<String> mDates = new ArrayList<>();
    /**
     * Holds the paths picked so far, in tap order. A path appears at most once, because each tap
     * removes it if present and adds it otherwise.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.mis_activity_default;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        mGridView = (GridView) findViewById(R.id.grid);
        mSubmitButton = (Button) findViewById(R.id.commit);
        btn_back = (Button) findViewById(R.id.btn_back);
        // GridView shows this view in place of the grid whenever the adapter reports no images,
        // for example when the query finds none.
        mGridView.setEmptyView(findViewById(R.id.tv_empty));
    }

    @Override
    protected void commonFunction() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, resultList);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Must run before the adapter is created and set, since getCount reads mImages. Loading
        // later would need a notifyDataSetChanged call.
        loadImages();
        final ImageGridAdapter adapter = new ImageGridAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match mImages indices because the adapter lists mImages in order.
                String path = mImages.get(position);
                if (resultList.contains(path)) {
                    resultList.remove(path);
                } else {
                    resultList.add(path);
                }
                // Redraws every visible cell so the tapped one switches its checkmark style.
                adapter.notifyDataSetChanged();
                updateDoneText();
            }
        });
        // Sets the starting state: nothing is picked, so the button is disabled and shows the
        // plain done text.
        updateDoneText();
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * 读相册：跳过文件已不在的图片（上传要读文件）
     */
    private void loadImages() {
        // The projection puts the path at column 0 and the date added at column 1, and the loop
        // reads them by those indices. The DESC sort on the date puts the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor, both lists stay empty and the grid shows its empty view.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null && new File(path).exists()) {
                mImages.add(path);
                // DATE_ADDED 以秒计
                mDates.add(TimeUtils.formatPhotoDate(cursor.getLong(1) * 1000));
            }
        }
        // Closed after the loop to release the query's resources.
        cursor.close();
    }

    /**
     * 没选时“完成”不可点，选了显示张数
     */
    private void updateDoneText() {
        // Example: after three images are picked, the button is enabled and shows
        // mis_action_button_string formatted with 3. Removing all of them disables it again and
        // restores mis_action_done.
        mSubmitButton.setEnabled(resultList.size() > 0);
        mSubmitButton.setText(resultList.isEmpty() ? getString(R.string.mis_action_done)
                : getString(R.string.mis_action_button_string, resultList.size()));
    }

    /**
     * Reads the activity's mImages, mDates and resultList directly, so after a notify it reflects
     * their current contents.
     */
    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the grid without attaching, so the item layout's sizes apply.
                // The three views are looked up on every call because no holder is kept.
                convertView = getLayoutInflater().inflate(R.layout.mis_list_item_image, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            TextView checkmark = (TextView) convertView.findViewById(R.id.checkmark);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            String path = mImages.get(position);
            // Selection is checked by path, and contains scans resultList, so each bind costs time
            // in proportion to the number of images picked.
            boolean selected = resultList.contains(path);
            checkmark.setBackgroundResource(selected ? R.drawable.select_event_shape : R.drawable.unselect_event_shape);
            checkmark.setTextColor(getResources().getColor(selected ? R.color.white : R.color.colo_gray));
            tv_date.setText(mDates.get(position));
            // Glide loads the file centre-cropped into the cell and shows the unselected shape as
            // a placeholder while it loads.
            Glide.with(mContext).load(new File(path)).placeholder(R.drawable.unselect_event_shape).centerCrop().into(image);
            return convertView;
        }
    }
}
