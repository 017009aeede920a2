/*
 * Shared helpers for the campus errand tests. They set up users and requests by calling the test
 * backend's user and /app/service endpoints through Campus.call. They open the campus errands
 * screen as a given student and operate its dialogs, lists and toasts under Robolectric.
 * openErrands stores the screen it builds in sScreen, which openFromErrands then clicks on. Each
 * helper that clicks or touches a view drains the main looper afterwards, so dialogs, started
 * activities and toasts exist before the next step reads them.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.studientservice.activity.CampusServiceActivity;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 校园跑腿（/app/service）测试共用：经后台替身的接口准备用户和需求，打开校园跑腿的列表和入口，在界面里找字
 */
final class Errands {

    /**
     * One hour in milliseconds, 3,600,000, used to build start and end times.
     */
    static final long HOUR = 3600 * 1000L;
    /** 种子里已实名认证（realStatus 3）的学生，学校 1 */
    static final String VERIFIED_PHONE = "13800000002";
    /** 种子里未实名认证的学生，学校 1 */
    static final String UNVERIFIED_PHONE = "13800000003";
    /** 校园跑腿里各类列表的页签：代取快递、捎饭带饭、超市代购 */
    static final int COURIER = R.id.tv_kuaidi;
    static final int CANTEEN = R.id.tv_canteen;
    static final int SHOP = R.id.tv_shop;

    /**
     * Counter mixed into generated phone numbers, so two registrations in the same microsecond
     * still get different numbers.
     */
    private static final AtomicInteger sCount = new AtomicInteger();
    /** 最近一次 openErrands 打开的界面（测试里让它暂停、再回到前台） */
    static ActivityController<CampusServiceActivity> sScreen;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Errands() {
    }



    /**
     * Logs in with the same fixed password that newStudent registers with. It maps the reply's
     * content onto a RegisterBean, whose uuid, phone, realname and universityid the other helpers
     * pass on.
     */
    static RegisterBean login(String phone) throws Exception {
        return Campus.call("app/user/login", "phone", phone, "passwords", "123456").getJSONObject("content")
                .toJavaObject(RegisterBean.class);
    }

    /**
     * 新注册的学生（未实名认证），有姓名；universityid 为 null 时不填学校
     */
    static RegisterBean newStudent(String realname, String universityid) throws Exception {
        // Takes microseconds plus the counter, reduces them mod 100,000,000 and zero-pads to eight
        // digits. For example, 123456789012 + 1 gives 56789013 and the phone 13656789013, while a
        // remainder of 42 becomes 00000042.
        String phone = "136" + String.format("%08d", (System.nanoTime() / 1000 + sCount.incrementAndGet()) % 100000000L);
        String uuid = Campus.call("app/user/register", "phone", phone, "passwords", "123456", "identity", "1")
                .getJSONObject("content").getString("uuid");
        // With a null universityid the field is left out of the call rather than sent empty.
        if (universityid == null) {
            Campus.call("app/user/updateUserInfo", "uuid", uuid, "realname", realname);
        } else {
            Campus.call("app/user/updateUserInfo", "uuid", uuid, "realname", realname, "universityid", universityid);
        }
        // Logging in afterwards returns the profile as the backend now stores it, including the
        // name just set.
        return login(phone);
    }

    /**
     * owner 发布一条代取快递需求（两小时后开始，一小时长，酬金 3），快递点为 place，返回它的 serviceUUID
     */
    static String post(RegisterBean owner, String place) throws Exception {
        // Two hours ahead keeps the request open and unexpired for the whole test. With now = T,
        // the period runs from T + 7,200,000 to T + 10,800,000 ms.
        long start = System.currentTimeMillis() + 2 * HOUR;
        return post(owner, "8", place, start, start + HOUR);
    }

    /**
     * 同上，类型为 type（8 到 11），开始和结束时间为 start、end
     */
    static String post(RegisterBean owner, String type, String place, long start, long end) throws Exception {
        // Every field is sent whatever the type. All values are fixed except the type, the place,
        // the two times and the owner's uuid, school, name and phone.
        JSONObject reply = Campus.call("app/service/create", "type", type, "userUUID", owner.uuid,
                "startTime", "" + start, "endTime", "" + end, "userAddress", "北苑3栋", "reward", "3",
                "accessCode", "A-1024", "copies", "2", "destinationName", "一食堂", "destinationAddress", place, "remark", "放门口",
                "universityId", owner.universityid, "userName", owner.realname, "userPhone", owner.phone);
        // Any code other than 1000 counts as failure and is raised with the backend's message.
        if (reply.getIntValue("code") != 1000) {
            throw new IllegalStateException(reply.getString("message"));
        }
        // The id is not taken from the create reply. It is read back as the first entry of mine,
        // which is this request only while it is the owner's newest.
        return mine(owner).getJSONObject(0).getString("serviceUUID");
    }

    /**
     * 后台替身里 owner 的全部需求，新的在前
     */
    static JSONArray mine(RegisterBean owner) throws Exception {
        // A single page of up to 100 entries.
        return Campus.call("app/service/mine", "page", "1", "num", "100", "status", "-1", "userUUID", owner.uuid)
                .getJSONArray("content");
    }

    /**
     * 后台替身里某需求的当前状态（发布人看到的详情）
     */
    static JSONObject detail(String serviceUUID, RegisterBean viewer) throws Exception {
        return Campus.call("app/service/detail", "uuid", serviceUUID, "userUUID", viewer.uuid).getJSONObject("content");
    }

    /**
     * taker 接下 owner 的需求，返回明细（mission）的 uuid
     */
    static String pick(RegisterBean owner, String serviceUUID, RegisterBean taker) throws Exception {
        // The taker accepts with the type sent as display text, unlike create, which gets the code
        // "8".
        JSONObject reply = Campus.call("app/service/pick", "serviceOwnerUUID", owner.uuid, "userUUID", taker.uuid,
                "serviceUUID", serviceUUID, "type", "代取快递");
        if (reply.getIntValue("code") != 1000) {
            throw new IllegalStateException(reply.getString("message"));
        }
        // Returns content.missionUUID, which is separate from the serviceUUID passed in.
        return reply.getJSONObject("content").getString("missionUUID");
    }

    /**
     * 以 student 打开校园跑腿（服务页签的入口打开它时不带参数），点页签 tabId，返回正显示的列表页
     */
    static View openErrands(RegisterBean student, int tabId) throws Exception {
        // The student is saved first so the screen is built for them.
        CommonUserHelper.saveUserData(student);
        sScreen = Robolectric.buildActivity(CampusServiceActivity.class, new Intent()).setup();
        // The first drain runs work posted during setup before the tab click. The second lets the
        // pager switch pages before shownPage reads it.
        ShadowLooper.idleMainLooper();
        sScreen.get().findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return Campus.shownPage((ViewPager) sScreen.get().findViewById(R.id.vp_campus_service));
    }

    /**
     * 以 student 打开校园跑腿，点 buttonId（发布、我的发布、我的接单），打开它启动的界面
     */
    static <T extends Activity> T openFromErrands(RegisterBean student, int buttonId, Class<T> screen) throws Exception {
        // Always starts on the courier tab. The button is looked up on the screen that openErrands
        // stored in sScreen.
        openErrands(student, COURIER);
        sScreen.get().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(sScreen.get()).getNextStartedActivity();
        // If the click started a different screen, this fails and names the class actually
        // started, before anything is built.
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("打开的是 " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * 列表里含 text 的那一行
     */
    static View row(ListView list, String text) throws Exception {
        View view = Campus.waitForText(list, text);
        // Climbs from the view holding the text until its parent is the list itself; that view is
        // the row. The text must be inside list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * 把列表滚到底再用手指拖一下（松手时列表停下，滚到底就加载下一页）
     */
    static void scrollToEnd(ListView list) {
        // Jumps to the last item, then fakes a drag. The finger goes down at the centre, moves 20
        // px up five times at 100 ms steps, and lifts 100 px above the start at 1000 ms.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * 点列表里含 text 的那一行
     */
    static void clickRow(ListView list, String text) throws Exception {
        View row = row(list, text);
        // The item click needs the row's adapter position and the id the adapter reports for that
        // position.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /**
     * 最近一次启动的界面（不论从哪个界面启动），没有时为 null
     */
    static Intent nextStarted() {
        // Read from the application, so intents started by any activity are seen. Reading takes
        // the intent off Robolectric's recorded list.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * 在底部弹出的选择框里点文字为 title 的一项
     */
    static void choose(String title) {
        // Looks in the latest dialog only, so the bottom chooser must be the last dialog shown.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                // Adapter items are compared with title using equals, so they must be the strings
                // themselves. The click passes no view and uses the position as the id.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no item matched title.
        throw new AssertionError("选择框里没有 " + title);
    }

    /**
     * 在打开的时间段选择框（日、时、分，开始和结束）里选 start 到 end，点确定
     */
    static void pickTime(long start, long end) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> pickers = new ArrayList<>();
        // Pickers are gathered in layout order. The first three are taken as start day, hour and
        // minute, and the next three as end day, hour and minute.
        collect(root, pickers);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            // Uses the default time zone. For 10:18 on the 14th, the three start pickers get 14,
            // 10 and 18. Year and month are not set here.
            calendar.setTimeInMillis(i == 0 ? start : end);
            pickers.get(3 * i).setValue(calendar.get(Calendar.DAY_OF_MONTH));
            pickers.get(3 * i + 1).setValue(calendar.get(Calendar.HOUR_OF_DAY));
            pickers.get(3 * i + 2).setValue(calendar.get(Calendar.MINUTE));
        }
        // Confirms with the button whose text is 确定. The form then either takes the period or
        // refuses a past start with a toast.
        Campus.findText(root, "确定").performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, List<NumberPicker> pickers) {
        // Searches depth-first in child order. A NumberPicker's own children are not searched.
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    /**
     * 现在（去掉秒）再过 minutes 分钟。表单的时间框只选日和时分、年月总取本月，所以测试只用不跨月的近处时间
     */
    static long minutesAhead(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are cleared so the value matches what the day, hour and minute
        // pickers can express. For example, 10:15:37.500 with minutes = 3 gives 10:18:00.000. A
        // negative value goes back in time.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    /**
     * 等到出现提示 text
     */
    static void waitForToast(final String text) throws Exception {
        try {
            TestBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Compares only the latest toast, so a matching toast that was followed by
                    // another one is not seen.
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            // Replaces the generic timeout failure with one naming the expected text and the last
            // toast shown.
            throw new AssertionError("没等到提示 " + text + "，最后的提示是 " + ShadowToast.getTextOfLatestToast());
        }
    }

    static PopupWindow latestPopup() {
        // Popups are looked up through the application, so this finds the latest one whichever
        // activity showed it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * 点最近弹出的确认框（是/确定）
     */
    static void confirm() {
        // The popup's content must contain tv_yes. The looper is drained so the confirmed action
        // runs before the caller continues.
        latestPopup().getContentView().findViewById(R.id.tv_yes).performClick();
        ShadowLooper.idleMainLooper();
    }
}
