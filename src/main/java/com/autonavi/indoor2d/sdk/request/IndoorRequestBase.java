/*
 * Builds an HTTP request from a base URL, a path and parameters, queues it through ThreadPoolUtils
 * and hands the result to the registered callback. doRequest opens the connection, applies gzip
 * and POST form handling, and reads the whole body. It then passes raw bytes on when the output
 * format is bin, or a parsed JSONObject otherwise. Each failure stage calls onError with its own
 * IndoorErrorCode and stops. Every path calls mRequestCallBack without a null check, so the
 * callback must be set before startRequestTask.
 */
package com.autonavi.indoor2d.sdk.request;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 室内请求基类：由服务器地址、接口路径和参数拼成请求，在线程池中发出，
 * 把返回的字节（输出格式 bin）或 JSON 交给回调，出错时回调 IndoorErrorCode 中的错误码。
 */
public class IndoorRequestBase {

	/**
	 * 请求结果的回调，在请求线程上调用
	 */
	public interface IndoorRequestCallBack {
		// 二进制数据
		public int OnResponseDataParse(byte[] output);

		// JSON 数据
		public int OnResponseDataParse(JSONObject dataOutput);

		// 请求出错 @see IndoorErrorCode
		public int OnResponseError(int errorCode);
	}

	/**
	 * Connect and read timeouts in milliseconds, 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	/** 请求方式 GET 或 POST */
	protected String mRequestMethod = "GET";
	/** POST 的参数 */
	protected ArrayList<BasicNameValuePair> mPairParamList = new ArrayList<BasicNameValuePair>();
	/** 当前的错误码 */
	protected int mErrorCode = IndoorErrorCode.SUCCESS;

	private String mRequestURL;
	private String mRequestPath;
	private String mRequestParams = "";
	private String mExtraParams = "";
	private String mRequestSource = "";
	private String mOutputFormat = "json";
	private boolean isParamCompress = false;
	private IndoorRequestCallBack mRequestCallBack;

	public IndoorRequestBase(String requestURL, String requestPath) {
		mRequestURL = requestURL;
		mRequestPath = requestPath;
	}

	public void setRequestCallBack(IndoorRequestCallBack callBack) {
		mRequestCallBack = callBack;
	}

	public String getRequestSource() {
		return mRequestSource;
	}

	public void setRequestSource(String source) {
		mRequestSource = source;
	}

	public String getOutputFormat() {
		return mOutputFormat;
	}

	public void setOutputFormat(String format) {
		mOutputFormat = format;
	}

	// GET 的参数串，接在接口路径之后
	public void setRequestParams(String params) {
		mRequestParams = params;
	}

	// 额外的参数，以 & 接在参数串之后
	public void setExtraParams(String params) {
		mExtraParams = params;
	}

	// 是否要求服务器压缩(gzip)返回的数据
	public void setParamCompress(boolean compress) {
		isParamCompress = compress;
	}

	/**
	 * 在线程池中发出请求
	 */
	public void startRequestTask() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				doRequest();
			}
		});
	}

	private void doRequest() {
		// For GET the URL is base + path + params, then '&' + extra if extra is set; e.g. base
		// 'B', path '/p?', params 'a=1', extra 'b=2' gives 'B/p?a=1&b=2', so the '?' must already
		// be in path or params. POST ignores both strings and sends mPairParamList instead.
		String strUrl = mRequestURL + mRequestPath;
		if (mRequestMethod.equals("GET")) {
			strUrl += mRequestParams;
			if (!TextUtils.isEmpty(mExtraParams)) {
				strUrl += "&" + mExtraParams;
			}
		}

		HttpURLConnection conn;
		try {
			// If openConnection fails, CLIENT_ERR_HTTP_CREATE is reported and there is no
			// connection to disconnect.
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
		} catch (IOException e) {
			onError(IndoorErrorCode.CLIENT_ERR_HTTP_CREATE);
			return;
		}

		byte[] data;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// This only asks for gzip; the body is unzipped below only if the response's
			// Content-Encoding says gzip.
			if (isParamCompress) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			// POST writes the UTF-8 form body before the response code is read.
			if (mRequestMethod.equals("POST")) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(getPostBody().getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200 reports CLIENT_ERR_HTTP; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				onError(IndoorErrorCode.CLIENT_ERR_HTTP);
				return;
			}
			InputStream is = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			data = readAll(is);
		} catch (IOException e) {
			e.printStackTrace();
			onError(IndoorErrorCode.CLIENT_ERR_HTTP_CONNECT);
			return;
		} finally {
			conn.disconnect();
		}

		// An empty 200 body reports CLIENT_NULL_RET.
		if (data.length == 0) {
			onError(IndoorErrorCode.CLIENT_NULL_RET);
			return;
		}
		// bin responses skip JSON parsing and go to the byte[] overload.
		if ("bin".equals(mOutputFormat)) {
			mRequestCallBack.OnResponseDataParse(data);
			return;
		}
		JSONObject json;
		try {
			// The body is decoded as UTF-8; text that is not a JSON object reports
			// CLIENT_ERR_PARSE.
			json = new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			onError(IndoorErrorCode.CLIENT_ERR_PARSE);
			return;
		}
		mRequestCallBack.OnResponseDataParse(json);
	}

	private void onError(int errorCode) {
		// The last error is kept in mErrorCode, where subclasses can read it, before the callback
		// is notified.
		mErrorCode = errorCode;
		mRequestCallBack.OnResponseError(errorCode);
	}

	// POST 的表单内容
	private String getPostBody() throws UnsupportedEncodingException {
		// Joins the pairs as name=value with '&', each side URL-encoded as UTF-8; e.g. (a, 'x y')
		// and (b, '1') give 'a=x+y&b=1', and an empty list gives an empty body.
		StringBuffer sb = new StringBuffer();
		for (BasicNameValuePair pair : mPairParamList) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		// Copies the stream into memory in 8 KB chunks until end of stream, then closes it, so the
		// caller gets the whole body at once.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}
}
