/*
 * Runs the password reset end to end. An account is first made on the server, then each screen is
 * opened by hand from the intent the previous one started. Afterwards the server is asked which
 * password now logs in, and closeAll destroys the screens after the test.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.welcom.activity.ForgetActivity;
import com.example.plantech3.siji_teacher.welcom.activity.InputPassWordActivity;
import com.example.plantech3.siji_teacher.welcom.activity.InputYzmActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.plantech3.siji_teacher.welcom.Accounts.click;
import static com.example.plantech3.siji_teacher.welcom.Accounts.nextScreen;
import static com.example.plantech3.siji_teacher.welcom.Accounts.popupText;
import static com.example.plantech3.siji_teacher.welcom.Accounts.smsCode;
import static com.example.plantech3.siji_teacher.welcom.Accounts.start;
import static com.example.plantech3.siji_teacher.welcom.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 忘记密码：登录页的忘记密码 → 手机号 → 短信验证码（找回密码）→ 两次新密码 → 登录页；之后新密码能登录，旧密码不能
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Accounts.closeAll();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = Accounts.newPhone();
        // The reset needs an existing account; its old password is tried again at the end.
        Accounts.registerTeacher(phone, "oldpass1");

        LoginTwoActivity login = start(LoginTwoActivity.class, null);
        click(login, R.id.forget_password);
        ForgetActivity forget = start(ForgetActivity.class, nextScreen(login));
        type(forget, R.id.tv_phone, phone);
        click(forget, R.id.btn_next);

        InputYzmActivity yzm = start(InputYzmActivity.class, nextScreen(forget));
        // The title shows the code screen was opened in its recovery mode rather than for
        // registration.
        assertEquals("找回密码", ((TextView) yzm.findViewById(R.id.tv_base_header_title)).getText().toString());
        click(yzm, R.id.btn_getyzm);
        type(yzm, R.id.tv_yzm, smsCode());
        click(yzm, R.id.btn_next);

        Intent passwordIntent = nextScreen(yzm);
        // TAG FORGET puts the password screen in its reset layout, checked through the button text
        // and the visible layout_forget.
        assertEquals("FORGET", passwordIntent.getStringExtra("TAG"));
        InputPassWordActivity password = start(InputPassWordActivity.class, passwordIntent);
        assertEquals("登陆", ((Button) password.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(View.VISIBLE, password.findViewById(R.id.layout_forget).getVisibility());

        // Mismatched entries must stop at the popup, with no screen started.
        type(password, R.id.tv_password, "newpass1");
        type(password, R.id.tv_sure_password, "newpass2");
        click(password, R.id.btn_next);
        assertEquals("两次输入的密码不一致", popupText());
        assertNull(shadowOf(password).getNextStartedActivity());

        // Only the confirmation field is retyped; the first field still holds newpass1.
        type(password, R.id.tv_sure_password, "newpass1");
        click(password, R.id.btn_next);
        assertEquals(LoginActivity.class.getName(), nextScreen(password).getComponent().getClassName());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // The server decides: the new password logs in with code 1000, and the old one now gets
        // 1001.
        assertEquals(1000, Accounts.login(phone, "newpass1").getIntValue("code"));
        assertEquals(1001, Accounts.login(phone, "oldpass1").getIntValue("code"));
    }
}
