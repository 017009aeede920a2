/*
 * Checks where the start screen sends the user, depending on what user data is stored before
 * launch. store writes a user through CommonUserHelper; launch then builds the screen, lets two
 * seconds of looper time pass and reads the first screen it started.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.content.Intent;

import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.activity.CommonLoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;
import com.example.plantech3.siji_teacher.welcom.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动页：等待之后按保存的用户去往登录页或首页
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    private static String launch() {
        // Not opened through Accounts.start, so no closeAll is needed here.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper's clock by two seconds so delayed navigation runs without a
        // real wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Throws if nothing was started within those two seconds.
        return next.getComponent().getClassName();
    }

    private static void store(String password, String identity) {
        RegisterBean bean = new RegisterBean();
        // The uuid is fixed; only password and identity vary between tests.
        bean.uuid = "u1";
        bean.password = password;
        bean.identity = identity;
        CommonUserHelper.saveUserData(bean);
    }

    @Test
    public void noStoredUserGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void aStoredUserWithAnEmptyPasswordGoesToThePasswordLogin() {
        // An empty stored password sends the user to the password login instead of a home screen.
        store("", "2");
        assertEquals(LoginTwoActivity.class.getName(), launch());
    }

    @Test
    public void aStoredTeacherGoesToTheTeacherHome() {
        store("123456", "2");
        assertEquals(TeacherHomeActivity.class.getName(), launch());
    }

    @Test
    public void aStoredStudentGoesToTheLoginThatLeadsHome() {
        store("123456", "1");
        assertEquals(CommonLoginActivity.class.getName(), launch());
    }
}
