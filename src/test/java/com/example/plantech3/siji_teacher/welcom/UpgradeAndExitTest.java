/*
 * Checks two behaviors of the login and teacher home screens: the upgrade check on start and the
 * two-press back exit. installVersion lowers the versionCode Robolectric reports for the app
 * before a screen is built, so that screen sees the server's version as newer. awaitDialog polls
 * until any dialog has been shown and returns the latest one, which the tests then type-check.
 * storeTeacher saves a local teacher so TeacherHomeActivity can be built without logging in.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.UpgradeDialog;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 升级检查（服务器上的版本更新时弹出更新说明）和连按两次返回退出
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndExitTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 把本机安装的版本号改小，服务器上的版本就比它新
     */
    private static void installVersion(int versionCode) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Edits the package record Robolectric serves to the app, so later package lookups see the
        // new versionCode; it must run before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).versionCode = versionCode;
    }

    private static Dialog awaitDialog() throws Exception {
        // Any dialog ends the wait, so callers check with instanceof that it is an UpgradeDialog.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void storeTeacher() {
        RegisterBean teacher = new RegisterBean();
        teacher.uuid = "t0000000000000000000000000000001";
        teacher.phone = "13800000001";
        // Identity "2" marks the stored user as a teacher.
        teacher.identity = "2";
        CommonUserHelper.saveUserData(teacher);
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialogWithItsNotes() throws Exception {
        installVersion(0);
        Robolectric.buildActivity(LoginActivity.class).setup();

        Dialog dialog = awaitDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        // The change notes come from the server's reply.
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_upgrade_changes)).getText().toString());
    }

    @Test
    public void theTeacherHomeChecksForUpgradesToo() throws Exception {
        installVersion(0);
        storeTeacher();
        Robolectric.buildActivity(TeacherHomeActivity.class).setup();

        assertTrue(awaitDialog() instanceof UpgradeDialog);
    }

    @Test
    public void theCurrentVersionShowsNothing() throws Exception {
        final LoginTwoActivity activity = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        // 登录页发出的升级请求有了回音后（版本相同），不弹框
        Thread.sleep(500);
        // This condition is normally already true, so the fixed sleep before it is what gives the
        // upgrade reply time to arrive before checking that no dialog appeared.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.isFinishing();
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceOnTheLoginClosesEveryScreen() {
        // An earlier screen is left open to show that the exit finishes it too, not only the
        // login.
        Activity first = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The first press only warns; the screen must stay open.
        login.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void backTwiceOnTheTeacherHomeClosesEveryScreen() {
        // The teacher home needs the stored teacher before it is built.
        storeTeacher();
        TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class).setup().get();

        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
