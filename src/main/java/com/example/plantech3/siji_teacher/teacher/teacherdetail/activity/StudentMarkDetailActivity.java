/*
 * Shows one student's profile above a two-page pager of marks and evaluations, with a school-year
 * and term picker. The uuid from the intent keys three GET requests: the profile, the first
 * school-year list and the list opened by the picker. Either the first entry of the first list or
 * the entry the user picks is stored in the static Year and Term, shown in tv_Time, and posted
 * under key "bean" to the handler taken from the mark fragment. Tab labels and underline views are
 * recolored on taps and on pager scrolls, so the highlight follows the current page.
 */
package com.example.plantech3.siji_teacher.teacher.teacherdetail.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.ChooseSchoolBean;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.common.ViewpagerAdapter;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment.StudentAppriseDetailFragment;
import com.example.plantech3.siji_teacher.teacher.teacherdetail.fragment.StudentMarkDetailFragment;
import com.example.plantech3.siji_teacher.weight.BottomChooseModel;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.glide.CommonGlideUtils;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StudentMarkDetailActivity extends CommonBaseActivity implements View.OnClickListener{

    private LinearLayout layout_back;
    private ImageView ivBack;
    private TextView tv_Time;
    private RelativeLayout layout_choose;
    private ImageView ivHeadPic;
    private TextView tv_name;
    private TextView tv_class;
    private TextView tvStudentMark;
    private TextView tvStudentApprise;
    private ViewPager viewPager;
    /**
     * Holds the mark page at index 0 and the evaluation page at index 1; onClick and
     * changeTextColor depend on that order.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewpagerAdapter viewpagerAdapter;
    private StudentMarkDetailFragment markDetailFragment;
    private StudentAppriseDetailFragment appriseDetailFragment;
    private TextView tv_title;
    private TextView view_mark;
    private TextView view_apprise;
    private List<String> list;
    private BottomModelDialog bottomDialog;
    /**
     * Static value set from the "uuid" extra and sent as the "uuid" parameter of all three
     * requests; a newer instance of this activity overwrites it.
     */
    public static String strUuid;
    /**
     * Set by setHandler, from commonFunction when the mark page is made. The school-year callbacks
     * send to it without a null check.
     */
    private Handler handler;
    /**
     * Year and Term hold the school year and term now applied. Both school-year callbacks set
     * them, and they stay null until one of those replies arrives.
     */
    public static String Year;
    public static String Term;




    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_student_mark_detail;
    }

    @Override
    protected void commonInitView(View view) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        layout_choose = (RelativeLayout) findViewById(R.id.layout_choose);
        tv_Time = (TextView) findViewById(R.id.tv_time);
        ivHeadPic = (ImageView) findViewById(R.id.image_headpic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tvStudentMark = (TextView) findViewById(R.id.tv_student_mark);
        tvStudentApprise = (TextView) findViewById(R.id.tv_student_apprise);
        view_mark = (TextView) findViewById(R.id.view_student_mark);
        view_apprise = (TextView) findViewById(R.id.view_student_apprise);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        strUuid = getIntent().getStringExtra("uuid");
    }

    @Override
    protected void commonFunction() {
        ivBack.setVisibility(View.VISIBLE);
        tv_title.setText("成绩详情");
        layout_back.setOnClickListener(this);
        tvStudentApprise.setOnClickListener(this);
        tvStudentMark.setOnClickListener(this);
        layout_choose.setOnClickListener(this);
        // The request starts before the fragments are created; the mark page's handler is
        // registered at once, because the reply can arrive before the page is attached.
        getSchoolYearsStart();
        markDetailFragment = new StudentMarkDetailFragment();
        setHandler(markDetailFragment.handler);
        appriseDetailFragment = new StudentAppriseDetailFragment();
        mFragmentList.add(markDetailFragment);
        mFragmentList.add(appriseDetailFragment);
        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(),mFragmentList);
        // The pager has only two pages, so a limit of 2 keeps both fragments retained while the
        // other one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setCurrentItem(0);


    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonDelayFunction() {
        // Starts the profile request; its callback fills the head picture, the name and the class
        // text.
        getStudentInfo();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position passed here is the leftmost visible page. While the user drags from
                // page 0 toward page 1 it stays 0, so the highlight switches only when page 1
                // fills the screen.
                changeTextColor(position);
            }

            @Override
            public void onPageSelected(int position) {
                //当选中某页面的时候会调用这个方法
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //当页面滑动状态发生变化的时候会调用
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.layout_choose:
                // The loading indicator is shown before the request, and both callbacks of
                // okhttpCommonCallBackYear close it.
                CommonLoadingUtils.getInstance().showLoading(view);
                getSchoolYears();
                break;
            case R.id.tv_student_mark:
                viewPager.setCurrentItem(0);
                // "#26cb8c" marks the selected tab and "#212121" the other one. The underline view
                // below the selected label is shown and the other one is set to GONE.
                tvStudentMark.setTextColor(Color.parseColor("#26cb8c"));
                view_mark.setVisibility(View.VISIBLE);

                tvStudentApprise.setTextColor(Color.parseColor("#212121"));
                view_apprise.setVisibility(View.GONE);

                break;
            case R.id.tv_student_apprise:
                viewPager.setCurrentItem(1);
                tvStudentApprise.setTextColor(Color.parseColor("#26cb8c"));
                view_apprise.setVisibility(View.VISIBLE);

                tvStudentMark.setTextColor(Color.parseColor("#212121"));
                view_mark.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Applies the same highlight as the tab taps for positions 0 and 1; any other position leaves
     * the colors as they are.
     */
    private void changeTextColor(int position) {
        if (position == 0) {
            tvStudentApprise.setTextColor(Color.parseColor("#212121"));
            view_apprise.setVisibility(View.GONE);

            tvStudentMark.setTextColor(Color.parseColor("#26cb8c"));
            view_mark.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvStudentApprise.setTextColor(Color.parseColor("#26cb8c"));
            view_apprise.setVisibility(View.VISIBLE);

            tvStudentMark.setTextColor(Color.parseColor("#212121"));
            view_mark.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the reply to a single StudentInfoBean and skips the view updates if it is null.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentInfoBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            StudentInfoBean accountBean = (StudentInfoBean) object;
            if (accountBean != null) {
                CommonGlideUtils.showImageView(StudentMarkDetailActivity.this, R.mipmap.normal_headpic, accountBean.getHeadimg(), ivHeadPic);
                tv_name.setText(accountBean.getRealname());
                // College and classify names are joined with no separator, so "A" and "B" show as
                // "AB".
                tv_class.setText(accountBean.getCollname()+accountBean.getClassifyname()
                );
            }
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) object;
            // Failure closes the loading indicator and shows the exception text from the
            // OkhttpException in a toast.
            ToastUtils.show(exception.exception, StudentMarkDetailActivity.this);
        }
    };

    private void getStudentInfo() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", strUuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.USERINFO_URL, map, okhttpCommonCallBack);
    }

    /**
     * Each ChooseSchoolBean becomes a BottomChooseModel whose object is the bean itself, so onSure
     * can cast it back. Its title is the school year followed by the term.
     */
    OkhttpCommonCallBack okhttpCommonCallBackYear = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> signInListBean = (List<ChooseSchoolBean>) object;
            //放入自己需要展示的实体类中
            List<BottomChooseModel> bottomChooseModelList = new ArrayList<>();
            for (int i = 0; i < signInListBean.size(); i++) {
                ChooseSchoolBean bean = signInListBean.get(i);
                BottomChooseModel bottomChooseModel = new BottomChooseModel();
                bottomChooseModel.object = bean;
                bottomChooseModel.title = bean.getSchoolyear() + bean.getTerm();
                bottomChooseModelList.add(bottomChooseModel);
            }
            //弹出底部弹框
            bottomDialog = new BottomModelDialog(StudentMarkDetailActivity.this,
                    bottomChooseModelList, "筛选");
            bottomDialog.show();
            //弹框点击事件回调
            bottomDialog.setCallback(new BottomModelDialog.OnClickCallback() {
                @Override
                public void onCancel() {
                    bottomDialog.dismiss();
                }

                @Override
                public void onSure(BottomChooseModel bean) {
                    // Applies the chosen entry in the same way as the first-load callback: label,
                    // Year, Term, then a message whose Bundle holds the bean under "bean".
                    ChooseSchoolBean chosen = (ChooseSchoolBean) bean.object;
                    tv_Time.setText(chosen.getSchoolyear() + chosen.getTerm());
                    Year = chosen.getSchoolyear();
                    Term = chosen.getTerm();
                    Message msg = new Message();    // 创建Message 对象
                    Bundle b = new Bundle();
                    b.putSerializable("bean", chosen);
                    msg.setData(b);
                    // The message goes to the handler's looper; calling getData on it there
                    // returns the Bundle with the bean.
                    handler.sendMessage(msg); //发送
                    bottomDialog.dismiss();
                }
            });
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) object;
            ToastUtils.show(exception.exception, StudentMarkDetailActivity.this);
        }
    };

    private void getSchoolYears() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", strUuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL, map, okhttpCommonCallBackYear);
    }

    /**
     * Selects the first returned entry without asking the user. An empty list leaves Year, Term
     * and the label unchanged and sends nothing.
     */
    OkhttpCommonCallBack okhttpCommonCallBackYearStart = new OkhttpCommonCallBack(ChooseSchoolBean.class) {
        @Override
        public void onSuccess(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            List<ChooseSchoolBean> signInListBean = (List<ChooseSchoolBean>) object;
            if (signInListBean.size() > 0) {
                ChooseSchoolBean bean = signInListBean.get(0);
                Year = bean.getSchoolyear();
                Term = bean.getTerm();
                tv_Time.setText(Year + Term);
                Message msg = new Message();    // 创建Message 对象
                Bundle b = new Bundle();
                b.putSerializable("bean", bean);
                msg.setData(b);
                handler.sendMessage(msg); //发送

            }
        }

        @Override
        public void onFaile(Object object) {
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) object;
            ToastUtils.show(exception.exception, StudentMarkDetailActivity.this);
        }
    };

    /**
     * Uses the same URL and parameter as getSchoolYears, but its callback applies the first entry
     * instead of opening the picker.
     */
    private void getSchoolYearsStart() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("uuid", strUuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SCHOOL_YEARS_URL, map, okhttpCommonCallBackYearStart);
    }


    /**
     * Later messages go only to the most recently set handler.
     */
    public void setHandler(Handler setTextHandler) {
        handler = setTextHandler;
    }
}
