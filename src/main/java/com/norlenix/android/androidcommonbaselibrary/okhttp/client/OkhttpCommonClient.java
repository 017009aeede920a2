/*
 * Sends HTTP requests through one shared OkHttpClient and passes every call to the given
 * OkhttpCommonCallBack with enqueue, so each method returns before the response arrives.
 * Parameters come as a map whose values are turned into text with String.valueOf. GET puts them in
 * the query string, the form POST in a URL-encoded body, and the two file POSTs in a multipart
 * form where File values become file parts.
 */
package com.norlenix.android.androidcommonbaselibrary.okhttp.client;

import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求：GET、POST表单、POST文件，结果交给OkhttpCommonCallBack处理
 */
public class OkhttpCommonClient {

    /**
     * This content type is sent for every file part, whatever the file holds.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    // 全局共用一个OkHttpClient
    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * GET请求，参数拼在url后面；params为null时直接请求url
     */
    public static void sentGetRequest(String url, Map<String, ?> params, OkhttpCommonCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not an http or https
        // URL, before any request is made.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value is sent as the text null, and the builder percent-encodes keys and
                // values, so {q=a b} becomes ?q=a%20b.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        // enqueue runs the call on OkHttp's dispatcher threads, so the callback is invoked off the
        // main thread.
        mOkHttpClient.newCall(request).enqueue(callBack);
    }

    /**
     * POST表单请求
     */
    public static void sentPostRequest(String url, Map<String, ?> params, OkhttpCommonCallBack callBack) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // The body is encoded as application/x-www-form-urlencoded, with fields in the
                // map's iteration order.
                bodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url).post(bodyBuilder.build()).build();
        mOkHttpClient.newCall(request).enqueue(callBack);
    }

    /**
     * POST文件请求：File类型的值作为文件上传，其余作为文本字段
     */
    public static void sentPostFileRequest(String url, Map<String, ?> params, OkhttpCommonCallBack callBack) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // MultipartBody.Builder.build throws IllegalStateException when no part was added, so
        // params must hold at least one entry.
        addParams(bodyBuilder, params);
        Request request = new Request.Builder().url(url).post(bodyBuilder.build()).build();
        mOkHttpClient.newCall(request).enqueue(callBack);
    }

    /**
     * POST多文件请求：每个文件作为一个"img"字段上传
     */
    public static void sentPostFileListRequest(String url, Map<String, ?> params, List<File> files, OkhttpCommonCallBack callBack) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The body needs at least one part overall, from params or from files.
        addParams(bodyBuilder, params);
        if (files != null) {
            for (File file : files) {
                // Every file goes under the same field name img, so the server receives repeated
                // img parts in list order, each with the file's bare name as its filename.
                bodyBuilder.addFormDataPart("img", file.getName(), RequestBody.create(FILE_TYPE, file));
            }
        }
        Request request = new Request.Builder().url(url).post(bodyBuilder.build()).build();
        mOkHttpClient.newCall(request).enqueue(callBack);
    }

    private static void addParams(MultipartBody.Builder bodyBuilder, Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // File values are detected by their runtime type; anything else, numbers included,
            // becomes a text part.
            if (value instanceof File) {
                File file = (File) value;
                bodyBuilder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
            } else {
                bodyBuilder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
    }
}
