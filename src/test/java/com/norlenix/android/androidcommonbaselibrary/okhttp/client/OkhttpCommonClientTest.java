/*
 * Exercises OkhttpCommonClient's GET and POST helpers against the test backend. Each request gets
 * a Result built with the class to parse into. Result stores what onSuccess or onFaile receives
 * and whether it ran on the main looper, and await polls until a value has arrived. The tests
 * check a list of beans from a GET, one bean from a POST, and the OkhttpException message for a
 * refused POST, each delivered on the main thread.
 */
package com.norlenix.android.androidcommonbaselibrary.okhttp.client;

import android.os.Looper;

import com.example.plantech3.siji_teacher.TestBackend;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkhttpCommonClientTest {

    /**
     * Set once before the tests; the URLs below append paths that start with "/".
     */
    private static String sBaseUrl;

    /**
     * Public static with public fields, so a JSON mapper can create and fill it.
     */
    public static class TypeBean {
        public String id;
        public String name;
    }

    public static class UserBean {
        public String phone;
        public String identity;
    }

    /**
     * 记下回调收到的结果和所在线程
     */
    static class Result extends OkhttpCommonCallBack {
        /**
         * Null means no reply yet, and await keeps waiting while it stays null.
         */
        Object value;
        boolean onMainThread;

        Result(Class<?> cls) {
            super(cls);
        }

        @Override
        public void onSuccess(Object object) {
            value = object;
            // myLooper() is null on a thread without a looper, so a background thread gives false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFaile(Object reasonObject) {
            value = reasonObject;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        void await() throws Exception {
            TestBackend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value != null;
                }
            });
        }
    }

    @BeforeClass
    public static void startServer() {
        sBaseUrl = TestBackend.start();
    }

    @Test
    public void getCarriesItsParametersAndGivesAListOfBeans() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("pid", "1");
        Result result = new Result(TypeBean.class);
        OkhttpCommonClient.sentGetRequest(sBaseUrl + "/app/type/getTypeByPid", map, result);
        result.await();

        // This path answers with a list, so success gives a List of TypeBean; pid "1" yields three
        // types, the first being 事假.
        List<?> list = (List<?>) result.value;
        assertEquals(3, list.size());
        assertEquals("事假", ((TypeBean) list.get(0)).name);
        assertTrue(result.onMainThread);
    }

    @Test
    public void postCarriesItsParametersAndGivesABean() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("phone", "13900000001");
        map.put("passwords", "secret1");
        map.put("identity", "2");
        Result result = new Result(UserBean.class);
        OkhttpCommonClient.sentPostRequest(sBaseUrl + "/app/user/register", map, result);
        result.await();

        UserBean user = (UserBean) result.value;
        assertEquals("13900000001", user.phone);
        assertEquals("2", user.identity);
        assertTrue(result.onMainThread);
    }

    @Test
    public void anAnswerOtherThan1000ReachesOnFaileWithTheServersMessage() throws Exception {
        Map<String, String> map = new HashMap<>();
        // "12345" is not a valid phone number, so the server answers with its message and onFaile
        // gets an OkhttpException.
        map.put("phone", "12345");
        map.put("passwords", "secret1");
        Result result = new Result(UserBean.class);
        OkhttpCommonClient.sentPostRequest(sBaseUrl + "/app/user/register", map, result);
        result.await();

        assertEquals("请输入正确的手机号", ((OkhttpException) result.value).exception);
        assertTrue(result.onMainThread);
    }
}
