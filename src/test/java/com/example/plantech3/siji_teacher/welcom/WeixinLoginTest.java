/*
 * Plays both sides of a WeChat login in one process. installWeixin registers a package named
 * com.tencent.mm with the signature the SDK itself expects, so the SDK will send the login
 * request. weixinCode asks the backend's authorize endpoint for the code WeChat would return.
 * answer packs a SendAuth.Resp, sends it through the SDK's message channel from a context posing
 * as com.tencent.mm, and starts WXEntryActivity with the resulting intent. The tests follow where
 * WXEntryActivity goes next: phone binding, the identity's home, or back to the login.
 */
package com.example.plantech3.siji_teacher.welcom;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.activity.BindingPhoneActivity;
import com.example.plantech3.siji_teacher.welcom.activity.InputPassWordActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginTwoActivity;
import com.example.plantech3.siji_teacher.welcom.status.teacher.DiplomaActivity;
import com.example.plantech3.siji_teacher.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.example.plantech3.siji_teacher.welcom.Accounts.click;
import static com.example.plantech3.siji_teacher.welcom.Accounts.nextScreen;
import static com.example.plantech3.siji_teacher.welcom.Accounts.start;
import static com.example.plantech3.siji_teacher.welcom.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 微信登录：登录页向微信请求授权，微信把答复交给 WXEntryActivity，它向（替身）微信接口换取用户，
 * 没绑定的去绑定手机号（即注册），已绑定的按身份进首页，取消则回登录页
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinLoginTest {

    /** 替身微信登录服务里的用户（seed.json 的 wxusers） */
    private static final String UNBOUND_OPENID = "oWx00000000000000000000001";
    /**
     * The bound test registers this openid against a phone before its reply, which is what makes
     * it bound.
     */
    private static final String BOUND_OPENID = "oWx00000000000000000000002";

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    @After
    public void closeScreens() {
        Accounts.closeAll();
    }

    /**
     * 在设备上装"微信"：SDK 只向包名和签名都是微信的应用发请求
     */
    private static void installWeixin() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the SDK class has no field of that name.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Must happen before the login tap, or the SDK finds no WeChat to address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    /**
     * 微信一方：用户同意登录后，向微信登录服务领取给 App 的 code
     */
    private static String weixinCode(String openid) throws Exception {
        // start() is called again only for its returned base URL.
        String reply = Accounts.get(TestBackend.start() + "connect/oauth2/authorize?appid="
                + WXEntryActivity.WEIXIN_APP_ID + "&openid=" + openid);
        return JSON.parseObject(reply).getString("code");
    }

    /**
     * 微信把答复交给 App：用 SDK 的消息通道以微信（com.tencent.mm）的身份发给 App 的 .wxapi.WXEntryActivity
     */
    private static WXEntryActivity answer(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.WEIXIN_APP_ID;
        args.bundle = bundle;
        // Only the package name is overridden, so the SDK sends as com.tencent.mm while
        // startActivity still goes through the real application.
        Context weixin = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weixin, args);
        // Robolectric records the started intent instead of opening the screen; reading it removes
        // it from the queue, and the test then starts WXEntryActivity itself.
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), delivered.getComponent().getClassName());
        return start(WXEntryActivity.class, delivered);
    }

    private static SendAuth.Resp agreed(String openid, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = weixinCode(openid);
        // The unbound test copies the state from the app's request, while the bound test passes
        // "siji_login" with no request made.
        resp.state = state;
        return resp;
    }

    @Test
    public void anUnboundWeixinAccountBindsAPhoneAndEndsLoggedIn() throws Exception {
        installWeixin();
        LoginTwoActivity login = start(LoginTwoActivity.class, null);
        click(login, R.id.tv_weixin_login);
        Intent request = nextScreen(login);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Rebuilds the request from the intent's extras to check its scope.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        WXEntryActivity entry = answer(agreed(UNBOUND_OPENID, req.state));
        // An unbound openid leads to phone binding, carrying the openid and the WeChat nickname.
        Intent binding = nextScreen(entry);
        assertEquals(BindingPhoneActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals(UNBOUND_OPENID, binding.getStringExtra("id_name"));
        assertEquals("微信用户甲", binding.getStringExtra("name_name"));

        BindingPhoneActivity bind = start(BindingPhoneActivity.class, binding);
        type(bind, R.id.tv_phone, Accounts.newPhone());
        click(bind, R.id.btn_next);
        // verifySmsCode takes the intent the phone step started and returns the one that starts
        // the password screen.
        InputPassWordActivity password = start(InputPassWordActivity.class, Accounts.verifySmsCode(nextScreen(bind)));
        type(password, R.id.tv_password, "abc123");
        click(password, R.id.btn_next);

        // A new account goes on to certification, keeps the openid locally, and the server's ishas
        // check for it must then answer 1022.
        assertEquals(DiplomaActivity.class.getName(), nextScreen(password).getComponent().getClassName());
        assertEquals(UNBOUND_OPENID, CommonUserHelper.getUserModel().weixinopenid);
        String isHas = Accounts.get(TestBackend.start() + "app/user/ishas?weixinopenid=" + UNBOUND_OPENID);
        assertEquals(1022, JSON.parseObject(isHas).getIntValue("code"));
    }

    @Test
    public void aBoundWeixinAccountLandsOnItsHomeByIdentity() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.post("app/user/register", "phone", phone, "passwords", "abc123", "identity", "2",
                "weixinopenid", BOUND_OPENID, "weixinnickname", "微信用户乙");

        // No install or login tap is needed here; the reply is delivered directly.
        WXEntryActivity entry = answer(agreed(BOUND_OPENID, "siji_login"));

        // Identity "2" leads to the teacher home, logged in as the registered phone.
        assertEquals(TeacherHomeActivity.class.getName(), nextScreen(entry).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, CommonUserHelper.getUserModel().phone);
    }

    @Test
    public void cancellingInWeixinShowsCancelledAndReturnsToLogin() throws Exception {
        // A cancel reply needs no code or state.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

        WXEntryActivity entry = answer(resp);

        assertEquals(LoginActivity.class.getName(), nextScreen(entry).getComponent().getClassName());
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }
}
