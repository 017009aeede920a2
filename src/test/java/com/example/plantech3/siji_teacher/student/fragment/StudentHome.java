/*
 * Shared helpers for the student home tests. call() posts a URL-encoded form to the base URL
 * returned by TestBackend.start() and parses the JSON reply. login, newStudent, addActivity and
 * item build and query data through call(). openHome stores the user with CommonUserHelper, builds
 * HomeActivity and waits for the agenda adapter, after which card and indexOf find an agenda entry
 * by title and optional start time. at computes local timestamps relative to today, standAt sets
 * the device location, and awaitToast polls for a toast text.
 */
package com.example.plantech3.siji_teacher.student.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.bean.student.StudentHomeBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * 学生首页各测试共用：直接调用后台替身的接口准备数据，以某个学生打开首页，在日程列表里找卡片
 */
public final class StudentHome {

    /** 种子数据里汉文2301班的学生（古代汉语每周一、三、五 10:00，任课老师钱老师） */
    public static final String CLASS_STUDENT_PHONE = "13800000022";
    public static final String CLASS_TEACHER_UUID = "t0000000000000000000000000000002";
    public static final String CLASS_SUBJECT_ID = "5";

    /**
     * Supplies the random digits in newStudent's phone numbers.
     */
    private static final Random sRandom = new Random();

    private StudentHome() {
    }

    /**
     * 以 POST 表单调用后台替身的接口（path 如 "app/user/login"），返回应答
     */
    public static JSONObject call(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // keyValues alternates key and value. Only values are URL-encoded; for example, ("a",
            // "x y") becomes "a=x+y". An odd count throws inside the try and is rethrown as
            // IllegalStateException.
            for (int i = 0; i < keyValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Status codes of 400 and above read the error stream, so an error body is still
            // parsed and returned.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any I/O or parse failure becomes unchecked and fails the calling test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 种子里的学生登录后的用户
     */
    public static RegisterBean login(String phone) {
        JSONObject reply = call("app/user/login", "phone", phone, "passwords", "123456");
        // The login reply's content object is mapped straight onto RegisterBean.
        return reply.getJSONObject("content").toJavaObject(RegisterBean.class);
    }

    /**
     * 新注册一个已实名的学生（不在任何班级，所以首页没有课），学校为西华大学
     */
    public static RegisterBean newStudent(String realname) {
        // 10000000 plus a value in [0, 90000000) is always eight digits, so each phone number is
        // 137 followed by eight digits.
        String phone = "137" + (10000000 + sRandom.nextInt(90000000));
        JSONObject reply = call("app/user/register", "phone", phone, "passwords", "123456", "identity", "1");
        String uuid = reply.getJSONObject("content").getString("uuid");
        // The profile update runs before login, so the returned bean reflects the new university
        // and real name.
        call("app/user/updateUserInfo", "uuid", uuid, "universityid", "3", "realname", realname);
        return login(phone);
    }

    /**
     * 以学生 owner 发起一个组队活动，返回活动的 uuid
     */
    public static String addActivity(RegisterBean owner, String content, long start, long end, String address) {
        JSONObject reply = call("app/organize/addOrganizeInfo", "organizeuuid", owner.uuid, "content", content,
                "starttime", "" + start, "endtime", "" + end, "address", address);
        // Any reply code other than 1000 aborts with the backend's message.
        if (reply.getIntValue("code") != 1000) {
            throw new IllegalStateException(reply.getString("message"));
        }
        // The add reply is not used for the uuid. Instead the activity is looked up by title on
        // its start day.
        return item(owner, content, start).getString("uuid");
    }

    /**
     * 后台替身里某学生那天的某项日程（按标题找），没有时为 null
     */
    public static JSONObject item(RegisterBean owner, String title, long day) {
        JSONArray items = call("app/homepage/student", "uuid", owner.uuid, "searchdate", "" + day).getJSONArray("content");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Activities match on content and courses on coursename, and the first match in list
            // order wins.
            if (title.equals(item.getString("content")) || title.equals(item.getString("coursename"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * 以 user 登录，打开学生首页（第一个页签是日程），等当天的日程加载完
     */
    public static HomeActivity openHome(RegisterBean user) throws Exception {
        // The user is saved before the activity is built, so the session is in place when it
        // starts.
        CommonUserHelper.saveUserData(user);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_event);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null adapter marks the first agenda load as done.
                return list.getAdapter() != null;
            }
        });
        return activity;
    }

    /**
     * 打开 user 的首页，在日历上点明天
     */
    public static HomeActivity openTomorrow(RegisterBean user) throws Exception {
        HomeActivity activity = openHome(user);
        ((ViewGroup) activity.findViewById(R.id.calendarView)).getChildAt(3).performClick();
        return activity;
    }

    /**
     * 最近弹出的 PopupWindow
     */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * 等到弹出提示 text
     */
    public static void awaitToast(final String text) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * 手机定位到 lati、lon，并已允许定位
     */
    public static void standAt(double lati, double lon) {
        Application application = RuntimeEnvironment.getApplication();
        // Grants fine location so the app's permission check passes before it reads the location.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lati);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Sets the GPS provider's last known fix that the app reads, time-stamped with the current
        // time.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * 日程列表
     */
    public static ListView agenda(HomeActivity activity) {
        return (ListView) activity.findViewById(R.id.list_event);
    }

    /**
     * 等到列表里出现标题为 title 的卡片，把它滚到最上面，返回它的视图
     */
    public static View card(final HomeActivity activity, final String title) throws Exception {
        return card(activity, title, 0);
    }

    /**
     * 同上，start 不为 0 时还要开始时间相同
     */
    public static View card(final HomeActivity activity, final String title, final long start) throws Exception {
        // A one-element array lets the anonymous Callable store the index found by the last poll.
        final int[] index = {-1};
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                index[0] = indexOf(agenda(activity), title, start);
                return index[0] >= 0;
            }
        });
        ListView list = agenda(activity);
        // setSelection scrolls the row into view, and idling the looper lays it out. The child is
        // then found relative to the first visible position; for example, index 7 with first
        // visible 7 gives child 0.
        list.setSelection(index[0]);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(index[0] - list.getFirstVisiblePosition());
    }

    /**
     * 列表里标题为 title（start 不为 0 时还要开始时间相同）的卡片的位置，没有时为 -1
     */
    public static int indexOf(ListView list, String title, long start) {
        // Before the first load there is no adapter, so -1 keeps callers polling.
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StudentHomeBean bean = (StudentHomeBean) list.getAdapter().getItem(i);
            // A start of 0 matches any time. Otherwise the start is compared as a decimal string
            // with the bean's starttime.
            boolean sameStart = start == 0 || ("" + start).equals(bean.starttime);
            if ((title.equals(bean.content) || title.equals(bean.coursename)) && sameStart) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 今天 0 点加上 days 天，再加 hour 点 minute 分
     */
    public static long at(int days, int hour, int minute) {
        // The day offset is added first and the time fields are then set. For example, at(1, 14,
        // 0) is 14:00:00.000 tomorrow and at(-2, 10, 0) is 10:00 two days ago, in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
