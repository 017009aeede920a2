package com.example.plantech3.siji_teacher.weight;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.teacher.multi_image_selector.MultiImageSelectorActivity;

/**
 * WebView with a thin progress bar along its top while a page loads. A page's
 * {@code <input type="file">} opens an image picker: the host activity asks for the storage
 * permission (request code 101) and then calls pickImage(true); the picker is started for request
 * code 2, and the host hands the chosen pictures back through onActivityCallBack.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUEST_IMAGE = 2;

    private ProgressBar mProgressBar;
    /** The page's pending file chooser, answered once by onActivityCallBack. */
    private ValueCallback<Uri[]> mFilePathCallback;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = getResources().getDimensionPixelSize(R.dimen.weight_web_progress_height);
        // AbsoluteLayout params at (0, 0) and full width lay the bar over the top of the page.
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again, so each new load brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // An earlier chooser still waiting is answered with nothing first.
                if (mFilePathCallback != null) {
                    // null tells that page nothing was picked.
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                // checkSelfPermission and requestPermissions need API 23 or newer.
                pickImage(getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);
                // true means this view will answer filePathCallback itself later.
                return true;
            }
        });
    }

    /**
     * With the storage permission granted, opens the image picker (request code 2); without it,
     * asks the host activity for it (request code 101), after which the host calls pickImage(true).
     */
    public void pickImage(boolean granted) {
        // The context must be the Activity itself; any other context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) getContext();
        if (!granted) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            return;
        }
        // The result reaches the host activity's onActivityResult with request code 2, not this
        // view.
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), REQUEST_IMAGE);
    }

    /**
     * Answers the page's file chooser with the picked pictures (empty when cancelled).
     *
     * @param single true hands back only the first picture
     */
    public void onActivityCallBack(boolean single, Uri[] uris) {
        if (mFilePathCallback == null) {
            return;
        }
        // A null (cancelled) or one-entry array goes through unchanged.
        if (single && uris != null && uris.length > 1) {
            uris = new Uri[]{uris[0]};
        }
        mFilePathCallback.onReceiveValue(uris);
        // Cleared so a second call finds nothing to answer; each chooser callback is answered only
        // once.
        mFilePathCallback = null;
    }
}
