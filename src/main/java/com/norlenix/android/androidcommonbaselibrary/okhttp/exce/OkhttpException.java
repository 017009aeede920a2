/*
 * Carries a failure's message, both in the exception field and as the Throwable message, together
 * with an integer code.
 */
package com.norlenix.android.androidcommonbaselibrary.okhttp.exce;

/**
 * 请求失败的原因：提示信息和错误码
 */
public class OkhttpException extends Exception {

    // 提示信息
    public String exception;
    // 错误码
    public int code;

    public OkhttpException(String exception, int code) {
        super(exception);
        this.exception = exception;
        this.code = code;
    }
}
