package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 校园跑腿测试共用：新建学生、通过后台替身的 HTTP 接口发布需求/兼职、打开学生首页的服务页、在界面里找字
 */
public final class Campus {

    private static final AtomicInteger sCount = new AtomicInteger();
    static final long HOUR = 3600 * 1000L;

    private Campus() {
    }

    /**
     * 调后台替身的接口（表单 POST），返回应答
     */
    static JSONObject call(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * 注册一个新学生（本校 id 1，有真实姓名），返回 App 保存的用户
     */
    static RegisterBean newStudent(String realname) throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + sCount.incrementAndGet()) % 100000000L);
        JSONObject user = call("app/user/register", "phone", phone, "passwords", "123456", "identity", "1")
                .getJSONObject("content");
        call("app/user/updateUserInfo", "uuid", user.getString("uuid"), "realname", realname, "universityid", "1");
        RegisterBean bean = new RegisterBean();
        bean.uuid = user.getString("uuid");
        bean.phone = phone;
        bean.password = "123456";
        bean.identity = "1";
        bean.realname = realname;
        bean.universityid = "1";
        bean.realStatus = "3";
        return bean;
    }

    static String unique(String prefix) {
        return prefix + sCount.incrementAndGet() + "-" + (System.nanoTime() % 100000);
    }

    /**
     * 某人发布一条需求（找服务），一小时后开始
     */
    static void postRequest(RegisterBean by, String type, String address, String content) throws Exception {
        long start = System.currentTimeMillis() + HOUR;
        call("app/serve/addServeInfo", "createuseruuid", by.uuid, "type", type, "releaser", by.realname,
                "starttime", "" + start, "endtime", "" + (start + HOUR), "releaseaddress", address,
                "releasephone", "13911112222", "pay", "5", "content", content, "express", "12", "purchase", "");
    }

    /**
     * 某人发布一条兼职，一小时后开始
     */
    static void postOffer(RegisterBean by, String type, String content) throws Exception {
        long start = System.currentTimeMillis() + HOUR;
        call("app/parttime/addPartTimeInfo", "createuseruuid", by.uuid, "type", type, "releaser", by.realname,
                "starttime", "" + start, "endtime", "" + (start + HOUR), "phone", "13933334444", "pay", "6",
                "content", content);
    }

    static RegisterBean saveStudent(RegisterBean student) {
        CommonUserHelper.saveUserData(student);
        return student;
    }

    /**
     * 以 student 登录，打开学生首页并切到“服务”页签，等服务类型卡片到齐
     */
    static HomeActivity openServiceTab(RegisterBean student) throws Exception {
        CommonUserHelper.saveUserData(student);
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup bar = activity.findViewById(R.id.animation_bar);
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        waitForText(activity.findViewById(R.id.id_viewpager), "4人在线");
        return activity;
    }

    /**
     * 服务类型卡片页里标题为 title 的那张卡片
     */
    static View card(HomeActivity activity, String title) {
        View page = (View) findText(activity.findViewById(R.id.id_viewpager), title).getParent();
        return page.findViewById(R.id.cardView);
    }

    /**
     * 点服务页的页签（R.id.layout_find / R.id.layout_school）。列表页里也有 id 为 layout_find 的布局，
     * 页签是服务页页签行的直接子 View
     */
    static void tab(HomeActivity activity, int id) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.tv_find).getParent().getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                root.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * 服务页正显示的列表
     */
    static View shownList(HomeActivity activity) {
        return shownPage((ViewPager) activity.findViewById(R.id.list_viewpager));
    }

    /**
     * 点列表里含 text 的一行，返回弹出的详情
     */
    static View openRow(View list, String text) throws Exception {
        rowWith(list, text).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /**
     * 点列表里含 text 的一行，在弹出的详情里点 id 为 buttonId 的按钮
     */
    static void openRowAndPress(View list, String text, int buttonId) throws Exception {
        openRow(list, text).findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * 划到第 position 张服务类型卡片并点它，返回打开的发布页
     */
    static <T extends Activity> T openCategory(HomeActivity home, int position, Class<T> screen) {
        ((ViewPager) home.findViewById(R.id.id_viewpager)).setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        card(home, (position + 1) + "人在线").performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("打开的是 " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * 划走再划回第 position 张卡片，两个列表重新加载
     */
    static void reload(HomeActivity home, int position) {
        ViewPager cards = home.findViewById(R.id.id_viewpager);
        cards.setCurrentItem((position + 1) % 4);
        cards.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
    }

    static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * 点 form 里 id 为 rowId 的选择行，等底部选择框列出 title（可能要等服务器的字典）后选它
     */
    static void pick(View form, int rowId, final String title) throws Exception {
        form.findViewById(rowId).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = ShadowDialog.getLatestDialog() == null ? null
                        : (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
                if (list == null || !ShadowDialog.getLatestDialog().isShowing()) {
                    return false;
                }
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (title.equals(list.getAdapter().getItem(i))) {
                        return true;
                    }
                }
                return false;
            }
        });
        choose(title);
    }

    /**
     * 分页控件正显示的那一页（左边与滚动位置对齐的子 View）
     */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("没有正显示的页");
    }

    /**
     * 把 list 里的 RecyclerView 滑到底，再用手指往上拉（上拉加载下一页）
     */
    public static void pullUp(View list) {
        RecyclerView recycler = find(list, RecyclerView.class);
        recycler.scrollTo(0, Integer.MAX_VALUE);
        ViewGroup pull = (ViewGroup) recycler.getParent();
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /**
     * root 下（含 root）第一个 type 类型的 View，没有时为 null
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * root 下第一个文字含 text 的可见 TextView，没有时为 null
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 等到 root 下出现含 text 的文字
     */
    static TextView waitForText(final View root, final String text) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
        return findText(root, text);
    }

    /**
     * 列表里含 text 的那一行（行是列表 RecyclerView 的直接子 View）
     */
    static View rowWith(View root, String text) throws Exception {
        View view = waitForText(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * 在底部弹出的选择框里点文字为 title 的一项
     */
    static void choose(String title) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("选择框里没有 " + title);
    }

    /**
     * 在打开的时间段选择框里选今天的 开始时:分 - 结束时:分，点确定
     */
    static void pickTime(int startHour, int startMinute, int endHour, int endMinute) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(root, pickers);
        pickers.get(0).setValue(startHour);
        pickers.get(1).setValue(startMinute);
        pickers.get(2).setValue(endHour);
        pickers.get(3).setValue(endMinute);
        findText(root, "确定").performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }
}
