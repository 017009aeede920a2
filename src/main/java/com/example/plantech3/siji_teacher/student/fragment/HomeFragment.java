/*
 * Shows a student's home screen. A horizontal date strip loads that day's events from the server
 * into a list of swipeable rows, a pager shows notice cards fetched once at start, and a floating
 * add button opens a full-screen popup. commonInitView finds the views and builds the calendar;
 * commonFunction then wires the listeners, requests the notices and registers a broadcast
 * receiver, which onDestroy unregisters. The static selectDate and the static set of open swipe
 * rows are shared by the calendar listener, the receiver, the scroll listener and
 * MyOnSlipStatusListener. Each of the two requests reports back through its own
 * OkhttpCommonCallBack field.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsazo.androidpoptimeandoptionlibrary.view.TimePickerView;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.NoticeBean;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.adapter.AllEventAdapter;
import com.example.plantech3.siji_teacher.student.fragment.home.AddEventActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeDetailActivity;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CourseAllActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.weight.Calendar.HorizontalCalendar;
import com.example.plantech3.siji_teacher.weight.Calendar.HorizontalCalendarListener;
import com.example.plantech3.siji_teacher.weight.SwipeLayoutManager;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomeFragment extends CommonBaseFragment {

    private HorizontalCalendar horizontalCalendar;

    private TextView tvMonth;
    private TimePickerView pvTime;

    private ListView listView;
    private AllEventAdapter adapter;
    private ImageView ivAdd;

    private RelativeLayout layout_past;
    private RelativeLayout layout_next;
    private ViewPager viewPager;

    private static Date currentDate;

    private List<NoticeBean> list = new ArrayList<>();

    /**
     * Set only in onDateSelected and read by the broadcast receiver, so a refresh reloads the day
     * the user last picked on the strip.
     */
    private static Date selectDate;
    /**
     * Index of the first visible row seen by the previous onScroll call; comparing it with the new
     * index tells the scroll direction.
     */
    private int firstVisibleIte = 0;

    public static HomeActivity.PermissionInterface mPermissionInterface;

    /**
     * The permission callback is passed on to every AllEventAdapter this fragment creates. It is
     * static, so a fragment made with the no-argument constructor uses the one HomeActivity set.
     */
    public HomeFragment(HomeActivity.PermissionInterface mPermissionInterface) {
        this.mPermissionInterface = mPermissionInterface;
    }

    public HomeFragment() {
    }

    @Override
    protected void commonInitView(View paramsView) {
        tvMonth =  paramsView.findViewById(R.id.tv_month);
        // The strip covers 48 months before and after the current month, eight years in all.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 48);
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -48);
        // Adding zero months and zero days leaves this as the current moment, so today is selected
        // first.
        Calendar defaultSelectedDate = Calendar.getInstance();
        defaultSelectedDate.add(Calendar.MONTH, 0);
        defaultSelectedDate.add(Calendar.DAY_OF_WEEK, 0);
        // Five dates fit on screen at once, each with an abbreviated weekday name ("EEE") over a
        // two-digit day ("dd"); the month name is hidden because tvMonth shows it instead.
        horizontalCalendar = new HorizontalCalendar.Builder(paramsView, R.id.calendarView)
                .startDate(startDate.getTime())
                .endDate(endDate.getTime())
                .datesNumberOnScreen(5)
                .dayNameFormat("EEE")
                .dayNumberFormat("dd")
                .monthFormat("MMM")
                .showDayName(true)
                .showMonthName(false)
                .defaultSelectedDate(defaultSelectedDate.getTime())
                .textColor(Color.parseColor("#349ef7"), Color.parseColor("#349ef7"))
                .selectorColor(Color.parseColor("#349ef7"))
                .build();
        listView =  paramsView.findViewById(R.id.list_event);
        listView.setDivider(null);
        ivAdd =  paramsView.findViewById(R.id.image_add);
        viewPager =  paramsView.findViewById(R.id.cardlist);
        currentDate = new Date(System.currentTimeMillis());
    }

    @Override
    protected void commonFunction() {
        // getDimension returns the size already converted to pixels for this display, as a float.
        float size = getResources().getDimension(R.dimen.textsize);
        float numberize = getResources().getDimension(R.dimen.numbersize);
        horizontalCalendar.setTextSize(size);
        horizontalCalendar.setNamberSize(numberize);

        horizontalCalendar.setTextSizeDayName(size);
        horizontalCalendar.setTextSizeDayNumber(numberize);
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Date date, int position) {
                selectDate = date;

                // Date.getYear counts from 1900 and getMonth is zero-based, so both are shifted;
                // month index 0 is shown as 1.
                int year = date.getYear() + 1900;
                int month = date.getMonth() + 1;
                tvMonth.setText(year + "·" + month + "月");
                getStudentInfo(date);
            }
        });
        // Year-month-day wheel picker that starts at now, does not wrap at the ends and can be
        // cancelled; it opens when the month label is tapped.
        pvTime = new TimePickerView(getActivity(),
                TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                currentDate = date;
                // Only moves the strip to the picked date; events are not requested here but
                // through the strip's onDateSelected.
                horizontalCalendar.goDay(date, false);
            }
        });
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.show();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });
        listView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                            SwipeLayoutManager.getInstance().closeCurrentLayout();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                }
        );
        // Closes open swipe rows and slides the add button in or out depending on the scroll
        // direction.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is SCROLL_STATE_TOUCH_SCROLL: when a finger drag starts, every open
                // swipe row is closed with animation and dropped from sets.
                if (scrollState == 1 && sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The button is made visible and clickable at the start of every callback; only
                // the scrolled-to-bottom case below hides it again within the same call.
                ivAdd.setVisibility(View.VISIBLE);
                ivAdd.setClickable(true);
                // Nothing happens while the first visible index is unchanged. Example: the
                // previous index 2 and the new index 5 mean scrolling down; with 4 rows visible
                // and 9 in total, 5 + 4 == 9, so the list is at its end and the button hides.
                if (firstVisibleIte != firstVisibleItem) {
                    if (firstVisibleIte < firstVisibleItem) {
                        if (firstVisibleItem + visibleItemCount == totalItemCount) { //判断是否滑到底部
                            if (totalItemCount > 0) {
                                // Moves the button down by twice its own height over 500 ms;
                                // fill-after keeps it at the end position once the animation
                                // finishes.
                                TranslateAnimation ani = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                        0f,
                                        Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, 2f);
                                ani.setDuration(500);
                                ani.setFillAfter(true);
                                ivAdd.startAnimation(ani);
                                ivAdd.setVisibility(View.GONE);
                                ivAdd.setClickable(false);
                            }
                        }
                    } else {
                        // Scrolling up: the button slides back from two heights below into place
                        // and becomes clickable again.
                        TranslateAnimation ani = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                0f,
                                Animation.RELATIVE_TO_SELF, 2f,
                                Animation.RELATIVE_TO_SELF, 0f);
                        ani.setDuration(500);
                        ani.setFillAfter(true);
                        ivAdd.startAnimation(ani);
                        ivAdd.setVisibility(View.VISIBLE);
                        ivAdd.setClickable(true);
                    }
                }
                // Saved for the next callback, whichever branch ran.
                firstVisibleIte = firstVisibleItem;
            }
        });

        // Notices are requested once here, unlike events, which follow each date selection.
        loadingNetDataFunction();
        // Any broadcast with this action reloads the events for selectDate; it must stay paired
        // with the unregister call in onDestroy.
        IntentFilter filter = new IntentFilter(
                "activity.broadcast.action");
        getActivity().registerReceiver(broadcastReceiver, filter);

    }



    /**
     * Sends the user's uuid and the date as epoch milliseconds in decimal text; the reply goes to
     * okhttpCommonCallBack, which rebuilds the event list.
     */
    private void getStudentInfo(Date date) {


        ConcurrentHashMap<String, String> signParams = new ConcurrentHashMap<>();
        signParams.put("uuid", CommonUserHelper.getUserModel().uuid);
        signParams.put("searchdate", "" + date.getTime());
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_STUDENT_URL, signParams, okhttpCommonCallBack);

    }

    /**
     * Static, so it is shared by every fragment instance and every row listener; after
     * onStatusChanged it holds only the most recently opened row.
     */
    private static Set<SwipeListLayout> sets = new HashSet<>();

    /**
     * Attached to one SwipeListLayout; on each status change it keeps sets in step so that opening
     * a row closes the others.
     */
    public static class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {

            // Opening closes and forgets every other recorded row before recording this one; any
            // other status only removes this row if it is present.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的Item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    /**
     * Receives the day's events, closes the loading indicator and builds a new AllEventAdapter
     * around the returned list each time, passing the permission callback on. An empty list still
     * gets an adapter, so the list view clears, but it leaves the add button's visibility
     * unchanged.
     */
    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(StudentHomeBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            List<StudentHomeBean> listbean = (List<StudentHomeBean>) responseObj;
            CommonLoadingUtils.getInstance().closeFunction();
            if (listbean.size() > 0) {
                ivAdd.setVisibility(View.VISIBLE);
            }
            adapter = new AllEventAdapter(listbean, getActivity(), mPermissionInterface);
            listView.setAdapter(adapter);

        }

        @Override
        public void onFaile(Object responseObj) {
            OkhttpException exception = (OkhttpException) responseObj;
        }
    };

    /**
     * 加载数据中的函数
     */
    private void loadingNetDataFunction() {

        ConcurrentHashMap<String, String> signParams = new ConcurrentHashMap<>();
        signParams.put("receiveruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_MESSAGE_LIST_URL, signParams, okhttpCommonCallBackList);

    }

    /**
     * Replaces the list field that VpAdapter reads. An empty result hides the pager; otherwise a
     * new adapter is set, three pages are kept alive on each side, and pages are spaced 30 px
     * apart.
     */
    OkhttpCommonCallBack okhttpCommonCallBackList = new OkhttpCommonCallBack(NoticeBean.class) {
        @Override
        public void onSuccess(Object responseObj) {
            list = (List<NoticeBean>) responseObj;
            if (list.size() == 0) {
                viewPager.setVisibility(View.GONE);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setAdapter(new VpAdapter());
                viewPager.setOffscreenPageLimit(3);
                viewPager.setPageMargin(30);
                // With clipping off, neighbouring cards may draw outside the pager's own bounds,
                // so their edges can show beside the current card.
                viewPager.setClipChildren(false);
            }

        }

        @Override
        public void onFaile(Object responseObj) {

            // Closes the loading indicator and shows the exception's message text as a toast.
            CommonLoadingUtils.getInstance().closeFunction();
            OkhttpException exception = (OkhttpException) responseObj;
            ToastUtils.show(exception.exception, mContext);

        }
    };


    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * One card per notice, counted from the current list field; each card shows the content and
     * createtime in two DateUtils formats, and tapping it opens NoticeDetailActivity.
     */
    private class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.card_item, null);

            LinearLayout layout = view.findViewById(R.id.layout);
            TextView tv = (TextView) view.findViewById(R.id.tv_text);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView time = (TextView) view.findViewById(R.id.time);
            tv.setText("" + list.get(position).content);
            // createtime is a string of milliseconds; Long.parseLong throws NumberFormatException
            // if it holds anything that is not a whole number.
            tvTime.setText(DateUtils.ms1Date(Long.parseLong(list.get(position).createtime)));
            time.setText(DateUtils.ms3Date(Long.parseLong(list.get(position).createtime)));

            // Captured by the click listener and passed as the "bean" extra, which requires
            // NoticeBean to be Serializable or Parcelable for this putExtra call to compile.
            final NoticeBean bean = list.get(position);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            });
            // The same view is added and returned because isViewFromObject matches pages by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Built on the first showPop call and reused after that; the click listeners are attached only
     * once.
     */
    PopupWindow popupWindow = null;
    View contentView = null;

    private void showPop() {

        if (popupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.home_course_pop, null);
            // -1 is MATCH_PARENT, so the popup fills the whole window in both width and height.
            popupWindow = new PopupWindow(contentView, -1, -1);
            LinearLayout ll_course = (LinearLayout) contentView.findViewById(R.id.ll_course);
            LinearLayout ll_action = (LinearLayout) contentView.findViewById(R.id.ll_action);
            ImageView image_dismiss = contentView.findViewById(R.id.image_dismiss);
            ll_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(getActivity(), CourseAllActivity.class);
                    startActivity(intent);
                }
            });
            ll_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TextUtils.isEmpty is true for both null and "", so a user without a real
                    // name gets the dialog instead of AddEventActivity; the popup closes in both
                    // cases.
                    if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                        TeacherHomeActivity.showDialog(mContext);
                    } else {
                        Intent intent = new Intent(getActivity(), AddEventActivity.class);
                        startActivity(intent);
                    }
                    popupWindow.dismiss();

                }
            });
            image_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });


        }
        // Set before every show: touches outside dismiss the popup, and focus lets it receive key
        // events such as back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // ivAdd only supplies the window token; Gravity.CENTER with zero offsets places the popup
        // in the middle of that window.
        popupWindow.showAtLocation(ivAdd, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }



    /**
     * Reuses the last date chosen on the strip, so the list reflects changes announced by other
     * screens.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getStudentInfo(selectDate);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in commonFunction; both go through the hosting
        // activity obtained from getActivity().
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
