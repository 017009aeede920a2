/*
 * Tests the phone actions on order screens. takenOrder posts a courier request through the
 * backend, reads it back as the poster's newest entrust, and has the taker accept it with a given
 * phone. openOrder stores the poster as the current user, opens a screen with that uuid and type
 * "1", and waits until the calling listener is on the phone icon. The rating page needs CALL_PHONE
 * before it starts ACTION_CALL, and the detail page refuses a taker with an empty phone. The
 * errands info screen dials the taker with ACTION_DIAL from its contact button and from a confirm
 * dialog.
 */
package com.example.plantech3.siji_teacher.student.fragment.studientservice.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.TestBackend;
import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.student.fragment.StudentHome;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 打电话：订单详情、订单评价页的电话图标（先要打电话的权限）和跑腿详情的“联系对方”、接单人一栏的拨号框，都拨给对方留的号码
 */
@RunWith(RobolectricTestRunner.class)
public class CallPhoneTest {

    /**
     * One hour in milliseconds: 3600 * 1000 = 3,600,000.
     */
    private static final long HOUR = 3600 * 1000L;

    @BeforeClass
    public static void startServer() {
        TestBackend.start();
    }

    /**
     * poster 发布一条代取快递的需求，由 taker 接下（留电话 takerPhone），返回这一单的 uuid
     */
    private static String takenOrder(RegisterBean poster, RegisterBean taker, String takerPhone) {
        // The order starts one hour from now and ends one hour after that.
        long start = System.currentTimeMillis() + HOUR;
        // nanoTime makes the content differ from earlier posts, so the check below can tell this
        // post apart.
        String content = "取快递" + System.nanoTime();
        StudentHome.call("app/serve/addServeInfo", "createuseruuid", poster.uuid, "type", "8", "releaser", poster.realname,
                "starttime", "" + start, "endtime", "" + (start + HOUR), "releaseaddress", "3栋",
                "releasephone", poster.phone, "pay", "5", "content", content);
        // Page 1 with num 1 returns only the poster's newest entry, which is expected to be the
        // post just made.
        JSONObject order = StudentHome.call("app/partimeentrust/getEntrust", "uuid", poster.uuid, "page", "1", "num", "1")
                .getJSONArray("content").getJSONObject(0);
        // Fails here if the newest entry is some other post, rather than later when the wrong
        // order is opened.
        assertEquals(content, order.getString("content"));
        // takerPhone may be empty, and aTakerWithoutAPhoneIsNotCalled relies on that.
        StudentHome.call("app/serve/acceptServe", "serveuuid", order.getString("uuid"), "receiveruuid", taker.uuid,
                "receiverphone", takerPhone);
        return order.getString("uuid");
    }

    /**
     * 打开我发布的这一单的某个界面（App 从“我的订单”带着 uuid 和 type=1 打开）
     */
    private static <T extends android.app.Activity> T openOrder(Class<T> screen, RegisterBean me, String uuid) throws Exception {
        // Stored before the activity is built, so the screen starts with the poster as the current
        // user.
        CommonUserHelper.saveUserData(me);
        final T activity = Robolectric.buildActivity(screen, new Intent().putExtra("uuid", uuid).putExtra("type", "1"))
                .setup().get();
        // The order info arrives after setup, and a click before then would reach the wrong
        // listener or none.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 评价页一开始就给电话图标设了自己的监听，订单信息到了才换成打电话的那个
                return shadowOf((android.view.View) activity.findViewById(R.id.iv_phone)).getOnClickListener() != activity
                        && activity.findViewById(R.id.iv_phone).hasOnClickListeners();
            }
        });
        return activity;
    }

    @Test
    public void theRatingPagesPhoneAsksForCallingThenCallsTheTaker() throws Exception {
        RegisterBean me = StudentHome.newStudent("打电话同学");
        String uuid = takenOrder(me, StudentHome.newStudent("接单同学"), "13966667777");
        EvaluateOrderActivity evaluate = openOrder(EvaluateOrderActivity.class, me, uuid);

        evaluate.findViewById(R.id.iv_phone).performClick();
        // The first click, made without the permission, only requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(evaluate).getLastRequestedPermission().requestedPermissions[0]);
        // 只打开了系统的权限询问，还没有打出去
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(evaluate).getNextStartedActivity().getAction());

        // Granting the permission on the application lets the second click skip the request and
        // place the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        evaluate.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(evaluate).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the one the taker left when accepting.
        assertEquals("tel:13966667777", call.getDataString());
    }

    @Test
    public void aTakerWithoutAPhoneIsNotCalled() throws Exception {
        RegisterBean me = StudentHome.newStudent("打电话同学");
        String uuid = takenOrder(me, StudentHome.newStudent("没留电话同学"), "");
        // The permission is granted first, so the empty number is the only reason not to call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        OrderDetailActivity detail = openOrder(OrderDetailActivity.class, me, uuid);

        detail.findViewById(R.id.iv_phone).performClick();

        assertEquals("该用户没有填写电话号码", ShadowToast.getTextOfLatestToast());
        // No intent is started at all, not even a permission request.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anErrandsContactButtonAndItsDialDialogDialTheTaker() throws Exception {
        RegisterBean me = StudentHome.newStudent("发跑腿同学");
        // A separate existing account, logged in by phone, takes the errand.
        RegisterBean taker = StudentHome.login("13800000002");
        // Starts two hours from now and ends one hour after it starts.
        long start = System.currentTimeMillis() + 2 * HOUR;
        StudentHome.call("app/service/create", "type", "8", "userUUID", me.uuid, "startTime", "" + start,
                "endTime", "" + (start + HOUR), "userAddress", "北苑3栋", "reward", "3", "accessCode", "A-1",
                "destinationAddress", "菜鸟驿站", "remark", "", "universityId", me.universityid,
                "userName", me.realname, "userPhone", me.phone);
        // Reads back the newest of the poster's services to get its serviceUUID.
        String serviceUUID = StudentHome.call("app/service/mine", "page", "1", "num", "1", "status", "-1", "userUUID", me.uuid)
                .getJSONArray("content").getJSONObject(0).getString("serviceUUID");
        // The taker picks the service, which gives the info screen a taker to contact.
        StudentHome.call("app/service/pick", "serviceOwnerUUID", me.uuid, "userUUID", taker.uuid,
                "serviceUUID", serviceUUID, "type", "代取快递");
        CommonUserHelper.saveUserData(me);
        final ServiceInfoActivity info = Robolectric.buildActivity(ServiceInfoActivity.class,
                new Intent().putExtra("serviceUUID", serviceUUID)).setup().get();
        final Button contact = (Button) info.findViewById(R.id.btn_bottom_right);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bottom-right button reads as contact only after the service info has loaded.
                return "联系对方".contentEquals(contact.getText());
            }
        });

        contact.performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and does not need CALL_PHONE.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + taker.phone, dial.getDataString());

        // 接单人一栏的电话：先弹框问是否拨打，取消不拨，确定才拨
        info.findViewById(R.id.tv_receiver_img).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog puts the taker's number in its question.
        assertEquals("是否拨打" + taker.phone + "？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.btn_cancel).performClick();
        // Runs the dismissal so isShowing reflects the cancel.
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        // Cancel starts nothing.
        assertNull(shadowOf(info).getNextStartedActivity());

        info.findViewById(R.id.tv_receiver_img).performClick();
        // Confirming in a fresh dialog dials the same number.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + taker.phone, dial.getDataString());
    }
}
