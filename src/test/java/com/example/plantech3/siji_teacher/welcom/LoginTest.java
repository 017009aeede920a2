/*
 * Logs in through LoginTwoActivity against the test backend, then checks which screen opens and
 * what CommonUserHelper stores. login fills the phone and password fields and clicks without
 * idling, so the request may still be pending when it returns. awaitNextScreen then waits for the
 * started intent and gives its class name. The fixed phones 13800000001 and 13800000002 are
 * expected on the server already; 13900000101 is registered here by a raw form POST.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 手机号加密码登录：老师去认证或首页，学生去学生首页，密码错误弹出失败提示，手机号为空给出提示
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Base URL from TestBackend.start; paths are appended to it without a leading slash.
     */
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() {
        sBaseUrl = TestBackend.start();
    }

    private static <T extends Activity> T login(Class<T> screen, String phone, String password) {
        // Screens here are not tracked by Accounts, so nothing closes them after a test.
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.tv_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.tv_password)).setText(password);
        // No looper idle follows, so each caller either waits or idles itself.
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static String awaitNextScreen(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Only the class name is compared by the tests.
        return next[0].getComponent().getClassName();
    }

    @Test
    public void aTeacherWithACertificateLandsOnTheTeacherHomeAndIsStored() throws Exception {
        LoginTwoActivity activity = login(LoginTwoActivity.class, "13800000001", "123456");

        assertEquals(TeacherHomeActivity.class.getName(), awaitNextScreen(activity));
        assertEquals("13800000001", CommonUserHelper.getUserModel().phone);
        assertEquals("2", CommonUserHelper.getUserModel().identity);
    }

    @Test
    public void aTeacherWithoutACertificateNumberLandsOnTheCertification() throws Exception {
        // Registers with a plain HttpURLConnection; setDoOutput makes it a POST carrying the form
        // body.
        HttpURLConnection connection = (HttpURLConnection) new URL(sBaseUrl + "app/user/register").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write("phone=13900000101&passwords=abcdef&identity=2".getBytes("UTF-8"));
        out.close();
        // 200 only means the server answered; the login below shows the account exists.
        assertEquals(200, connection.getResponseCode());

        // Registered without a certificate number, so this teacher lands on DiplomaActivity.
        LoginTwoActivity activity = login(LoginTwoActivity.class, "13900000101", "abcdef");

        assertEquals(DiplomaActivity.class.getName(), awaitNextScreen(activity));
        assertEquals("13900000101", CommonUserHelper.getUserModel().phone);
    }

    @Test
    public void aStudentWhoLogsInFromTheLoginScreenReachesTheStudentHome() throws Exception {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This button opens LoginTwoActivity at once, so the intent is read without waiting.
        start.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginTwoActivity.class.getName(), next.getComponent().getClassName());

        LoginTwoActivity activity = Robolectric.buildActivity(LoginTwoActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.tv_phone)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.tv_password)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();

        assertEquals(HomeActivity.class.getName(), awaitNextScreen(activity));
        // identity 1 is what is stored for a student.
        assertEquals("1", CommonUserHelper.getUserModel().identity);
    }

    @Test
    public void aWrongPasswordShowsTheFailure() throws Exception {
        login(LoginTwoActivity.class, "13800000001", "654321");

        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any popup, because the failure is shown only after the server answers.
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // A failed login stores no user, so uuid stays null.
        assertNull(CommonUserHelper.getUserModel().uuid);
    }

    @Test
    public void anEmptyPhoneAsksForIt() {
        LoginTwoActivity activity = login(LoginTwoActivity.class, "", "123456");
        // The empty-phone check runs before any request, so idling the looper is enough to show
        // the toast.
        ShadowLooper.idleMainLooper();

        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity);
    }
}
