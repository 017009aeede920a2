/*
 * Shows a swipeable row of service category cards loaded from the server, a background image, and
 * a second pager holding two list fragments (find and campus part-time jobs) with matching tabs.
 * commonInitView finds the views and builds the list pager, and commonFunction then creates the
 * card adapter and requests the category list. When the request succeeds, the cards are added and
 * the card pager is set up. Swiping to a card changes the background, stores that card's id in
 * SERVICE_FIG, empties both list fragments and reloads them for that id. Tapping a tab, or
 * scrolling the list pager, keeps the tab highlight in step with the visible page.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.StudentServiceImageBgBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.ViewpagerAdapter;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CampusServiceActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.OrderActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.CommonFindFragment;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.fragment.CommonSchoolJobFragment;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.weight.CardItem;
import com.example.plantech3.siji_teacher.weight.CardPagerAdapter;
import com.example.plantech3.siji_teacher.weight.ShadowTransformer;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 查找内容
 */

public class ServiceFragment extends CommonBaseFragment {

    /**
     * Static and mutable, so every instance shares it. It is set to the id of the first card when
     * the cards load and to the id of the selected card on each swipe, then passed as a string to
     * both list fragments' loads.
     */
    public static int SERVICE_FIG = 8; //首页头部刷新传值
    public static final String action = "post.broadcast.action";
    private ViewPager mViewPager;
    private ViewpagerAdapter viewpagerAdapter;
    private ViewPager vp_fragment;
    private PagerAdapter mAdapter;
    private ImageView iv_order, ivImage;
    private RelativeLayout find_layout, school_layout;
    private CommonFindFragment findFragment;//发现
    private CommonSchoolJobFragment jobFragment;//校园兼职
    private TextView tvFind, tvSchool, tvFind_view, tvSchool_view;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<StudentServiceImageBgBean> list_pic = new ArrayList<>();

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_find_layout;
    }

    @Override
    protected void commonInitView(View currentView) {
        mViewPager = currentView.findViewById(R.id.id_viewpager);
        vp_fragment = currentView.findViewById(R.id.list_viewpager);
        iv_order = currentView.findViewById(R.id.order);
        ivImage = currentView.findViewById(R.id.iv_bg);
        find_layout = currentView.findViewById(R.id.layout_find);
        school_layout = currentView.findViewById(R.id.layout_school);
        tvFind = currentView.findViewById(R.id.tv_find);
        tvSchool = currentView.findViewById(R.id.tv_school);
        tvFind_view = currentView.findViewById(R.id.tv_find_view);
        tvSchool_view = currentView.findViewById(R.id.tv_school_view);
        school_layout.setOnClickListener(onClickListener);
        find_layout.setOnClickListener(onClickListener);
        //校园跑腿：代取快递、打印复印、捎饭带饭、超市代购，发布、我的发布、我的接单
        currentView.findViewById(R.id.btn_campus_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CampusServiceActivity.class));
            }
        });
        jobFragment = new CommonSchoolJobFragment();
        findFragment = new CommonFindFragment();
        mFragmentList.add(findFragment);
        mFragmentList.add(jobFragment);
        // Page 0 is the find fragment and page 1 is the job fragment, in the order they were
        // added; the tab handlers and changeTextColor rely on this order.
        viewpagerAdapter = new ViewpagerAdapter(getActivity().getSupportFragmentManager(), mFragmentList);
        // With only two pages, this limit keeps both list fragments attached even when they are
        // off screen, so the card swipe handler can reach either one.
        vp_fragment.setOffscreenPageLimit(2);
        vp_fragment.setAdapter(viewpagerAdapter);
        vp_fragment.setCurrentItem(0);
    }

    @Override
    protected void commonFunction() {
        // The adapter must exist before the request is sent, because the success callback adds
        // cards to it.
        mCardAdapter = new CardPagerAdapter(getActivity());
        getTypeListByPid();
        //ViewPager监听切换字体改变的事件
        vp_fragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position here is the leftmost visible page, so while dragging from find toward
                // school it stays 0 until page 1 settles, and the highlight follows that.
                changeTextColor(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty realname shows the dialog from TeacherHomeActivity instead of
                // opening the order screen.
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                    TeacherHomeActivity.showDialog(mContext);
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent);
                }
            }
        });
        //背景图切换同时刷新接口
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 match the four cards built in onSuccess and index list_pic
                // directly; any other position leaves the image and SERVICE_FIG unchanged and only
                // clears and reloads. For example, selecting card 2 whose id is "12" sets
                // SERVICE_FIG to 12, and both fragments then load "12".
                if (position == 0) {
                    // The background uses the entry's url field, while the card itself was built
                    // from bgurl.
                    CommonGlideUtils.showImageView(getActivity(), R.mipmap.service_normal_bg, list_pic.get(0).url, ivImage);
                    // Integer.parseInt throws NumberFormatException if the id is not a decimal
                    // integer.
                    SERVICE_FIG = Integer.parseInt(list_pic.get(0).id);
                    findFragment.mCommonReadHistoryModelList.clear();
                    jobFragment.mCommonReadHistoryModelList.clear();
                } else if (position == 1) {
                    CommonGlideUtils.showImageView(getActivity(), R.mipmap.service_normal_bg, list_pic.get(1).url, ivImage);
                    SERVICE_FIG = Integer.parseInt(list_pic.get(1).id);
                    findFragment.mCommonReadHistoryModelList.clear();
                    jobFragment.mCommonReadHistoryModelList.clear();
                } else if (position == 2) {
                    CommonGlideUtils.showImageView(getActivity(), R.mipmap.service_normal_bg, list_pic.get(2).url, ivImage);
                    SERVICE_FIG = Integer.parseInt(list_pic.get(2).id);
                    findFragment.mCommonReadHistoryModelList.clear();
                    jobFragment.mCommonReadHistoryModelList.clear();
                } else if (position == 3) {
                    CommonGlideUtils.showImageView(getActivity(), R.mipmap.service_normal_bg, list_pic.get(3).url, ivImage);
                    SERVICE_FIG = Integer.parseInt(list_pic.get(3).id);
                    findFragment.mCommonReadHistoryModelList.clear();
                    jobFragment.mCommonReadHistoryModelList.clear();
                }
                findFragment.mCommonReadHistoryModelList.clear();
                jobFragment.mCommonReadHistoryModelList.clear();
                // Both lists are emptied before the loads start, so each reload begins from an
                // empty list for the new category.
                jobFragment.loadingNetDataFunction(String.valueOf(SERVICE_FIG));
                findFragment.loadingNetDataFunction(String.valueOf(SERVICE_FIG));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Tapping layout_find selects page 0 (the find list) and tapping layout_school selects page 1
     * (the job list). The highlighted text matches the tapped tab: the active colour is #349ef7
     * with the underline view visible, and the other tab gets #212121 with its underline gone.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_find:
                    vp_fragment.setCurrentItem(0);
                    tvFind.setTextColor(Color.parseColor("#349ef7"));
                    tvFind_view.setVisibility(View.VISIBLE);
                    tvSchool.setTextColor(Color.parseColor("#212121"));
                    tvSchool_view.setVisibility(View.GONE);
                    break;
                case R.id.layout_school:
                    vp_fragment.setCurrentItem(1);
                    tvFind.setTextColor(Color.parseColor("#212121"));
                    tvFind_view.setVisibility(View.GONE);
                    tvSchool.setTextColor(Color.parseColor("#349ef7"));
                    tvSchool_view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Position 1 highlights the school tab and position 0 highlights the find tab, matching the
     * click handler. Any other position changes nothing.
     */
    private void changeTextColor(int position) {
        if (position == 1) {
            tvFind.setTextColor(Color.parseColor("#212121"));
            tvFind_view.setVisibility(View.GONE);
            tvSchool.setTextColor(Color.parseColor("#349ef7"));
            tvSchool_view.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            tvFind.setTextColor(Color.parseColor("#349ef7"));
            tvFind_view.setVisibility(View.VISIBLE);
            tvSchool.setTextColor(Color.parseColor("#212121"));
            tvSchool_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    public void loadingNetDatasFunction() {

    }

    private void getTypeListByPid() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("pid", "7");
        // Sends a GET to the type-list endpoint with pid fixed at "7"; the result arrives in
        // okhttpCommonCallBack.
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_TYPE_LIST, map, okhttpCommonCallBack);
    }

    /**
     * Built with the bean class, so onSuccess receives the parsed response, which is cast to a
     * list of those beans.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentServiceImageBgBean.class) {
        @Override
        public void onSuccess(Object o) {
            // Closes the loading indicator first, so it is dismissed on success just as it is in
            // onFaile.
            CommonLoadingUtils.getInstance().closeFunction();
            List<StudentServiceImageBgBean> list = (List<StudentServiceImageBgBean>) o;
            // The swipe handler indexes list_pic, so it must be the same list the cards are built
            // from here.
            list_pic = list;
            // The pager shows the first card after a load, so the category starts from it.
            SERVICE_FIG = Integer.parseInt(list.get(0).id);
            // The response must hold at least four entries, because indexes 0 to 3 are read
            // without a size check and a shorter list throws IndexOutOfBoundsException. Each card
            // gets fixed label text by position and its image from bgurl.
            mCardAdapter.addCardItem(new CardItem("1人在线", list.get(0).bgurl));
            mCardAdapter.addCardItem(new CardItem("2人在线", list.get(1).bgurl));
            mCardAdapter.addCardItem(new CardItem("3人在线", list.get(2).bgurl));
            mCardAdapter.addCardItem(new CardItem("4人在线", list.get(3).bgurl));
            // The transformer is given both the pager and the adapter and is attached only after
            // the cards exist. Scaling is switched on before it is installed.
            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
            mCardShadowTransformer.enableScaling(true);
            mViewPager.setAdapter(mCardAdapter);
            mViewPager.setPageTransformer(false, mCardShadowTransformer);
            // A limit of 3 keeps all four cards created, with the current card plus three others.
            mViewPager.setOffscreenPageLimit(3);

        }

        @Override
        public void onFaile(Object o) {
            // The loading indicator is closed here as well, so it does not stay on screen after a
            // failed request.
            CommonLoadingUtils.getInstance().closeFunction();
            // The failure object is cast to OkhttpException, and its exception text is shown as a
            // toast.
            OkhttpException exception = (OkhttpException) o;
            ToastUtils.show(exception.exception, getActivity());
        }
    };

    /**
     * Declares what a card adapter exposes: a base elevation, the CardView at a position, and the
     * number of cards. MAX_ELEVATION_FACTOR is 8.
     */
    public interface CardAdapter {

        int MAX_ELEVATION_FACTOR = 8;

        float getBaseElevation();

        CardView getCardViewAt(int position);

        int getCount();
    }

}
