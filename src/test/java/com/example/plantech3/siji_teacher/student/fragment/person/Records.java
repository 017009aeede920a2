/*
 * Helpers shared by the student tests. call and get reach the test backend over plain
 * HttpURLConnection, and replies are parsed with fastjson. login and newStudent prepare accounts,
 * and openMyTab, openFromMyTab and next walk the app from the student home into later screens.
 * Screens are chained by reading the intent the current activity started and building that
 * activity with Robolectric; settle then runs the main looper briefly. The wait helpers all poll
 * through TestBackend.waitFor, and the view finders search depth-first.
 */
package com.example.plantech3.siji_teacher.student.fragment.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * 学生的请假、签到、成绩、评价、消息各测试共用：调用后台替身的接口准备数据，从“我的”页签走进各界面
 */
final class Records {

    /** 种子里计科2301班的李同学、王同学，任课老师张老师 */
    static final String LI_PHONE = "13800000002";
    /**
     * login signs in every phone with the password 123456, and newStudent registers new accounts
     * with the same password.
     */
    static final String WANG_PHONE = "13800000003";
    static final String ZHANG_PHONE = "13800000001";
    /** 种子里计科2303班的郑同学（有签到和成绩），任课老师吴老师 */
    static final String ZHENG_PHONE = "13800000072";

    /**
     * Shared by newStudent to pick phone numbers.
     */
    private static final Random sRandom = new Random();

    private Records() {
    }

    /**
     * 以 POST 表单调用后台替身的接口（path 如 "app/user/login"），返回应答
     */
    static JSONObject call(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // keyValues alternates key and value. An odd count makes keyValues[i + 1] run past the
            // end, which surfaces as an IllegalStateException. Values are URL-encoded but keys are
            // not.
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            // Each call asks TestBackend.start() for the base address, so callers need not keep
            // it.
            HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any failure, including a body that is not JSON, is rethrown unchecked, so test code
            // needs no try blocks.
            return JSON.parseObject(new String(read(connection), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET 一个地址，返回正文
     */
    static byte[] get(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        // For status 400 and above the error stream is read, so error replies still come back as
        // bodies instead of throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toByteArray();
    }

    static RegisterBean login(String phone) {
        // Returns the reply's content object converted to a RegisterBean.
        return call("app/user/login", "phone", phone, "passwords", "123456").getJSONObject("content").toJavaObject(RegisterBean.class);
    }

    /**
     * 新注册的学生，fields 是要写进资料的键值（如 "realname", "小明"）
     */
    static RegisterBean newStudent(String... fields) {
        // 10000000 plus a value below 90000000 always gives eight digits, so the phone has 11
        // digits and starts with 136.
        String phone = "136" + (10000000 + sRandom.nextInt(90000000));
        String uuid = call("app/user/register", "phone", phone, "passwords", "123456", "identity", "1")
                .getJSONObject("content").getString("uuid");
        // The uuid pair is put in front of the caller's fields so the update targets the new
        // account.
        String[] update = new String[fields.length + 2];
        update[0] = "uuid";
        update[1] = uuid;
        System.arraycopy(fields, 0, update, 2, fields.length);
        call("app/user/updateUserInfo", update);
        // Logs in again so the returned bean carries the updated fields.
        return login(phone);
    }

    /**
     * 以 user 登录，打开学生首页，点底部导航的“我的”
     */
    static HomeActivity openMyTab(RegisterBean user) {
        // The user is saved before the activity is built, so the home screen starts signed in as
        // them.
        CommonUserHelper.saveUserData(user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.animation_bar)).getChildAt(2).performClick();
        settle();
        return home;
    }

    /**
     * 点“我的”页签里的 id，照它发出的 Intent 打开下一个界面
     */
    static <T extends Activity> T openFromMyTab(RegisterBean user, int id) throws Exception {
        HomeActivity home = openMyTab(user);
        // The My tab fragment is looked up by the tag "lPersonFragment" after openMyTab has shown
        // it.
        home.getFragmentManager().findFragmentByTag("lPersonFragment").getView().findViewById(id).performClick();
        return next(home);
    }

    /**
     * 等 from 打开下一个界面，照它发出的 Intent 建起那个界面并返回
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(final Activity from) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent out.
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns. The poll therefore keeps
                // the first intent found, and later calls see later intents.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The activity is built from the intent itself, so its extras reach the new screen.
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(screen, next[0]).setup().get();
        settle();
        return activity;
    }

    /**
     * 主线程走一小段时间（列表的加载动画不停地重绘，不能一直空转到底）
     */
    static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * 像手指一样点一下：按下、抬起（不可点的视图点了没有反应）
     */
    static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // The press goes down at now and up 50 ms later, both at (1, 1) inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, starting from its decor view.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * 等到 screen 里的 id 显示 text
     */
    static void waitText(final Activity screen, final int id, final String text) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        });
    }

    /**
     * 拉动刷新列表里的 RecyclerView
     */
    static RecyclerView recyclerOf(View view) {
        // Depth-first search: returns the view itself if it is a RecyclerView, else the first one
        // among its descendants, else null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 等列表至少有 count 行
     */
    static void waitRows(final RecyclerView rows, final int count) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes at count or more rows. settle afterwards lets the rows finish laying out.
                return rows.getChildCount() >= count;
            }
        });
        settle();
    }

    /**
     * root 下第一个显示 text 的视图，没有时为 null
     */
    static View withText(View root, String text) {
        // Exact text match, checking root before its children, depth-first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
