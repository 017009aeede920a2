/*
 * Adapts OkHttp's background Callback to two abstract callbacks, onSuccess and onFaile, which are
 * always posted to the main thread. Failures become an OkhttpException with code -1. A response
 * body is read on the worker thread and then parsed on the main thread. Without a target class the
 * raw string is delivered. With one, the body must be a JSON envelope of code, message and
 * content, and a content value wrapped in braces or brackets is mapped to a bean or a list.
 */
package com.norlenix.android.androidcommonbaselibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.FastJsonUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 具体服务器响应的监听
 */
public abstract class OkhttpCommonCallBack implements Callback {

    /**
     * When null, parsing is skipped and onSuccess receives the raw body string.
     */
    private Class<?> mTClass;
    private boolean mIsList = false;
    /**
     * These fields are static, so every instance shares them. They hold the code and message from
     * the most recent envelope parsed by any callback, and the catch block reports those values.
     */
    private static int codes;
    private static String messages;
    private Handler mHandler;

    public OkhttpCommonCallBack() {

        // Bound to the main looper, so posted runnables run on the UI thread even though OkHttp
        // calls back on its own threads.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public OkhttpCommonCallBack(Class<?> toClass) {

        this.mTClass = toClass;
        mHandler = new Handler(Looper.getMainLooper());
    }
    /*****************************************错误处理******************************************/
    /**
     * 请求失败的回调
     *
     * @param call
     * @param e
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        // 将请求失败的回调切换到主线程
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A ConnectException gets a fixed connectivity message. Any other IOException
                // passes its own message through. Both use code -1.
                if (e instanceof ConnectException) {
                    onFaile(new OkhttpException("网络不给力，请检查网络设", -1));
                } else {
                    onFaile(new OkhttpException(e.getMessage(), -1));
                }
            }
        });
    }

    /*****************************************错误处理******************************************/

    /*****************************************成功处理******************************************/
    /**
     * 测试、正式、本地服务器接口同一
     * 固定头格式
     * <p>
     * {
     * "code": "1000",
     * "content": "",
     * "message": "[该用户名已存在，请直接登录]"
     * }
     *
     * @param call
     * @param response
     * @throws IOException
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body stream can be consumed only once, and it is read here on OkHttp's thread so
        // that blocking I/O never reaches the main thread.
        final String responseBody = response.body().string();

        // 将成功的回调切换到主线程
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handlerSuccessResult(responseBody);
            }
        });
    }

    // 处理成功的结果
    private void handlerSuccessResult(String responseBody) {
        // 1、响应体为空时返回此
        String json_error = "请求异常";

        // An empty or null body skips parsing and fails with code 1001.
        if (!TextUtils.isEmpty(responseBody)) {
            String contentStr = null;

            try {
                // 成功响应直接拿到结果
                if (null == mTClass) {
                    onSuccess(responseBody);
                    return;
                }

                // 带code、content、message结构体
                JSONObject jsonObject = new JSONObject(responseBody);
                // getInt also accepts a numeric string such as "1000", as in the sample above. It
                // throws if code is absent or not numeric, which lands in the catch block.
                int code = codes = jsonObject.getInt("code");
                messages = jsonObject.getString("message");

                // If content is missing, the call fails even when the code is 1000.
                if (jsonObject.has("content")) {
                    contentStr = jsonObject.getString("content");

                    // Only 1000 counts as success. Any other code fails with the server's message
                    // and that code.
                    if (code == 1000) {
                        if (!TextUtils.isEmpty(contentStr)) {
                            // {表示类
                            if (contentStr.startsWith("{") && contentStr.endsWith("}")) {
                                Object object = FastJsonUtil.toBean(contentStr, mTClass);
                                onSuccess(object);
                                // [表示集合
                            } else if (contentStr.startsWith("[") && contentStr.endsWith("]")) {
                                List<?> arrayList = FastJsonUtil.toList(contentStr, mTClass);
                                onSuccess(arrayList);
                            } else {
                                onFaile("class is null");
                            }
                        } else {
                            // Success with empty content delivers an empty string rather than an
                            // object.
                            onSuccess("");
                        }
                    } else {
                        onFaile(new OkhttpException(messages, code));
                    }
                } else {
                    onFaile(new OkhttpException(messages, code));
                }
            } catch (Exception e) {
                // This also catches exceptions thrown by a subclass's onSuccess, because those
                // calls run inside this try. Such an exception is then reported through onFaile.
                onFaile(new OkhttpException(" " + messages, codes));
            }

        } else {
            // 服务器未响应
            onFaile(new OkhttpException(json_error, 1001));
        }
    }

    /*****************************************成功处理******************************************/

    public abstract void onFaile(Object reasonObject);

    /**
     * Both abstract methods run on the main thread, so implementations may touch views directly.
     */
    public abstract void onSuccess(Object successObject);
}
