/*
 * Hosts a five-page service order screen. commonInitView binds the back control, five tab labels,
 * five indicator views and the ViewPager, adds five page fragments to mFragmentList and gives them
 * to the pager. commonFunction then attaches a page-change listener. Tapping a tab selects its
 * page and shows only its indicator; swiping reaches the same state through changeTextColor.
 * Pages, tabs and indicators share one index order: 0 mine-all, 1 pending-order, 2 already-order,
 * 3 stay-complete, 4 stay-evaluate. commonFunction uses vp_mine_service, set only in
 * commonInitView, so commonInitView must run first.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.ViewpagerAdapter;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ServiceAlreadyOrderFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ServiceMineAllFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ServicePendingOrderFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ServiceStayCompleteFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.ServiceStayEvaluateFragment;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MineServiceActivity extends CommonBaseActivity {

    /**
     * Back control; a tap finishes the activity.
     */
    private LinearLayout ll_mine_back;
    private TextView tv_mine_all;
    private TextView tv_pending_order;
    private TextView tv_already_order;
    private TextView tv_stay_complete;
    private TextView tv_stay_evaluate;

    /**
     * One indicator per tab, in the same order as the tab labels above. Exactly one of the five is
     * visible after any tab tap or page selection.
     */
    private TextView tv_mine_all_view;
    private TextView tv_pending_order_view;
    private TextView tv_already_order_view;
    private TextView tv_stay_complete_view;
    private TextView tv_stay_evaluate_view;

    private ViewPager vp_mine_service;

    private ServiceMineAllFragment mServiceMineAllFragment;
    private ServicePendingOrderFragment mServicePendingOrderFragment;
    private ServiceAlreadyOrderFragment mServiceAlreadyOrderFragment;
    private ServiceStayCompleteFragment mServiceStayCompleteFragment;
    private ServiceStayEvaluateFragment mServiceStayEvaluateFragment;

    private ViewpagerAdapter viewpagerAdapter;

    /**
     * Page fragments in pager order. The add order in commonInitView fixes the index that every
     * tab and changeTextColor refers to.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();


    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_mine_service;
    }

    @Override
    protected void commonInitView(View view) {
        ll_mine_back = findViewById(R.id.ll_mine_back);
        ll_mine_back.setOnClickListener(onClickListener);
        tv_mine_all = findViewById(R.id.tv_mine_all);
        tv_pending_order = findViewById(R.id.tv_pending_order);
        tv_already_order = findViewById(R.id.tv_already_order);
        tv_stay_complete = findViewById(R.id.tv_stay_complete);
        tv_stay_evaluate = findViewById(R.id.tv_stay_evaluate);

        ll_mine_back.setOnClickListener(onClickListener);
        tv_mine_all.setOnClickListener(onClickListener);
        tv_pending_order.setOnClickListener(onClickListener);
        tv_already_order.setOnClickListener(onClickListener);
        tv_stay_complete.setOnClickListener(onClickListener);
        tv_stay_evaluate.setOnClickListener(onClickListener);

        tv_mine_all_view = findViewById(R.id.tv_mine_all_view);
        tv_pending_order_view = findViewById(R.id.tv_pending_order_view);
        tv_already_order_view = findViewById(R.id.tv_already_order_view);
        tv_stay_complete_view = findViewById(R.id.tv_stay_complete_view);
        tv_stay_evaluate_view = findViewById(R.id.tv_stay_evaluate_view);

        vp_mine_service = findViewById(R.id.vp_mine_service);
        mServiceMineAllFragment = new ServiceMineAllFragment();
        mServicePendingOrderFragment = new ServicePendingOrderFragment();
        mServiceAlreadyOrderFragment = new ServiceAlreadyOrderFragment();
        mServiceStayCompleteFragment = new ServiceStayCompleteFragment();
        mServiceStayEvaluateFragment = new ServiceStayEvaluateFragment();

        // The add order gives the page index. For example, tv_already_order selects index 2, which
        // matches the third fragment added here, mServiceAlreadyOrderFragment. Reordering these
        // lines without also changing the click cases and changeTextColor would point tabs at the
        // wrong pages.
        mFragmentList.add(mServiceMineAllFragment);
        mFragmentList.add(mServicePendingOrderFragment);
        mFragmentList.add(mServiceAlreadyOrderFragment);
        mFragmentList.add(mServiceStayCompleteFragment);
        mFragmentList.add(mServiceStayEvaluateFragment);

        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), mFragmentList);

        // ViewPager raises values below 1 to 1. It keeps the current page and one neighbour on
        // each side, and asks the adapter to destroy items beyond that.
        vp_mine_service.setOffscreenPageLimit(0);
        vp_mine_service.setAdapter(viewpagerAdapter);
        // Page 0 is already current, so no page-selected event follows; the starting indicator is
        // the one the layout marks visible.
        vp_mine_service.setCurrentItem(0);
    }

    /**
     * Ignores the launching Intent; the screen always opens on the mine-all page.
     */
    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonFunction() {
        // Swipes do not pass through onClickListener, so this listener is what moves the indicator
        // when the user drags between pages. onPageSelected reports the index once the new page is
        // chosen.
        vp_mine_service.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Created by a field initializer before commonInitView registers it. Each tab case calls
     * setCurrentItem with its index and then sets all five indicators itself. If the index differs
     * from the current page, onPageSelected runs changeTextColor with the same index, which writes
     * the same visibilities again.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_mine_back:
                    finish();
                    break;
                case R.id.tv_mine_all:
                    vp_mine_service.setCurrentItem(0);
                    tv_mine_all_view.setVisibility(View.VISIBLE);
                    tv_pending_order_view.setVisibility(View.GONE);
                    tv_already_order_view.setVisibility(View.GONE);
                    tv_stay_complete_view.setVisibility(View.GONE);
                    tv_stay_evaluate_view.setVisibility(View.GONE);
                    break;
                case R.id.tv_pending_order:
                    vp_mine_service.setCurrentItem(1);
                    tv_mine_all_view.setVisibility(View.GONE);
                    tv_pending_order_view.setVisibility(View.VISIBLE);
                    tv_already_order_view.setVisibility(View.GONE);
                    tv_stay_complete_view.setVisibility(View.GONE);
                    tv_stay_evaluate_view.setVisibility(View.GONE);
                    break;
                case R.id.tv_already_order:
                    vp_mine_service.setCurrentItem(2);
                    tv_mine_all_view.setVisibility(View.GONE);
                    tv_pending_order_view.setVisibility(View.GONE);
                    tv_already_order_view.setVisibility(View.VISIBLE);
                    tv_stay_complete_view.setVisibility(View.GONE);
                    tv_stay_evaluate_view.setVisibility(View.GONE);
                    break;
                case R.id.tv_stay_complete:
                    vp_mine_service.setCurrentItem(3);
                    tv_mine_all_view.setVisibility(View.GONE);
                    tv_pending_order_view.setVisibility(View.GONE);
                    tv_already_order_view.setVisibility(View.GONE);
                    tv_stay_complete_view.setVisibility(View.VISIBLE);
                    tv_stay_evaluate_view.setVisibility(View.GONE);
                    break;
                case R.id.tv_stay_evaluate:
                    vp_mine_service.setCurrentItem(4);
                    tv_mine_all_view.setVisibility(View.GONE);
                    tv_pending_order_view.setVisibility(View.GONE);
                    tv_already_order_view.setVisibility(View.GONE);
                    tv_stay_complete_view.setVisibility(View.GONE);
                    tv_stay_evaluate_view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Chooses the indicator by page index. For example, position 3 hides the mine-all,
     * pending-order, already-order and stay-evaluate indicators and shows tv_stay_complete_view.
     * An index outside 0 to 4 matches no branch and changes nothing.
     */
    private void changeTextColor(int position){
        if (position==0){
            tv_mine_all_view.setVisibility(View.VISIBLE);
            tv_pending_order_view.setVisibility(View.GONE);
            tv_already_order_view.setVisibility(View.GONE);
            tv_stay_complete_view.setVisibility(View.GONE);
            tv_stay_evaluate_view.setVisibility(View.GONE);
        }else if (position==1){
            tv_mine_all_view.setVisibility(View.GONE);
            tv_pending_order_view.setVisibility(View.VISIBLE);
            tv_already_order_view.setVisibility(View.GONE);
            tv_stay_complete_view.setVisibility(View.GONE);
            tv_stay_evaluate_view.setVisibility(View.GONE);
        }else if (position==2){
            tv_mine_all_view.setVisibility(View.GONE);
            tv_pending_order_view.setVisibility(View.GONE);
            tv_already_order_view.setVisibility(View.VISIBLE);
            tv_stay_complete_view.setVisibility(View.GONE);
            tv_stay_evaluate_view.setVisibility(View.GONE);
        }else if (position==3){
            tv_mine_all_view.setVisibility(View.GONE);
            tv_pending_order_view.setVisibility(View.GONE);
            tv_already_order_view.setVisibility(View.GONE);
            tv_stay_complete_view.setVisibility(View.VISIBLE);
            tv_stay_evaluate_view.setVisibility(View.GONE);
        }else if (position==4){
            tv_mine_all_view.setVisibility(View.GONE);
            tv_pending_order_view.setVisibility(View.GONE);
            tv_already_order_view.setVisibility(View.GONE);
            tv_stay_complete_view.setVisibility(View.GONE);
            tv_stay_evaluate_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No deferred work for this screen.
     */
    @Override
    protected void commonDelayFunction() {

    }
}
