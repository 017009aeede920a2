package com.example.plantech3.siji_teacher.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.NoticeBean;
import com.example.plantech3.siji_teacher.bean.teacher.TeacherHomeBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeDetailActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.teacher.adapter.TeacherHomeAdapter;
import com.example.plantech3.siji_teacher.teacher.adapter.TeacherTimeLIstAdapter;
import com.example.plantech3.siji_teacher.weight.SwipeListLayout;
import com.example.plantech3.siji_teacher.weight.teachercalendar.CellConfig;
import com.example.plantech3.siji_teacher.weight.teachercalendar.MarkStyle;
import com.example.plantech3.siji_teacher.weight.teachercalendar.listeners.OnDateClickListener;
import com.example.plantech3.siji_teacher.weight.teachercalendar.listeners.OnMonthChangeListener;
import com.example.plantech3.siji_teacher.weight.teachercalendar.views.ExpCalendarView;
import com.example.plantech3.siji_teacher.weight.teachercalendar.vo.DateData;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.fragment.CommonBaseFragment;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.DateUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CourseFragment extends CommonBaseFragment {
    private ExpCalendarView expCalendarView;
    private TextView tvMonth;
    private boolean ifExpand = false;
    private static Set<SwipeListLayout> sets = new HashSet<SwipeListLayout>();
    public static ListView listView;
    public static ListView listView_time;
    public static Button btnCancle;
    public String classId;
    private TeacherHomeAdapter adapter;
    public ImageView iv_img;
    public Button btnToday;
    private static View v;
    private DateData selectedDate;
    private TeacherTimeLIstAdapter timeLIstAdapter;
    private TeacherHomeBean mTeacherHomeBean;
    public Date dateTime;
    private TeacherHomeActivity.PermissionInterface mPermissionInterface;

    public CourseFragment() {
    }

    public CourseFragment(TeacherHomeActivity.PermissionInterface permissionInterface) {
        mPermissionInterface = permissionInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the framework re-creates the fragment after a restore, it takes the home screen's
        // interface.
        if (mPermissionInterface == null) {
            mPermissionInterface = ((TeacherHomeActivity) context).mPermissionInterface;
        }
    }

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(TeacherHomeBean.class) {

        @Override
        public void onSuccess(Object data) {
            List<TeacherHomeBean> dataList = (List<TeacherHomeBean>) data;
            // Marks one calendar day per returned class; the green dot style is applied to each
            // date in turn, and an empty list marks nothing but still closes the loading view.
            for (int i = 0; i < dataList.size(); i++) {

                Calendar calendar = Calendar.getInstance();
                long classtime = Long.parseLong(dataList.get(i).classtime);
                calendar.setTimeInMillis(classtime);

                expCalendarView.setMarkedStyle(1)
                        .markDate(new DateData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
                                .setMarkStyle(new MarkStyle(1, Color.parseColor("#26cb8c")))).hasTitle(false);
            }
            CommonLoadingUtils.getInstance().closeFunction();
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
        }
    };

    OkhttpCommonCallBack okhttpCommonCallBackSubject = new OkhttpCommonCallBack(TeacherHomeBean.class) {
        @Override
        public void onSuccess(Object data) {
            List<TeacherHomeBean> dataList = (List<TeacherHomeBean>) data;
            CommonLoadingUtils.getInstance().closeFunction();
            // Both branches build the same adapter, so an empty day still replaces the previous
            // list with an empty one; the only difference is the "no classes" toast.
            if (dataList.size() == 0) {
                ToastUtils.show("无课", getActivity());
                adapter = new TeacherHomeAdapter(dataList, getActivity(), dateTime, mTeacherClickInterface, mPermissionInterface);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new TeacherHomeAdapter(dataList, getActivity(), dateTime, mTeacherClickInterface, mPermissionInterface);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFaile(Object obj) {
            Toast.makeText(mContext, "没有获取到上课信息", Toast.LENGTH_SHORT).show();
            CommonLoadingUtils.getInstance().closeFunction();
        }
    };

    /**
     * Rescheduling is allowed only for a class that has not started: past the end time, or
     * strictly between start and end, only a toast is shown and nothing else changes.
     */
    private TeacherHomeAdapter.TeacherClickInterface mTeacherClickInterface = new TeacherHomeAdapter.TeacherClickInterface() {
        @Override
        public void itemClick(TeacherHomeBean dataBean) {
            if (dataBean == null) {
                return;
            }
            long mSystemTime = System.currentTimeMillis();
            if (mSystemTime > Long.valueOf(dataBean.endtime)) {
                ToastUtils.show("课程已结束，无法进行调课", getActivity());
            } else if (Long.valueOf(dataBean.starttime) < mSystemTime && mSystemTime < Long.valueOf(dataBean.endtime)) {
                ToastUtils.show("课程已开始，无法进行调课", getActivity());
            } else {
                // The chosen class is kept so the later time-slot click and a later date click can
                // reuse it; classId is set after the request, so the date-click check sees it only
                // after the first reschedule attempt.
                mTeacherHomeBean = dataBean;
                listView.setVisibility(View.GONE);
                listView_time.setVisibility(View.VISIBLE);
                btnCancle.setVisibility(View.VISIBLE);
                getTimeslot(dataBean, dateTime);
                classId = dataBean.classifyid;
            }
        }
    };

    /**
     * Fills the alternative time-slot list; an empty result leaves the previous slot adapter in
     * place and shows no message.
     */
    OkhttpCommonCallBack okhttpCommonCallBackTime = new OkhttpCommonCallBack(TeacherHomeBean.class) {
        @Override
        public void onSuccess(Object data) {
            List<TeacherHomeBean> dataList = (List<TeacherHomeBean>) data;
            CommonLoadingUtils.getInstance().closeFunction();
            if (dataList.size() > 0) {
                timeLIstAdapter = new TeacherTimeLIstAdapter(dataList, mContext, new TeacherTimeLIstAdapter.TeacherTimeInterface() {
                    @Override
                    public void itemClick(TeacherHomeBean dataBean) {
                        CommonLoadingUtils.getInstance().showLoading(listView);
                        // The new slot comes from the clicked row, while syllabus, classroom and
                        // name come from the class stored when rescheduling began.
                        addChangeCursorInfo(mTeacherHomeBean.syllabusid, mTeacherHomeBean.classifyid, dataBean.starttime, dataBean.endtime, dateTime, mTeacherHomeBean.name);
                    }
                });
                listView_time.setAdapter(timeLIstAdapter);
                timeLIstAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, getActivity());
        }
    };

    /**
     * After a successful reschedule the view returns to the class list and reloads the currently
     * selected day so the moved class shows up.
     */
    OkhttpCommonCallBack okhttpCommonCallBackChange = new OkhttpCommonCallBack() {

        @Override
        public void onSuccess(Object data) {
            CommonLoadingUtils.getInstance().closeFunction();
            listView_time.setVisibility(View.GONE);
            btnCancle.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                getSubjectInfo(dateTime);
            }
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, getActivity());
        }
    };

    @Override
    protected int getCommonLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    protected void commonInitView(View view) {
        expCalendarView = (ExpCalendarView) view.findViewById(R.id.calendar);
        tvMonth = (TextView) view.findViewById(R.id.ind);
        listView = (ListView) view.findViewById(R.id.listview_target);
        listView_time = (ListView) view.findViewById(R.id.listview);
        btnCancle = (Button) view.findViewById(R.id.btn_cancel);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        listView_time.setVisibility(View.GONE);
        btnCancle.setVisibility(View.GONE);
        btnToday = (Button) view.findViewById(R.id.btn_today);
        dateTime = new Date(System.currentTimeMillis());
        imageInit(view);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(myIntent);
            }
        });
        // The calendar reports the month as a plain number, which "yyyy-MM" parses into the first
        // day of that month for the marker request; a parse failure only logs and skips the
        // request.
        expCalendarView.setOnMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // v is the view of the last date click, so before any date is clicked it is null.
                CommonLoadingUtils.getInstance().showLoading(v);
                String data = year + "-" + month;
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM");
                try {
                    getTeacherInfo(s.parse(data));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvMonth.setText(year + "年" + month + "月");
            }
        });
        final Date date = new Date(System.currentTimeMillis());
        tvMonth.setText(DateUtils.ms5Date(date.getTime()));
        getTeacherInfo(date);
        // Class lists are loaded only for a user with a real name; a user without one gets the
        // calendar markers but no list, and date clicks open a dialog instead.
        if (!TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
            getSubjectInfo(date);
        }
        expCalendarView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(View view, DateData dateData) {
                if (TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                    TeacherHomeActivity.showDialog(mContext);
                } else {
                    // Only one date stays highlighted: the previous selection is unmarked before
                    // the new one is marked.
                    expCalendarView.unMarkDate(selectedDate);
                    expCalendarView.markDate(dateData);
                    selectedDate = dateData;
                    expCalendarView.init(getActivity());
                    // Minutes are not zero-padded, but SimpleDateFormat parses "9:5" the same as
                    // "09:05".
                    String s = dateData.getYear() + "-" + dateData.getMonth() + "-" + dateData.getDay() + " " + dateData.getHour() + ":" + dateData.getMinute();
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    v = view;
                    CommonLoadingUtils.getInstance().showLoading(view);
                    try {
                        // dateTime is kept so that later reloads and the reschedule request use
                        // the selected day rather than today.
                        dateTime = simpleDateFormat1.parse(s);
                        getSubjectInfo(simpleDateFormat1.parse(s));
                        // Without a class chosen for rescheduling there are no slots to refresh,
                        // so only the class list is reloaded.
                        if (TextUtils.isEmpty(classId)) {
                            return;
                        }
                        getTimeslot(mTeacherHomeBean, simpleDateFormat1.parse(s));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.VISIBLE);
                listView_time.setVisibility(View.GONE);
                btnCancle.setVisibility(View.GONE);
            }
        });
        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // date is the time the view was created, so "today" stays fixed to that moment
                // even if the fragment lives past midnight.
                calendar.setTime(date);
                dateTime = date;

                int year = calendar.get(calendar.YEAR);
                int month = calendar.get(calendar.MONTH) + 1;
                int day = calendar.get(calendar.DAY_OF_MONTH);
                DateData dateData = new DateData(year, month, day);
                expCalendarView.travelTo(dateData);
                if (!TextUtils.isEmpty(CommonUserHelper.getUserModel().realname)) {
                    getSubjectInfo(date);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging the list, any rows left swiped open are closed;
                // removing from the set inside its own for-each loop can throw
                // ConcurrentModificationException when more than one entry is present.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * The calendar starts in week mode anchored on the selected date, which is still null at this
     * point.
     */
    private void imageInit(View v) {
        ImageView imageview = (ImageView) v.findViewById(R.id.image);
        CellConfig.Month2WeekPos = CellConfig.middlePosition;
        CellConfig.ifMonth = false;
        CellConfig.weekAnchorPointDate = selectedDate;
        expCalendarView.shrink();
        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag toggles between shrinking to a week and expanding to a month; the view
                // starts shrunk, so the first click expands.
                if (ifExpand) {
                    CellConfig.Month2WeekPos = CellConfig.middlePosition;
                    CellConfig.ifMonth = false;
                    CellConfig.weekAnchorPointDate = selectedDate;
                    expCalendarView.shrink();
                } else {
                    CellConfig.Week2MonthPos = CellConfig.middlePosition;
                    CellConfig.ifMonth = true;
                    expCalendarView.expand();
                }
                ifExpand = !ifExpand;
            }
        });
    }

    private void getTeacherInfo(Date date) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("teacheruuid", CommonUserHelper.getUserModel().uuid);
        // All three queries send the date as epoch milliseconds in string form.
        params.put("searchdate", date.getTime() + "");
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECT_TIME_URL, params, okhttpCommonCallBack);
    }

    private void getSubjectInfo(Date date) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("teacheruuid", CommonUserHelper.getUserModel().uuid);
        params.put("searchdate", date.getTime() + "");
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_SUBJECT_INFO_URL, params, okhttpCommonCallBackSubject);
    }

    public void getTimeslot(TeacherHomeBean bean, Date date) {
        CommonLoadingUtils.getInstance().showLoading(listView);
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("classifyid", bean.classifyid);
        params.put("searchdate", date.getTime() + "");
        params.put("teacheruuid", CommonUserHelper.getUserModel().uuid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_TIMES_URL, params, okhttpCommonCallBackTime);
    }

    public void addChangeCursorInfo(String syllabusId, String syllabusAc, String startTime, String endTime, Date date, String str) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("syllabusid", syllabusId);
        params.put("syllabusac", syllabusAc);
        params.put("buildname", mTeacherHomeBean.buildname);
        params.put("classroom", mTeacherHomeBean.classroom);
        params.put("starttime", startTime + "");
        params.put("endtime", endTime + "");
        params.put("cursortime", date.getTime() + "");
        params.put("syllabusname", str);
        params.put("teachername", CommonUserHelper.getUserModel().realname);
        OkhttpCommonClient.sentPostRequest(CommonUrl.ADD_CHANGE_INFO_URL, params, okhttpCommonCallBackChange);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the two lists exclusive after returning to the fragment; the cancel button's
        // visibility is left as it was.
        if (listView.getVisibility() == View.VISIBLE) {
            listView_time.setVisibility(View.GONE);
        } else {
            listView_time.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void commonFunction() {

    }

    @Override
    protected void commonDelayFunction() {

    }

    /**
     * Lists notices; clicking a notice's text opens its detail screen with the notice passed as
     * the "bean" extra. "createtime" must be a millisecond string or binding throws.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

        private List<NoticeBean> mCardBeanList;

        public CardAdapter(List<NoticeBean> cardBeanList) {
            mCardBeanList = cardBeanList;
        }


        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_home_message_item
                    , parent, false);

            return new CardHolder(v);
        }

        @Override
        public void onBindViewHolder(CardHolder holder, int position) {
            final NoticeBean bean = mCardBeanList.get(position);
            holder.tvText.setText(bean.content);
            holder.tvTime.setText(DateUtils.ms1Date(Long.parseLong(bean.createtime)));
            holder.tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myItent = new Intent(mContext, NoticeDetailActivity.class);
                    myItent.putExtra("bean", bean);
                    startActivity(myItent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCardBeanList.size();
        }

        class CardHolder extends RecyclerView.ViewHolder {

            TextView tvText;
            TextView tvTime;

            public CardHolder(View itemView) {
                super(itemView);
                tvText = (TextView) itemView.findViewById(R.id.tv_text);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
