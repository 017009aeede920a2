/*
 * Robolectric tests of the share menu on an activity's detail page. openShareList makes a student
 * with a tomorrow activity, opens the detail page from the home card and taps the share icon;
 * choose then picks a row of the resulting list dialog. For WeChat a fake WeChat package carrying
 * the SDK's expected signature is installed first, so the SDK will send the request, and the test
 * rebuilds that request from the Intent it started. Without a QQ client the chosen QQ share ends
 * in a cancel toast.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.StudentHome;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 分享：活动详情页右上角的分享图标列出微信好友、朋友圈、收藏和 QQ、QQ空间，选中后把分享请求交给对应的 SDK
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Starts the local backend once for both tests, which each register their own student.
     */
    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * 学生新建一个明天的活动，从首页卡片打开它的详情页，点分享图标
     */
    private static AddTargetActivity openShareList(String title) throws Exception {
        RegisterBean me = StudentHome.newStudent("分享同学");
        StudentHome.addActivity(me, title, StudentHome.at(1, 9, 0), StudentHome.at(1, 11, 0), "操场");
        HomeActivity home = StudentHome.openTomorrow(me);
        StudentHome.card(home, title).findViewById(R.id.relatlayout_card).performClick();
        // The detail page is built from the Intent recorded when the card was clicked, so it
        // receives whatever the card passed along.
        AddTargetActivity page = Robolectric.buildActivity(AddTargetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.right_image).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static void choose(int item) {
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the labels at rows 1 and 4 to pin the list order, so the numeric index the caller
        // passes really means the intended target.
        assertEquals("微信朋友圈", list.getListView().getAdapter().getItem(1));
        assertEquals("QQ空间", list.getListView().getAdapter().getItem(4));
        shadowOf(list).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * 在设备上装"微信"：SDK 只向包名和签名都是微信的应用发请求
     */
    private static void installWeixin() throws Exception {
        // The signature the SDK compares against is read from its own private field through
        // reflection, so the fake package matches whatever that value is.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // A package needs both the package name and this signature to be accepted as WeChat by the
        // SDK.
        weixin.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    @Test
    public void sharingToWeixinMomentsHandsTheWebPageToWeixin() throws Exception {
        installWeixin();
        openShareList("晨跑");

        choose(1);

        // The request Intent is read from the application's recorded starts, not the page's.
        Intent toWeixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeixin.getComponent().getPackageName());
        // SendMessageToWX.Req can be rebuilt from the Intent's extras, which lets the test inspect
        // scene, title, page address and thumbnail as WeChat would receive them.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeixin.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("《智慧安卓》", req.message.title);
        assertEquals("http://www.teacher-app.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        // The transaction id starts with the message type, "webpage" here.
        assertTrue(req.transaction.startsWith("webpage"));
    }

    @Test
    public void sharingToQqWithoutAQqClientEndsCancelled() throws Exception {
        openShareList("早读");

        // Row 3 is the QQ entry; no QQ client is installed in the test device, and the share ends
        // in the "取消分享" toast.
        choose(3);

        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}
