/*
 * Sends a fixed title, summary, target link and image to a QQ chat or to Qzone through the shared
 * Tencent client held by QQMainFunction. Each method fills a Bundle of SDK keys and builds a
 * listener that logs the outcome and shows a toast on the given activity. It hands both to the
 * client only if the client exists. If the client is null, nothing happens and no callback fires,
 * so QQMainFunction.getInstance must be called first.
 */
package com.example.plantech3.siji_teacher.share;

import android.app.Activity;
import android.os.Bundle;

import com.norlenix.android.androidcommonbaselibrary.utils.LogUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareFunction {
    /**
     * Never reassigned in this class. Both cancel handlers compare it with the image type to
     * decide whether to show cancel feedback.
     */
    private int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;


    private QQShareFunction(){

    }
    public static QQShareFunction getInstance(){
        return QQShareSingle.sQQShareFunction;
    }
    private static class QQShareSingle{
        private static QQShareFunction sQQShareFunction = new QQShareFunction();
    }

    /**
     * 分享文章图片和描述到QQ
     */
    public void shareArtPicAndMsgToQQ(final Activity activity){
        final Bundle bundle = new Bundle();

        // The default type shares a link card whose title, summary and image open the target URL
        // when tapped.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "标题" );
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" +"说明");
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "点击打开的地址");
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "图片地址"); //分享时显示的图片
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "《智慧安卓》" +"文章分享 ");// 分享的应用名称
        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LogUtils.d("分享完成 "+response.toString());
                ToastUtils.show("分享完成",activity);
            }

            @Override
            public void onError(final UiError e) {
                LogUtils.e("分享异常 "+e.errorCode +" \n message " +e.errorMessage);
                ToastUtils.show("分享异常，请重新进入应用",activity);
            }

            @Override
            public void onCancel() {
                if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
                    LogUtils.i("取消QQ分享");
                    ToastUtils.show("取消分享",activity);
                }
            }
        };

        // The guard prevents a NullPointerException when the shared client was never created; in
        // that case the share is dropped silently.
        if (QQMainFunction.mTencent != null) {
            QQMainFunction.mTencent.shareToQQ(activity, bundle , listener);

        }

    }

    /**
     * 分享图文消息到QQ空间
     */
    public void shareArtPicAndMsgToQQQzone(final Activity activity){
        // Qzone image-text posts reuse the QQ title, summary and target URL keys under QzoneShare,
        // but take the image as a list of URLs rather than one string.
        final Bundle params = new Bundle();
        //分享类型
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "标题");
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "说明");
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "点击打开的地址");
        // A single-entry list, since this key expects an ArrayList of image URLs.
        ArrayList<String> list = new ArrayList<>();
        list.add("图片地址");
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, list);

        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LogUtils.d("分享完成 "+response.toString());
                ToastUtils.show("分享完成",activity);
            }

            @Override
            public void onError(final UiError e) {
                LogUtils.e("分享异常 "+e.errorCode +" \n message " +e.errorMessage);
                ToastUtils.show("分享异常，请重新进入应用",activity);
            }

            @Override
            public void onCancel() {
                // Same feedback as the chat listener; the log text reads as a QQ cancel even for
                // Qzone.
                if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
                    LogUtils.i("取消QQ分享");
                    ToastUtils.show("取消分享",activity);
                }
            }
        };
        // Same null guard as the chat share.
        if (QQMainFunction.mTencent != null) {
            QQMainFunction.mTencent.shareToQzone(activity, params, listener);
        }

    }
}
