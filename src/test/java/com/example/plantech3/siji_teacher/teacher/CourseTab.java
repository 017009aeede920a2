/*
 * Static test helpers for the teacher home's course page. open saves the logged-in teacher before
 * the home activity is built, so tests call it first. The calendar helpers reach the
 * ExpCalendarView's week rows and day cells by child index. The list helpers poll listview_target
 * until the backend's lessons are laid out. lessonNow and post send form requests straight to the
 * backend at the base URL that TestBackend.start returns, reading back a JSON reply.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.weight.teachercalendar.views.ExpCalendarView;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 测试用：以某位老师打开首页的课程页，找日历上的格子和课程列表的行，滑动，直接调用后台接口
 */
final class CourseTab {

    /** 郭老师：每周二第一大节、周四第三大节有课（软工2303班） */
    static final String GUO = "t0000000000000000000000000000061";
    /** 何老师：人机交互（软工2304班），教室在 C102 */
    static final String HE = "t0000000000000000000000000000062";
    static final String HE_SUBJECT = "62";
    static final String HE_LESSON = "63";
    static final double HE_LATI = 30.6762;
    static final double HE_LON = 104.1482;
    /** 唐老师：软件测试（软工2302班，马同学、罗同学），教室在 C108 */
    static final String TANG = "t0000000000000000000000000000063";
    static final String TANG_SUBJECT = "63";
    static final String TANG_LESSON = "64";
    static final double TANG_LATI = 30.6763;
    static final double TANG_LON = 104.1483;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private CourseTab() {
    }

    /**
     * 保存登录的老师（realname 为空即未认证），打开老师首页（课程页）
     */
    static TeacherHomeActivity open(String uuid, String realname) {
        RegisterBean teacher = new RegisterBean();
        teacher.uuid = uuid;
        teacher.identity = "2";
        teacher.realname = realname;
        // The teacher must be stored before the activity is built, because setup runs the home
        // screen's creation, which reads the saved user.
        CommonUserHelper.saveUserData(teacher);
        return Robolectric.buildActivity(TeacherHomeActivity.class).setup().get();
    }

    /**
     * 周视图里（只显示一行）星期 dayOfWeek（Calendar.SUNDAY…SATURDAY）的格子
     */
    static TextView cell(ExpCalendarView calendar, int dayOfWeek) {
        // Child 1 is the first week row. Its cells run Sunday to Saturday from index 0, so TUESDAY
        // (3) maps to index 2.
        ViewGroup week = (ViewGroup) calendar.getChildAt(1);
        return (TextView) week.getChildAt(dayOfWeek - 1);
    }

    static boolean hasDot(TextView cell) {
        // getCompoundDrawables returns the left, top, right and bottom drawables, so index 3 is
        // the drawable under the day number.
        return cell.getCompoundDrawables()[3] != null;
    }

    /**
     * 课程列表排好版后的第 i 行（没有时为 null）
     */
    static View row(TeacherHomeActivity home, int i) {
        ListView list = (ListView) home.findViewById(R.id.listview_target);
        // Idling the main looper runs pending layout first. Without it, freshly loaded rows might
        // not be children yet, and getChildAt returns null past the last row.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * 等课程列表里出现 n 行
     */
    static void waitForRows(final TeacherHomeActivity home, final int n) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.listview_target);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null before the first load. Both the adapter count and the
                // laid-out children must equal n, so that row() can then read every row.
                return list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n;
            }
        });
    }

    /**
     * 让这门课此刻正在上：用调课接口把它的下一节调到一秒之后开始、十分钟后结束，再等它开始。
     * 老师此刻已有课（正在上的那节，或先前调来的这节）时接口不调，就用那节
     */
    static void lessonNow(String subjectId) throws Exception {
        // The lesson starts one second from now, and cursortime is set to the same instant.
        long start = System.currentTimeMillis() + 1000;
        Map<String, String> params = new HashMap<>();
        params.put("syllabusid", subjectId);
        params.put("starttime", String.valueOf(start));
        // 10 * 60 * 1000 is 600000 ms, so the lesson lasts ten minutes.
        params.put("endtime", String.valueOf(start + 10 * 60 * 1000));
        params.put("cursortime", String.valueOf(start));
        post("app/changeCursor/addChangeCursorInfo", params);
        // Sleeps until 100 ms past the start, or not at all if the request already took longer.
        // For example, a post taking 300 ms leaves about 800 ms of sleep.
        Thread.sleep(Math.max(0, start + 100 - System.currentTimeMillis()));
    }

    /**
     * 等课程列表里出现正在上的那节课（点名按钮可用的那行）
     */
    static View lessonRowNow(final TeacherHomeActivity home) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.listview_target);
        // A one-element array lets the anonymous Callable hand the matching row back to the
        // caller.
        final View[] found = new View[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // The first row whose btn_commit is enabled is the one returned.
                    if (list.getChildAt(i).findViewById(R.id.btn_commit).isEnabled()) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * 在 view 上横向拖过大半个宽度（向左或向右）后松手，再让动画走完
     */
    static void swipe(View view, boolean toTheLeft) {
        // For a 1000 px wide view, a left swipe runs from x = 900 to x = 100, which is 80% of the
        // width, at half the height.
        float fromX = view.getWidth() * (toTheLeft ? 0.9f : 0.1f);
        float toX = view.getWidth() * (toTheLeft ? 0.1f : 0.9f);
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
        // Advances the looper by 500 ms so the calendar's page animation finishes before the
        // caller reads its cells.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * 直接向后台发一个表单请求，返回应答
     */
    static JSONObject post(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs are joined with "&", and only the values are URL-encoded. HashMap iteration
            // order is unspecified, so the field order in the form can vary.
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // For status codes of 400 and above, the body is read from the error stream, so an error
        // reply is still parsed and returned.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The whole body is decoded as UTF-8 and parsed as one JSON object.
        return JSON.parseObject(body.toString("UTF-8"));
    }
}
