/*
 * Test helpers that sign in a stored teacher, drive the teacher home screen into its management
 * tab, and open the screen an entry leads to by replaying the Intent the app started. open stores
 * the seeded teacher and calls openAsStored, which builds the home activity, taps the tab, taps
 * the entry and hands off to next, which asserts the target class before building it. Every wait
 * goes through waitFor, which runs the main looper for a short slice before each check so that
 * responses from the test backend get laid out. call posts straight to the backend without the
 * app.
 */
package com.example.plantech3.siji_teacher.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.weight.bottomModelDialog.BottomModelDialog;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用：从老师首页的“教务管理”页进入各项工具，以及这几个界面共用的查找、等待步骤
 */
final class ManageTab {

    /** 种子里的吴老师（已认证），教计科2303班（郑同学、冯同学、陈同学，按此顺序）和计科2304班（无学生） */
    static final String TEACHER = "t0000000000000000000000000000007";
    static final String ZHENG = "s0000000000000000000000000000071";
    static final String FENG = "s0000000000000000000000000000072";
    static final String CHEN = "s0000000000000000000000000000073";

    private ManageTab() {
    }

    /**
     * Saves a user through CommonUserHelper so that screens built afterwards find it as the
     * signed-in account. Only uuid varies; the other fields are fixed, and identity "2" is what
     * this helper writes for a teacher, while NoticeTest writes "1" for a student.
     */
    static void storeTeacher(String uuid) {
        RegisterBean bean = new RegisterBean();
        bean.uuid = uuid;
        bean.phone = "13800000071";
        bean.password = "123456";
        bean.identity = "2";
        bean.realname = "吴老师";
        CommonUserHelper.saveUserData(bean);
    }

    /**
     * 以吴老师登录，首页 → 教务管理 → 点 entryId 那一项，按 App 发出的 Intent 打开它通向的界面
     */
    static <T extends Activity> T open(int entryId, Class<T> screen) {
        // The user is stored first so that the home screen built in openAsStored finds a signed-in
        // teacher.
        storeTeacher(TEACHER);
        return openAsStored(entryId, screen);
    }

    /**
     * 同 open，用已保存的用户
     */
    static <T extends Activity> T openAsStored(int entryId, Class<T> screen) {
        TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class).setup().get();
        // Runs the looper for a slice after setup so that the first screen's posted work lands
        // before the tab is tapped.
        settle();
        home.findViewById(R.id.ll_home_tab_find).performClick();
        settle();
        // entryId must be a view inside the management tab. The tap only records an Intent, which
        // next then reads.
        home.findViewById(entryId).performClick();
        return next(home, screen);
    }

    /**
     * 按 from 刚发出的 Intent 打开下一个界面
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a readable class-name mismatch if the tap led elsewhere. If nothing was
        // started, intent is null and this line throws instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured Intent so that its extras reach the new screen,
        // and setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** 主线程走一小段时间（加载动画不停地重绘，不能一直空转到底） */
    static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** 等服务器的应答到达并显示出来：每次查看前让主线程走一小段，新数据才排得出来 */
    static void waitFor(final Callable<Boolean> condition) throws Exception {
        // TestBackend.waitFor does the polling and timing; this wrapper only adds a looper slice
        // before each check.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                settle();
                return condition.call();
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast is compared, so a matching toast that was later
                // replaced by another one does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** 等 list 排出 count 行 */
    static void waitForRows(final ViewGroup list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts laid-out children rather than adapter items, so it waits until rows are
                // really on screen. The match is exact, so extra rows also keep it waiting.
                return list.getChildCount() == count;
            }
        });
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, counting the view
     * itself, or null when there is none.
     */
    static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws if id is not found under root or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** list 里 id 那一格的文字等于 value 的第一行，没有时为 null */
    static View rowWith(ViewGroup list, int id, String value) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The null check skips rows that lack the cell instead of letting text fail on them.
            if (row.findViewById(id) != null && value.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    /** 点 ListView 里 id 那一格的文字等于 value 的那一行 */
    static void tapRow(ListView list, int id, String value) {
        View row = rowWith(list, id, value);
        // The row's position is passed as both position and id to performItemClick, which fires
        // the list's item-click listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    /** 在最近弹出的底部选择框里点标题为 title 的一项 */
    static void choose(String title) throws Exception {
        // Waits for the latest dialog to be a showing bottom chooser before reading its list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BottomModelDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        // Matches adapter items rather than child views, so entries that are not laid out can
        // still be chosen. Items are compared to title with equals, so they must be the title
        // strings themselves.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // Reached only when no adapter item equals title.
        throw new AssertionError("选择框里没有 " + title);
    }

    static boolean hasVisibleText(View view, String text) {
        // Both INVISIBLE and GONE count as hidden, and the children of a hidden group are never
        // searched, so a hidden parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasVisibleText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 直接请求服务器（不经过 App）：path 如 "app/score/addScore"，query 为表单编码的参数
     */
    static String call(String path, String query) throws Exception {
        // TestBackend.start() returns the base that path is appended to.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        // setDoOutput makes the connection send a POST with query as its body.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(query.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        // The \\A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }
}
