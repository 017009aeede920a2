/*
 * Boots the app from its start screen against the local backend and checks each side's three
 * bottom tabs. Each test saves a user, then start() builds StartActivity and follow() polls for
 * the screen it opened next; the student run reaches a login screen and follows once more after
 * logging in. openTabs pairs the i-th tab bar child with the i-th view id and waits for that view
 * to show.
 */
package com.example.plantech3.siji_teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 在宿主（Robolectric）里从启动页运行 App，连到后台替身，依次打开老师端和学生端的三个页签
 * （README 的启动命令：mvn test -Dtest=AppStartTest）
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 跟随 from 打开的下一个界面
     */
    private static Activity follow(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand the found intent back out.
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The activity class is resolved from the intent's component name, so follow works for any
        // screen, and setup drives it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
    }

    private static Activity start() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper's clock by two seconds so tasks the start screen posts with a
        // delay run before its next screen is looked for.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return follow(activity);
    }

    /**
     * 依次点底部导航的三个页签，每次等服务器的应答处理完，再看该页签的界面在显示
     */
    private static void openTabs(Activity home, int... shownViewIds) throws Exception {
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.animation_bar);
        for (int i = 0; i < shownViewIds.length; i++) {
            // Child i of the tab bar pairs with shownViewIds[i]; the short real pause gives
            // background threads time to post their results before the looper is idled.
            bar.getChildAt(i).performClick();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            final int id = shownViewIds[i];
            final Activity screen = home;
            TestBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The null check covers a tab whose views are not inflated yet; isShown is
                    // true only when the view and all its ancestors are visible.
                    return screen.findViewById(id) != null && screen.findViewById(id).isShown();
                }
            });
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void theTeacherSide() throws Exception {
        RegisterBean teacher = new RegisterBean();
        teacher.uuid = "t0000000000000000000000000000001";
        teacher.phone = "13800000001";
        teacher.password = "123456";
        teacher.identity = "2";
        teacher.realname = "张老师";
        teacher.number = "T2015001";
        CommonUserHelper.saveUserData(teacher);

        Activity home = start();
        openTabs(home, R.id.calendar, R.id.layout_sp, R.id.layout_setting);
    }

    @Test
    public void theStudentSide() throws Exception {
        RegisterBean student = new RegisterBean();
        student.uuid = "s0000000000000000000000000000001";
        student.password = "123456";
        student.identity = "1";
        CommonUserHelper.saveUserData(student);

        // With only uuid, password and identity "1" saved, start() is expected to reach the login
        // form, whose fields are filled before the click.
        Activity login = start();
        ((EditText) login.findViewById(R.id.tv_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.tv_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Activity home = follow(login);
        assertTrue(home.getClass().getName().endsWith("student.activity.HomeActivity"));
        openTabs(home, R.id.calendarView, R.id.id_viewpager, R.id.title_layout);
    }
}
