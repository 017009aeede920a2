/*
 * Tests location-based sign-in. Class setup picks two Monday, Wednesday or Friday dates 7 to 13
 * days ahead whose weekday differs from today's. It moves those lessons to start one minute and
 * twenty minutes from now and has the teacher roll-call each lesson at fixed coordinates. sReady
 * records whether this worked, and @Before skips every test when it did not. Each test sets the
 * device's last known GPS fix, opens the home screen as a seeded student, acts on the card for one
 * start time, and checks the toast, the backend's signed-in list and the card state.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

/**
 * 按位置签到：老师点名后，开课前后 15 分钟内课程卡片上是"签到"，定位在点名位置附近才记下签到；
 * 离开课还远时卡片是灰色的"未签到"，点了也没有反应
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** 老师点名的位置（文科楼C102） */
    private static final double LATI = 30.6300;
    private static final double LON = 104.0800;

    /** 调到现在的两节古代汉语：一节一分钟后开始，一节二十分钟后开始 */
    private static long sSoonStart;
    /**
     * Holds the syllabusclassid of the lesson starting in one minute, as returned by rollCall.
     */
    private static String sSoonLesson;
    private static long sLaterStart;
    private static String sLaterLesson;
    /**
     * Stays false when a move would cross midnight or either reschedule call fails;
     * lessonsWereMoved reads it.
     */
    private static boolean sReady;

    /**
     * 钱老师把以后两节（星期不同）古代汉语调到现在，在教室点名；
     * 快到午夜或与今天本来的课冲突时调不成，这些测试就跳过
     */
    @BeforeClass
    public static void lessonsNow() {
        TestBackend.start();
        long now = System.currentTimeMillis();
        // One minute ahead lies inside the 15-minute window around the start, while twenty minutes
        // ahead lies outside it.
        sSoonStart = now + 60 * 1000;
        sLaterStart = now + 20 * 60 * 1000;
        List<Long> days = new ArrayList<>();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Offsets 7 to 13 cover each weekday exactly once, giving three Monday, Wednesday or
        // Friday dates. Dropping today's weekday leaves two or three, so get(0) and get(1) always
        // exist.
        for (int i = 7; i < 14; i++) {
            long day = StudentHome.at(i, 0, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(day);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday != today && (weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY || weekday == Calendar.FRIDAY)) {
                days.add(day);
            }
        }
        // The latest end, now + 30 minutes, must fall on today's date. For example, at 23:40 it
        // lands after midnight and sReady is false. The first lesson runs until now + 12 minutes
        // and the second for 10 minutes. The && short-circuits, so a failed first move skips the
        // second.
        sReady = midnight(now) == midnight(sLaterStart + 10 * 60 * 1000)
                && reschedule(days.get(0), sSoonStart, now + 12 * 60 * 1000)
                && reschedule(days.get(1), sLaterStart, sLaterStart + 10 * 60 * 1000);
        if (sReady) {
            sSoonLesson = rollCall(sSoonStart);
            sLaterLesson = rollCall(sLaterStart);
        }
    }

    /**
     * Truncates a timestamp to 00:00:00.000 local time on its day, so two times can be compared by
     * date.
     */
    private static long midnight(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static boolean reschedule(long fromDay, long start, long end) {
        JSONObject reply = StudentHome.call("app/changeCursor/addChangeCursorInfo", "syllabusid", StudentHome.CLASS_SUBJECT_ID,
                "cursortime", "" + fromDay, "starttime", "" + start, "endtime", "" + end, "teachername", "钱老师");
        // A reply code of 1000 is treated as a successful move.
        return reply.getIntValue("code") == 1000;
    }

    /**
     * 老师在教室给今天 start 开始的那节课点名，返回那节课（syllabusclassid）
     */
    private static String rollCall(long start) {
        // Lists the teacher's lessons on start's day and matches starttime against the exact
        // millisecond value passed to reschedule.
        JSONArray lessons = StudentHome.call("app/subject/getTodaySubjectByTeacheruuid",
                "teacheruuid", StudentHome.CLASS_TEACHER_UUID, "searchdate", "" + start).getJSONArray("content");
        for (int i = 0; i < lessons.size(); i++) {
            JSONObject lesson = lessons.getJSONObject(i);
            if (("" + start).equals(lesson.getString("starttime"))) {
                StudentHome.call("app/rollcall/addRollCallInfo", "syllabusid", StudentHome.CLASS_SUBJECT_ID,
                        "syllabusac", lesson.getString("syllabusclassid"), "teacheruuid", StudentHome.CLASS_TEACHER_UUID,
                        "lati", "" + LATI, "lon", "" + LON, "height", "0");
                return lesson.getString("syllabusclassid");
            }
        }
        // Reached when no lesson on that day starts at start.
        throw new IllegalStateException("没有调来的课");
    }

    @Before
    public void lessonsWereMoved() {
        // A failed assumption marks these tests as skipped rather than failed.
        assumeTrue("现在调不了课（快到午夜或与今天的课冲突）", sReady);
    }

    /**
     * 那节课签到了的学生（后台替身里的名单）
     */
    private static List<String> signedIn(String lesson) {
        // Queries students with status "1" for the lesson and returns their realname values.
        JSONArray rows = StudentHome.call("app/sign/getStudentSignInfo", "syllabusclassid", lesson,
                "syllabusid", StudentHome.CLASS_SUBJECT_ID, "status", "1").getJSONArray("content");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            names.add(rows.getJSONObject(i).getString("realname"));
        }
        return names;
    }

    @Test
    public void inTheWindowAndInTheClassroomTheSignInIsRecorded() throws Exception {
        // The offsets put the device roughly five metres from the roll-call point: 0.00004° of
        // latitude is about 4.4 m and 0.00003° of longitude is about 2.9 m at this latitude.
        StudentHome.standAt(LATI + 0.00004, LON + 0.00003);
        final HomeActivity activity = StudentHome.openHome(StudentHome.login(StudentHome.CLASS_STUDENT_PHONE));

        View card = StudentHome.card(activity, "古代汉语", sSoonStart);
        assertEquals("签到", ((TextView) card.findViewById(R.id.btn_commit)).getText().toString());
        // The click on layout_finish starts the sign-in attempt.
        card.findViewById(R.id.layout_finish).performClick();

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "签到成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(signedIn(sSoonLesson).contains("周同学"));
        // 首页重新加载后，这节课已签到，不再有签到按钮
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int i = StudentHome.indexOf(StudentHome.agenda(activity), "古代汉语", sSoonStart);
                return "1001".equals(((StudentHomeBean) StudentHome.agenda(activity).getAdapter().getItem(i)).tstatus);
            }
        });
        card = StudentHome.card(activity, "古代汉语", sSoonStart);
        // Once tstatus reads "1001", the sign-in button area is GONE.
        assertEquals(View.GONE, card.findViewById(R.id.layout_finish).getVisibility());
    }

    @Test
    public void twentyMinutesBeforeTheStartTheCardSaysNotSignedAndDoesNothing() throws Exception {
        StudentHome.standAt(LATI, LON);
        HomeActivity activity = StudentHome.openHome(StudentHome.login(StudentHome.CLASS_STUDENT_PHONE));

        View card = StudentHome.card(activity, "古代汉语", sLaterStart);
        assertEquals("未签到", ((TextView) card.findViewById(R.id.btn_commit)).getText().toString());
        View button = card.findViewById(R.id.layout_finish);
        // The button must not be clickable. performClick is still called to show that nothing
        // follows.
        assertFalse(button.isClickable());
        button.performClick();
        // Idling, sleeping 300 ms and idling again gives any posted or background work time to
        // produce a toast before checking that none appeared.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn(sLaterLesson).contains("周同学"));
    }

    @Test
    public void farFromTheClassroomTheSignInIsRefused() throws Exception {
        // The device is placed 0.002° of latitude, about 220 m, north of the roll-call point.
        StudentHome.standAt(LATI + 0.002, LON);
        // A different seeded student is used here, so this test's outcome is checked against that
        // student's name only.
        HomeActivity activity = StudentHome.openHome(StudentHome.login("13800000023"));

        StudentHome.card(activity, "古代汉语", sSoonStart).findViewById(R.id.layout_finish).performClick();

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "不在教室范围中".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(signedIn(sSoonLesson).contains("吴同学"));
    }
}
