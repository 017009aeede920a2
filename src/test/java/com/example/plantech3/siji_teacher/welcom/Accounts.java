/*
 * Shared steps for the account tests, kept in static state that lasts for the whole test process.
 * Screens are opened through start, which records each controller so closeAll can destroy them
 * after a test. click and type drive the views; nextScreen, pick and the TestBackend.waitFor calls
 * wait for the app's next step; smsCode and popupText read what the app showed. post, get,
 * registerTeacher and login reach the test backend over OkHttp without any screen, so a test can
 * prepare an account or check what the server recorded.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.welcom.activity.InputYzmActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * 账号几项测试共用的步骤：新手机号、打开界面、等下一个界面、短信验证码、弹框文字、底部选择框、直接调服务器接口
 */
final class Accounts {

    /**
     * Counter behind newPhone; the first call yields 1, and no two calls in the process get the
     * same value.
     */
    private static final AtomicInteger sPhones = new AtomicInteger();
    /**
     * Controllers opened by start, in opening order; it is static, so it holds screens across
     * tests until closeAll empties it.
     */
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();
    /**
     * One client shared by post and get; each response is closed by their try-with-resources.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    private Accounts() {
    }

    /**
     * 本进程里没用过的手机号（服务器每个进程一个）
     */
    static String newPhone() {
        // Pads the counter to seven digits after 1525, so the third call returns 15250000003 and
        // every phone has eleven digits.
        return String.format(Locale.US, "1525%07d", sPhones.incrementAndGet());
    }

    /**
     * 用 App 发出的 intent 打开界面；测试结束时由 closeAll 关掉（验证码界面关掉时注销它在短信平台上的回调）
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist when this
        // returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sStarted.add(controller);
        return controller.get();
    }

    /**
     * Must run after each test, since sStarted outlives the test that filled it.
     */
    static void closeAll() {
        // Destroys from the last opened screen to the first, the reverse of the order start added
        // them.
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            sStarted.get(i).destroy();
        }
        // Emptied so the next test does not destroy these controllers a second time.
        sStarted.clear();
    }

    /**
     * 等到 App 打开下一个界面，返回它的 intent
     */
    static Intent nextScreen(final Activity activity) throws Exception {
        // One-element array so the anonymous condition can hand the intent it found back to this
        // method.
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so a later call or an
                // assertNull sees only screens started after this one.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as toasts and popups, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * 短信平台（cn.smssdk 替身）最近一次"发出"的验证码
     */
    static String smsCode() {
        // Keeps the last matching line, so the most recent code wins; stays null when nothing was
        // logged under SMSSDK.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.startsWith("code:")) {
                // A log line code:4821 yields 4821.
                code = item.msg.substring("code:".length());
            }
        }
        return code;
    }

    /**
     * 在验证码界面取验证码、填入、下一步，返回设置密码界面的 intent
     */
    static Intent verifySmsCode(Intent yzmIntent) throws Exception {
        InputYzmActivity yzm = start(InputYzmActivity.class, yzmIntent);
        // The code must be requested before it is read, otherwise smsCode returns an older code or
        // null.
        click(yzm, R.id.btn_getyzm);
        type(yzm, R.id.tv_yzm, smsCode());
        click(yzm, R.id.btn_next);
        return nextScreen(yzm);
    }

    /**
     * CommonPopupUtils 最近弹出的提示框的文字
     */
    static String popupText() {
        // Assumes a popup has been shown; with none, getContentView is called on null.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * 等新的底部选择框（BottomDialog / BottomModelDialog）弹出，点它的第 position 行
     */
    static void pick(final Dialog previous, int position) throws Exception {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Comparing with previous keeps a dialog that was already up before the click from
                // counting as the new one.
                return dialog != null && dialog != previous && dialog.isShowing();
            }
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_choose);
        // Passes position as both the row position and the row id; no view is given.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * 直接向服务器替身 POST 表单，返回应答
     */
    static JSONObject post(String path, String... namesAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments alternate name and value, so an odd count fails on the missing last value;
        // post(p, "phone", "1") sends phone=1.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        // path is appended directly to the base URL that TestBackend.start returns, so it carries
        // no leading slash.
        Request request = new Request.Builder().url(TestBackend.start() + path).post(form.build()).build();
        try (Response response = sClient.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /**
     * Returns the raw body of any URL, such as a page the app would load in a WebView.
     */
    static String get(String url) throws Exception {
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * 在服务器上注册一个老师账号（还没认证），返回服务器给的用户
     */
    static RegisterBean registerTeacher(String phone, String password) throws Exception {
        // identity 2 is the value these tests use for a teacher.
        JSONObject reply = post("app/user/register", "phone", phone, "passwords", password, "identity", "2");
        return reply.getJSONObject("content").toJavaObject(RegisterBean.class);
    }

    /**
     * 按手机号和密码向服务器登录，返回应答（code 1000 时 content 为用户）
     */
    static JSONObject login(String phone, String password) throws Exception {
        return post("app/user/login", "phone", phone, "passwords", password);
    }
}
