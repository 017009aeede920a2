/*
 * Displays the user agreement by loading the CommonUrl.TOUSERPROTOCOL address into a WebView; the
 * back row closes the screen.
 */
package com.example.plantech3.siji_teacher.welcom.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;

/**
 * 用户协议：显示服务器上的协议页面
 */
public class ClauseActivity extends CommonBaseActivity {
    private LinearLayout layout_back;
    private WebView webView;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_clause;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        layout_back = (LinearLayout) findViewById(R.id.ll_base_back);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void commonFunction() {
        // The back row only finishes this screen, whatever page the WebView has reached.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts in commonFunction, after commonInitView has found the WebView; any
        // earlier and the webView field would still be null.
        webView.loadUrl(CommonUrl.TOUSERPROTOCOL);
    }

    @Override
    protected void commonDelayFunction() {

    }
}
