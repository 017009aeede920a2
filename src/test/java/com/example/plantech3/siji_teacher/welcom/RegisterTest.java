/*
 * Covers registration: the phone screen's format check, the SMS code step with a correct and a
 * wrong code, the server's refusal of a taken phone, and the agreement link. Each test starts its
 * screens through Accounts.start, using either the intents the app built or hand-made intents with
 * the extras those screens take. closeAll destroys the screens after each test.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.content.Intent;
import android.webkit.WebView;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.welcom.activity.ClauseActivity;
import com.example.plantech3.siji_teacher.welcom.activity.InputPassWordActivity;
import com.example.plantech3.siji_teacher.welcom.activity.InputYzmActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;
import com.example.plantech3.siji_teacher.welcom.activity.RegistActivity;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 注册：手机号 → 短信验证码 → 密码，服务器记下用户，之后能用它登录；注册页的协议链接打开服务器上的用户协议
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Accounts.closeAll();
    }

    private static String wrongCode() {
        // Returns a four-digit code that differs from the last one sent: when that code is 0000 it
        // gives 1111, otherwise 0000.
        return "0000".equals(smsCode()) ? "1111" : "0000";
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndCanThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_regist);
        RegistActivity regist = start(RegistActivity.class, nextScreen(login));

        // A five-digit number fails the app's check, so the popup appears and no screen starts.
        type(regist, R.id.tv_phone, "12345");
        click(regist, R.id.btn_next);
        assertEquals("请输入您的正确手机号", popupText());
        assertNull(shadowOf(regist).getNextStartedActivity());

        // A phone not used before in this process, so registration can succeed.
        String phone = Accounts.newPhone();
        type(regist, R.id.tv_phone, phone);
        click(regist, R.id.btn_next);
        Intent yzmIntent = nextScreen(regist);
        // TAG REGIST keeps the code and password screens in registration mode.
        assertEquals("REGIST", yzmIntent.getStringExtra("TAG"));

        // verifySmsCode runs the code screen and returns the intent that opens the password
        // screen.
        InputPassWordActivity password = start(InputPassWordActivity.class, Accounts.verifySmsCode(yzmIntent));
        type(password, R.id.tv_password, "abc123");
        click(password, R.id.btn_next);

        Intent diploma = nextScreen(password);
        assertEquals(DiplomaActivity.class.getName(), diploma.getComponent().getClassName());
        // The extra from=regist tells the certificate screen it was reached from registration.
        assertEquals("regist", diploma.getStringExtra("from"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, CommonUserHelper.getUserModel().phone);

        // Logging in again shows the server kept the account; it lands on DiplomaActivity as
        // registration did.
        LoginTwoActivity loginTwo = start(LoginTwoActivity.class, null);
        type(loginTwo, R.id.tv_phone, phone);
        type(loginTwo, R.id.tv_password, "abc123");
        click(loginTwo, R.id.btn_login);
        assertEquals(DiplomaActivity.class.getName(), nextScreen(loginTwo).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedEvenAfterAnEarlierVerification() throws Exception {
        // A first phone is verified fully, so the second half shows that this earlier success does
        // not carry over.
        Intent first = new Intent().putExtra("phone", Accounts.newPhone()).putExtra("TAG", "REGIST");
        Accounts.verifySmsCode(first);

        Intent second = new Intent().putExtra("phone", Accounts.newPhone()).putExtra("TAG", "REGIST");
        InputYzmActivity yzm = start(InputYzmActivity.class, second);
        click(yzm, R.id.btn_getyzm);
        // Confirms a code was sent before a wrong one is typed.
        assertEquals("短信已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        type(yzm, R.id.tv_yzm, wrongCode());
        click(yzm, R.id.btn_next);

        assertEquals("验证码错误", popupText());
        assertNull(shadowOf(yzm).getNextStartedActivity());
    }

    @Test
    public void aPhoneAlreadyRegisteredIsRefusedWithTheServerMessage() throws Exception {
        // 13800000001 is the phone the login tests sign in with, so the server is expected to
        // refuse registering it again.
        Intent passwordIntent = new Intent().putExtra("phone", "13800000001").putExtra("TAG", "REGIST")
                .putExtra("id_value", "1").putExtra("id_name", "1").putExtra("name_value", "1");
        InputPassWordActivity password = start(InputPassWordActivity.class, passwordIntent);
        type(password, R.id.tv_password, "abc123");
        click(password, R.id.btn_next);

        // The refusal text comes from the server's reply, so the test waits for that exact toast.
        TestBackend.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(password).getNextStartedActivity());
    }

    @Test
    public void theClauseLinkShowsTheAgreementTheServerServes() throws Exception {
        Intent registIntent = new Intent().putExtra("id_value", "1").putExtra("id_name", "1").putExtra("name_value", "1");
        RegistActivity regist = start(RegistActivity.class, registIntent);
        click(regist, R.id.tv_regist_clause);
        Intent clauseIntent = nextScreen(regist);
        assertEquals(ClauseActivity.class.getName(), clauseIntent.getComponent().getClassName());

        ClauseActivity clause = start(ClauseActivity.class, clauseIntent);
        // Reads the URL the WebView was told to load, then fetches that URL directly to check it
        // returns the agreement text.
        String url = shadowOf((WebView) clause.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(CommonUrl.TOUSERPROTOCOL, url);
        assertTrue(Accounts.get(url).contains("肆迹用户协议"));
    }
}
