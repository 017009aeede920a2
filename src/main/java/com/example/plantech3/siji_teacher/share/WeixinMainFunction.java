/*
 * Creates one WeChat API object for the configured app id on the application context and registers
 * the app with WeChat. This happens once, when getInstance first loads the holder class, and the
 * share helper reuses the api field.
 */
package com.example.plantech3.siji_teacher.share;

import com.example.plantech3.siji_teacher.welcom.App;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinMainFunction {
    public static final String appId = "YOUR_WECHAT_APP_ID";
    public final IWXAPI api;

    private WeixinMainFunction(){
        api = WXAPIFactory.createWXAPI(App.getInstance(),appId);
        api.registerApp(appId);
    }
    public static WeixinMainFunction getInstance(){
        return QQMainFunctionSingle.sQQMainFunction;
    }

    private static class QQMainFunctionSingle{
        private static WeixinMainFunction sQQMainFunction = new WeixinMainFunction();
    }
}
