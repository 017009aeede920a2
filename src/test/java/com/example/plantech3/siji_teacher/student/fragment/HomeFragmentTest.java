/*
 * Robolectric test of the student home screen's agenda and notice cards. It first releases a
 * notice through the backend and opens the home screen as the seeded class student. It then clicks
 * a calendar day other than today that falls on a Monday, Wednesday or Friday, and checks the time
 * and room on that day's course card. Finally it waits for the notice pager to fill, checks the
 * first page's text, clicks it, and checks that the started activity is the notice detail carrying
 * the released title.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.student.NoticeBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.activity.NoticeDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学生首页的日程：日历选一天，显示那天的课；通知卡片打开通知详情
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Starts the backend once for the class, before any test calls it.
        TestBackend.start();
    }

    @Test
    public void aPickedDayShowsItsCourseAndANoticeCardOpensTheNotice() throws Exception {
        // The notice is released before the home screen opens, so it already exists when the
        // screen loads its notices.
        StudentHome.call("app/message/releaseMessage", "createuseruuid", StudentHome.CLASS_TEACHER_UUID,
                "title", "停课通知", "content", "周五古代汉语改上自习", "classIds", "5");
        final HomeActivity activity = StudentHome.openHome(StudentHome.login(StudentHome.CLASS_STUDENT_PHONE));

        // 日历一屏 5 天，今天在中间；点一个有古代汉语（周一、三、五）的别的日子
        ViewGroup days = (ViewGroup) activity.findViewById(R.id.calendarView);
        // Cell i shows today plus (i - 2) days, so cell 2 is today. The loop keeps the first other
        // cell whose weekday is Monday, Wednesday or Friday. For example, when today is Tuesday,
        // cell 0 is Sunday and cell 1 is Monday, so cell becomes 1. Checking all seven weekdays,
        // every five-day strip has such a day, so cell never stays -1.
        int cell = -1;
        for (int i = 0; i < 5 && cell < 0; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i - 2);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (i != 2 && (weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY || weekday == Calendar.FRIDAY)) {
                cell = i;
            }
        }
        days.getChildAt(cell).performClick();

        // 等那天的课（别的测试可能把古代汉语调到了今天，不能拿今天列表里的那节当作选中那天的）
        View course = StudentHome.card(activity, "古代汉语", StudentHome.at(cell - 2, 10, 0));
        assertEquals("10:00-11:40", ((TextView) course.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("文科楼C102", ((TextView) course.findViewById(R.id.tv_location)).getText().toString());

        final ViewPager notices = (ViewPager) activity.findViewById(R.id.cardlist);
        // The pager fills asynchronously, so the test polls until it has at least one page before
        // reading child 0.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices.getChildCount() > 0;
            }
        });
        View page = notices.getChildAt(0);
        assertEquals("周五古代汉语改上自习", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
        page.findViewById(R.id.layout).performClick();

        // Robolectric records the intent from the card click instead of launching it, so its
        // target and extras can be inspected.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("停课通知", ((NoticeBean) next.getSerializableExtra("bean")).title);
    }
}
