/*
 * Starts a single local backend per test process, points the app's URL properties at it, and
 * offers polling helpers that pump the Robolectric main looper until a condition holds or the
 * client's request queue drains.
 */
package com.example.plantech3.siji_teacher;

import com.example.plantech3.siji_teacher.server.BackendServer;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * 测试用：在本机回环地址上启动后台替身（每个进程一次），并让 CommonUrl.BASEURL 指向它
 */
public final class TestBackend {

    private static BackendServer sServer;

    private TestBackend() {
    }

    /**
     * 启动后台替身，返回它的地址；须在 CommonUrl 第一次被读到之前调用
     */
    public static synchronized String start() {
        // Only the first call starts the server and sets the properties; later calls just return
        // the same base URL.
        if (sServer == null) {
            sServer = BackendServer.start(0);
            System.setProperty("siji.baseurl", sServer.baseUrl());
            // 微信授权接口（WXEntryActivity）也由这个替身回答
            System.setProperty("siji.weixinapi", sServer.baseUrl());
            System.setProperty("siji.indoorurl", sServer.baseUrl());
        }
        return sServer.baseUrl();
    }

    /**
     * 服务器的应答在 OkHttp 的线程上到达，再投递到主线程：反复空转主线程，直到条件成立（最多 10 秒）
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each wait, so an already true condition returns without
        // idling; the timeout is checked only after a failed check.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * 等 App 发出的请求都已应答、应答已交给主线程处理完。
     * 有的界面打开时 onCreate、onResume 各取一次数据：先到的那次显示出来后，晚到的那次还会再覆盖界面
     */
    public static void waitForAnswers() throws Exception {
        // mOkHttpClient is a static field of OkhttpCommonClient, hence get(null); its dispatcher
        // counts the app's in-flight calls.
        Field client = OkhttpCommonClient.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
            }
        });
        // A final idle handles the replies that were posted just as the last call finished.
        ShadowLooper.idleMainLooper();
    }
}
