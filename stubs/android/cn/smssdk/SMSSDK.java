// Stand-in for MobTech SMSSDK's SMSSDK: makes a verification code, "sends" it to the log (tag SMSSDK) and checks it.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 短信验证服务：获取验证码时生成 4 位数字，以 "code:<验证码>" 写进日志代替发短信，并按国家区号和手机号记下；
 * 提交时核对。两者都通过注册的 EventHandler 回答。
 */
public class SMSSDK {
    /**
     * Verification events reach the handlers synchronously, on the caller's thread and before
     * getVerificationCode or submitVerificationCode returns, unlike the MobTech SMSSDK, which
     * answers later on a background thread.
     */
    private static final String TAG = "SMSSDK";
    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    private static List<EventHandler> sEventHandlers = new ArrayList<>();
    // 区号 + 手机号 -> 验证码
    private static Map<String, String> sCodes = new HashMap<>();
    private static Random sRandom = new Random();

    public static void registerEventHandler(EventHandler handler) {
        sEventHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sEventHandlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        if (listener.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format(Locale.US, "%04d", sRandom.nextInt(10000));
        sCodes.put(country + phone, code);
        Log.i(TAG, "code:" + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent = sCodes.get(country + phone);
        if (sent != null && sent.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : new ArrayList<>(sEventHandlers)) {
            handler.afterEvent(event, result, data);
        }
    }
}
