/*
 * Pages service cards in a PagerAdapter and exposes each page's CardView and base elevation
 * through ServiceFragment.CardAdapter. addCardItem appends a data item plus a null view slot,
 * keeping mViews and mData the same length. instantiateItem inflates and binds a page and fills
 * its slot; destroyItem clears the slot back to null. Tapping a card opens one of four service
 * activities chosen by position, unless the current user's realname is empty, in which case a
 * dialog is shown instead.
 */
package com.example.plantech3.siji_teacher.weight;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.ChaoShiServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CopyServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.EachServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.FastServiceActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements ServiceFragment.CardAdapter{

    /**
     * One slot per card, holding null while that page is not instantiated, so getCardViewAt can
     * return null.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Stays 0 until the first page is created, then holds that card's elevation from the layout.
     */
    private float mBaseElevation;
    private Context context;

    public CardPagerAdapter(Context context) {
        this.context = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(CardItem item) {
        // The null placeholder gives instantiateItem an index to set, since mViews.set would throw
        // on a missing position.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.cardview_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first created card sets the base; if the layout's elevation is 0, it is read
        // again for every page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Lets the card's elevation rise up to eight times the base, e.g. a base of 2 allows up to
        // 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked at click time rather than at bind time, so a realname filled in later
                // takes effect without rebuilding pages.
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                    TeacherHomeActivity.showDialog(context);
                }else {
                    // position is the captured final page index; positions above 3 fall through
                    // and do nothing.
                    if (position==0){
                        Intent intent=new Intent(context, FastServiceActivity.class);
                        context.startActivity(intent);
                    }else if (position==1){
                        Intent intent=new Intent(context, CopyServiceActivity.class);
                        context.startActivity(intent);
                    }else if (position==2){
                        Intent intent=new Intent(context, EachServiceActivity.class);
                        context.startActivity(intent);
                    }else if (position==3){
                        Intent intent=new Intent(context, ChaoShiServiceActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from returning a view that has been removed from
        // the container.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.user_num);
        titleTextView.setText(item.getTitle());
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
        CommonGlideUtils.showImageView(context,R.mipmap.service_normal_bk,item.getImage(),imageView);
    }
}
