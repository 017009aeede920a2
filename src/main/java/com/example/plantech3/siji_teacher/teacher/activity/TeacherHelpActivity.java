/*
 * Shows a help and feedback web page and submits the feedback that the page sends back. The "type"
 * extra picks the teacher or student URL, which becomes loadUrl, and user profile fields are
 * stored as cookies for that URL before it loads. The page calls receiveData through the
 * "jsInAndroid" bridge with a JSON string. If images were picked through onActivityResult, they
 * are uploaded first and the returned strings are joined into an "images" field; the JSON is then
 * posted to BASEURL plus its "url" value, and success closes the activity. The back key walks the
 * web history until the page at loadUrl is reached.
 */
package com.example.plantech3.siji_teacher.teacher.activity;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.bean.student.StudentInfoBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.weight.ProgressWebView;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.LogUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherHelpActivity extends CommonBaseActivity {
    static final String TAG = "TeacherHelpActivity";
    private ProgressWebView webView;
    private TextView tv_title;
    private ImageView ivBack;
    private LinearLayout layout;
    /**
     * The launch must carry a "type" extra: getStringExtra returns null when it is absent, and
     * commonFunction calls equals on this field. Any value other than "teacher" selects the
     * student page.
     */
    String type = "";
    /**
     * Set in commonFunction; it is the first page loaded, the page at which the back key leaves
     * the activity, and the origin that isFromLoadedOrigin requires of a page sending data.
     */
    String loadUrl = "";

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_teacher_help;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent mIntent) {

    }

    @Override
    protected void commonInitView(View rootView) {
        tv_title = (TextView) findViewById(R.id.tv_base_header_title);
        ivBack = (ImageView) findViewById(R.id.left_image);
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        layout = (LinearLayout) findViewById(R.id.layout);
        webView = (ProgressWebView) findViewById(R.id.webview);
        type = getIntent().getStringExtra("type");

    }

    @Override
    protected void commonFunction() {
        tv_title.setText("帮助反馈");
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view replays a hardware back key instead of finishing, so it goes
                // through onKeyDown and steps back in the web history first.
                actionKey(KeyEvent.KEYCODE_BACK);

            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        // LOAD_NO_CACHE makes every load go to the network, ignoring cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Mjavascriptinterface jsinterface = new Mjavascriptinterface(this);
        // Page scripts reach the bridge as window.jsInAndroid; on API 17 and later only its
        // @JavascriptInterface method, receiveData, can be called from them.
        webView.addJavascriptInterface(jsinterface, "jsInAndroid");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (type.equals("teacher")) {
            loadUrl = CommonUrl.TEACHER_HELP;
            layout.setBackgroundResource(R.color.theme);
        } else {
            loadUrl = CommonUrl.STUDENT_HELP;
            layout.setBackgroundResource(R.color.them_color);
        }

        CommonUserHelper.getUserModel();
        // Each call stores one name=value cookie for loadUrl before the page is requested, so the
        // first request carries them; a null profile field is concatenated as the text "null".
        synCookies(this, loadUrl, "name=" + CommonUserHelper.getUserModel().realname);
        synCookies(this, loadUrl, "avatar=" + CommonUserHelper.getUserModel().getHeadimg());
        synCookies(this, loadUrl, "university=" + CommonUserHelper.getUserModel().getUniversityname());
        synCookies(this, loadUrl, "phone=" + CommonUserHelper.getUserModel().phone);
        synCookies(this, loadUrl, "college=" + CommonUserHelper.getUserModel().collname);

        webView.loadUrl(loadUrl);
        // Both overrides defer to WebViewClient's default, which returns false, so links the page
        // follows load inside this WebView; the request-based form is the one called on API 21 and
        // later.
        WebViewClient webViewClient = new WebViewClient() {
            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        webView.setWebViewClient(webViewClient);

    }

    @Override
    protected void commonDelayFunction() {

    }

    //返回上一个网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, back on any page other than loadUrl moves one page back and
        // consumes the key; on loadUrl it calls finish and still passes the key to super. Without
        // history the key goes straight to super.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && webView.canGoBack()) {
            if (!webView.getUrl().equals(loadUrl)) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 模拟硬按
     */
    public void actionKey(final int KeyCode) {
        // Instrumentation.sendKeyDownUpSync waits for the event to be handled and may not be
        // called from the main thread, so it runs on a new thread; the key then reaches this
        // activity's onKeyDown.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Matches scheme and host ignoring case, and port exactly. getPort is -1 when a URL names no
     * port, so a page with an explicit :443 does not match an https loadUrl without one. A null
     * page URL, or a loadUrl lacking scheme or host, gives false.
     */
    private boolean isFromLoadedOrigin(String pageUrl) {
        if (pageUrl == null || loadUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(loadUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * createInstance must run before CookieSyncManager.getInstance, which would otherwise throw,
     * and sync then writes the stored cookies to persistent storage. The cookie is kept for the
     * domain and path of url, not only for that exact URL.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    private class Mjavascriptinterface {
        private Context context;
        /**
         * 网络请求回调
         */
        OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack(String.class) {

            @Override
            public void onSuccess(Object object) {
                CommonLoadingUtils.getInstance().closeFunction();
                list = (List<String>) object;
                commitFormData(list, webUrl);
            }

            @Override
            public void onFaile(Object object) {
                CommonLoadingUtils.getInstance().closeFunction();
                OkhttpException okhttpException = (OkhttpException) object;
                ToastUtils.show(okhttpException.exception, getApplicationContext());
            }

        };

        /**
         * The strings are joined with commas, both later branches appending the same way, so
         * ["a","b","c"] gives "a,b,c". url is the JSON text from the page: org.json reads its
         * "url" key for the endpoint path appended to BASEURL, and fastjson parses the same text
         * into the map of form fields that is posted. A JSONException, such as one for a missing
         * "url" key, is printed and nothing is sent.
         */
        private void commitFormData(List<String> strings, String url) {
            String imgs = "";
            if (strings != null && strings.size() > 0) {
                for (int i = 0; i < strings.size(); i++) {
                    if (i == 0) {
                        imgs = strings.get(0);
                    } else if (i == strings.size() - 1) {
                        imgs = imgs + "," + strings.get(i);
                    } else {
                        imgs = imgs + "," + strings.get(i);
                    }
                }
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(url);
                String urlpath = CommonUrl.BASEURL + jsonObject.getString("url");
                LogUtils.d(urlpath + "=====");
                ConcurrentHashMap<String, String> map = JSON.parseObject(url, ConcurrentHashMap.class);
                // With a null or empty list, imgs is still the initial literal, so no "images" key
                // is added.
                if (imgs != "") {
                    map.put("images", imgs);
                }
                OkhttpCommonClient.sentPostRequest(urlpath, map, studentInfoCallBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * 网络请求
         */
        OkhttpCommonCallBack studentInfoCallBack = new OkhttpCommonCallBack(StudentInfoBean.class) {
            @Override
            public void onSuccess(Object object) {
                CommonLoadingUtils.getInstance().closeFunction();
                Toast.makeText(TeacherHelpActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFaile(Object object) {
                CommonLoadingUtils.getInstance().closeFunction();
                OkhttpException okhttpException = (OkhttpException) object;
                ToastUtils.show(okhttpException.exception, getApplicationContext());
            }
        };

        public Mjavascriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void receiveData(String str) {
            // Bridge methods run on a background thread, so the work is posted to mHandler. The
            // origin test inside reads the WebView's current URL and drops data from pages outside
            // loadUrl's scheme, host and port.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFromLoadedOrigin(webView.getUrl())) {
                        return;
                    }
                    // Stored for the upload callback, which commits this JSON only after the
                    // images are uploaded. When no files are picked, list is passed as it is: null
                    // unless an earlier upload set it.
                    webUrl = str;
                    CommonLoadingUtils.getInstance().showLoading(webView);
                    if (files.size() > 0) {
                        OkhttpCommonClient.sentPostFileListRequest(CommonUrl.IMAGE_URL, null, files, okhttpCommonCallBack);
                    } else {
                        commitFormData(list, str);
                    }
                }
            });

        }
    }

    //调用相册，获取照片列表
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    /**
     * onActivityResult handles only this request code, and REQUEST_STORAGE_READ_ACCESS_PERMISSION
     * is the one code onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_IMAGE = 2;
    private LinearLayout layout_back;
    private ArrayList<String> mSelectPath;
    /**
     * Holds the files of the latest successful pick; each new pick replaces the earlier ones.
     */
    List<File> files = new ArrayList<>();
    /**
     * Strings returned by the last successful upload; null before any.
     */
    List<String> list = null;
    /**
     * The JSON string from receiveData, kept across the asynchronous upload.
     */
    String webUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode=" + requestCode);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }

                Log.d(TAG, "mSelectPath=" + sb);

                // Each selected path becomes a file Uri for the page's file chooser and a File for
                // a later upload. files is cleared first, so picking two paths leaves exactly two
                // entries.
                Uri[] uris = new Uri[mSelectPath.size()];
                files.clear();
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = Uri.fromFile(new File(mSelectPath.get(i)));
                    files.add(new File(mSelectPath.get(i)));
                }
                webView.onActivityCallBack(false, uris);
            } else {
                // A cancelled pick still answers the chooser, with an empty array.
                webView.onActivityCallBack(false, new Uri[0]);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // 0 equals PackageManager.PERMISSION_GRANTED; a cancelled request gives an empty
            // grantResults array.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // pickImage runs only after the read permission is granted; a denied or cancelled
                // request leads to nothing further.
                webView.pickImage(true);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
