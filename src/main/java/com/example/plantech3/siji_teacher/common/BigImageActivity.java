/*
 * Full-screen image preview. commonInitView reads a list of image URLs and a start index, passed
 * as a string, from the launching intent. It builds one zoomable PhotoView per URL, gives those
 * views to MyPageAdapter and opens the pager at that index. Each page change stores the new index
 * and shows a counter toast, and tapping any image closes the activity.
 */
package com.example.plantech3.siji_teacher.common;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.weight.PhotoView;
import com.example.plantech3.siji_teacher.weight.ViewPagerFixed;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: 展示大图预览
 */
@SuppressWarnings("deprecation")
public class BigImageActivity extends CommonBaseActivity {

    private TextView tvTitle;

    private ViewPagerFixed pager;
    @SuppressWarnings("FieldCanBeLocal")
    private MyPageAdapter adapter;
    /**
     * Index of the page on screen: it starts from the intent extra and is updated on every page
     * selection.
     */
    private int position = 0;
    private List<String> picList = new ArrayList<>();

    private ArrayList<View> listViews = new ArrayList<>();

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // 数字页标显示
            BigImageActivity.this.position = position;
            // The counter is 1-based, so selecting position 2 of 5 images shows "3/5".
            ToastUtils.show((position + 1) + "/" + picList.size(), mContext);
        }

    };

    @Override
    protected void commonInitView(View commonView) {
        tvTitle = (TextView) findViewById(R.id.tv_base_header_title);
        tvTitle.setVisibility(View.GONE);
        // Extras are read here rather than in getAllIntentExtraDatas. "url" must hold a string
        // ArrayList and "position" a numeric string, since parseInt throws on null or non-digit
        // text.
        picList = getIntent().getStringArrayListExtra("url");
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        pager = (ViewPagerFixed) findViewById(R.id.page_pic);
        pager.setOnPageChangeListener(pageChangeListener);

        // One view per URL in list order, so page i shows picList entry i.
        for (String path : picList) {
            initListViews(path);
        }

        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);

        // The start page is set after the adapter is attached, because before that the pager has
        // no pages to select.
        pager.setCurrentItem(position);
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected int getCommonLayoutId() {
        return R.layout.layout_show_big_pic_item;
    }

    private void initListViews(String path) {
        PhotoView img = new PhotoView(this);
        img.enable();
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Opaque black (ARGB 0xff000000) fills the space around the fit-centred image.
        img.setBackgroundColor(0xff000000);

        CommonGlideUtils.showImageView(this, R.mipmap.normal_headpic, path, img);

        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap anywhere on an image closes the preview.
                finish();
            }
        });
        listViews.add(img);
    }

    /**
     * Adapter over a prebuilt list of views. size is cached when the list is set, so views added
     * to the list later are not counted until setListViews is called again.
     */
    @SuppressWarnings("unused")
    class MyPageAdapter extends PagerAdapter {

        private List<View> listViews = new ArrayList<>();

        private int size;

        public MyPageAdapter(List<View> listViews) {
            this.listViews = listViews;
            this.size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            this.size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {
            return size;
        }

        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * position % size maps the page position into the list range: with 5 views, position 7
         * removes view 2.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(listViews.get(position % size));
        }

        public void finishUpdate(View container) {
        }

        /**
         * Adds the page view at child index 0 and returns that same view as the page key, which
         * isViewFromObject compares by identity. An exception from addView, such as the view
         * already having a parent, is swallowed and the view is still returned.
         */
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPagerFixed) container).addView(listViews.get(position % size), 0);

            } catch (Exception e) {
            }
            return listViews.get(position % size);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
