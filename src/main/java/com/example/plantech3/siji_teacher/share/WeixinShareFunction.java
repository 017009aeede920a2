/*
 * Shares a web page link card to WeChat using the API object from WeixinMainFunction.
 * shareWebFunction fills in a default URL if needed, copies the title and description from the
 * model and attaches the app icon as a PNG thumbnail. It then tags the request with a time-stamped
 * transaction id, picks the target scene from ShareType and sends it.
 */
package com.example.plantech3.siji_teacher.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.welcom.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class WeixinShareFunction {
    public final IWXAPI api ;

    private WeixinShareFunction(){
        api = WeixinMainFunction.getInstance().api;
    }
    public static WeixinShareFunction getInstance(){
        return QQMainFunctionSingle.sQQMainFunction;
    }

    /**
     * 微信webUrl分享()
     */
    public void shareWebFunction(WinxinSharModel sharModel, ShareType type){
        WXWebpageObject webpage = new WXWebpageObject();
        // A null or empty URL is replaced on the passed model itself, so the caller's object is
        // changed as well.
        if (TextUtils.isEmpty(sharModel.webUrl)){
            sharModel.webUrl = "http://www.teacher-app.example/";
        }
        webpage.webpageUrl = sharModel.webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sharModel.title;
        msg.description = sharModel.description;
        //缩略图数据。
        Bitmap bmp = BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.app_icon);	// 设置缩略图。

        msg.thumbData = bmpToByteArray(bmp, false);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
        req.message = msg;

        // MSG goes to a chat and FIND to Moments; any other value, including COLLE or null, goes
        // to Favorites.
        if(type == ShareType.MSG) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else if (type == ShareType.FIND){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }

        //调用api接口发送数据到微信
        WeixinMainFunction.getInstance().api.sendReq(req);
    }

    /**
     * 构造image //缩略图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 80.
        bmp.compress(Bitmap.CompressFormat.PNG, 80, output);
        // Recycling here is fine because the compressed bytes already sit in the output stream.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * webtype 文本:text 链接:webpage
     */
    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type; for example, "webpage" at time 1234 gives
        // "webpage1234", and a null type yields just the number. Two calls in the same millisecond
        // get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private static class QQMainFunctionSingle{
        private static WeixinShareFunction sQQMainFunction = new WeixinShareFunction();
    }

    public static enum  ShareType{
        MSG,//发给好友
        FIND,//发到朋友圈
        COLLE;//收藏
    }
}
