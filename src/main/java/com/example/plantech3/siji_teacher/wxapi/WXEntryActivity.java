/*
 * Handles the result of a WeChat authorization request by running a chain of asynchronous HTTP
 * calls. The authorization code is exchanged for an access token and openid, the token is used to
 * fetch the user's nickname, and then the app server is asked whether that openid is already
 * linked to an account. Each step starts from the previous callback's onSuccess, and the openid
 * and nickname fields carry data between steps, so they only run in that order. The stored
 * "type_weixin" preference picks the branch: "update" binds WeChat to the logged-in user, and any
 * other value logs in or goes to phone binding.
 */
package com.example.plantech3.siji_teacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.plantech3.siji_teacher.bean.RegisterBean;
import com.example.plantech3.siji_teacher.common.CommonUrl;
import com.example.plantech3.siji_teacher.student.activity.HomeActivity;
import com.example.plantech3.siji_teacher.student.fragment.person.setting.PhoneNumberActivity;
import com.example.plantech3.siji_teacher.teacher.TeacherHomeActivity;
import com.example.plantech3.siji_teacher.welcom.App;
import com.example.plantech3.siji_teacher.welcom.CommonUserHelper;
import com.example.plantech3.siji_teacher.welcom.activity.BindingPhoneActivity;
import com.example.plantech3.siji_teacher.welcom.activity.ChooseStatusActivity;
import com.example.plantech3.siji_teacher.welcom.activity.LoginActivity;
import com.norlenix.android.androidcommonbaselibrary.okhttp.callback.OkhttpCommonCallBack;
import com.norlenix.android.androidcommonbaselibrary.okhttp.client.OkhttpCommonClient;
import com.norlenix.android.androidcommonbaselibrary.okhttp.exce.OkhttpException;
import com.norlenix.android.androidcommonbaselibrary.utils.CommonLoadingUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.LogUtils;
import com.norlenix.android.androidcommonbaselibrary.utils.MD5Utils;
import com.norlenix.android.androidcommonbaselibrary.utils.SharedPreferencesUtil;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Sent as a query parameter in the access-token request together with the app id.
     */
    private static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";//微信app_id
    /**
     * The base URL can be overridden with the "siji.weixinapi" system property; endpoint paths are
     * appended to it directly, so it must end with a slash.
     */
    private static final String WEIXIN_API = System.getProperty("siji.weixinapi", "https://api.weixin.qq.com/");//微信授权接口地址
    private IWXAPI mWeixinAPI;
    private static String uuid;
    private String openid;
    private String nickname;
    /**
     * Read once in onCreate; every branch calls type.equals, so the preference must be set before
     * this activity starts.
     */
    String type;
    private String uniqueId;
    /**
     * Bound to the main looper so the delayed login result runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before handleIntent, because handleIntent may call onResp synchronously and onResp
        // reads type.
        type = SharedPreferencesUtil.getInstance(WXEntryActivity.this).getData("type_weixin");
        mWeixinAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        // Dispatches the launching intent to onReq or onResp on this handler.
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in line with the latest intent when the existing activity instance is
        // reused.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.v("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.v("onResp");
        // ERR_AUTH_DENIED and any unlisted code only log, and the activity stays open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtils.v("ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtils.v("ERR_USER_CANCEL");
                Toast.makeText(getApplicationContext(), "已取消", Toast.LENGTH_SHORT).show();
                // On cancel, a bind attempt returns to the phone number settings screen, and any
                // other flow returns to login.
                if (type.equals("update")) {
                    startActivity(new Intent(WXEntryActivity.this, PhoneNumberActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(WXEntryActivity.this, LoginActivity.class));
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogUtils.v("ERR_OK");
                // The cast assumes the response belongs to a SendAuth request, which is the only
                // flow this handler continues.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                if (authResp != null) {
                    String code = authResp.code;
                    getAccess_token(code);
                }
                break;
        }
    }

    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getAccess_token(String code) {
        // Builds the OAuth code-exchange URL, for example base +
        // "sns/oauth2/access_token?appid=A&secret=S&code=C&grant_type=authorization_code".
        String path = WEIXIN_API + "sns/oauth2/access_token?appid="
                + WEIXIN_APP_ID
                + "&secret="
                + APP_SECRET
                + "&code="
                + code
                + "&grant_type=authorization_code";
        LogUtils.v("getAccess_token");
        // The loading indicator is shown before each request and closed first thing in both
        // methods of the matching callback.
        CommonLoadingUtils.getInstance().showLoading(null);
        OkhttpCommonClient.sentGetRequest(path, null, okhttpCommonCallBack);
    }

    OkhttpCommonCallBack okhttpCommonCallBack = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            try {
                JSONObject object = new JSONObject(obj.toString());
                // getString throws JSONException if the reply has no openid or access_token, as
                // with an error reply; the chain then stops after printing the stack trace.
                openid = object.getString("openid").toString().trim();
                String accessToken = object.getString("access_token").toString().trim();
                getUserMesg(accessToken, openid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, WXEntryActivity.this);
        }
    };

    /**
     * 获取微信的个人信息
     *
     * @param accessToken 微信授权令牌
     * @param openid      微信用户openid
     */
    private void getUserMesg(String accessToken, String openid) {
        // The token and openid from the previous step are concatenated unencoded into the userinfo
        // query.
        final String pathUrl = WEIXIN_API + "sns/userinfo?access_token="
                + accessToken
                + "&openid="
                + openid;
        LogUtils.v("getUserMesg");
        CommonLoadingUtils.getInstance().showLoading(null);
        OkhttpCommonClient.sentGetRequest(pathUrl, null, okhttpCommonCallBack_userInfo);
    }

    OkhttpCommonCallBack okhttpCommonCallBack_userInfo = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            try {
                JSONObject object = new JSONObject(obj.toString());
                // Only the nickname is kept; it is later sent to the server as weixinnickname.
                nickname = object.getString("nickname");
                getIsHas();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, WXEntryActivity.this);
        }
    };

    /**
     * 判断该微信是否已经绑定被其他账号绑定了
     */
    private void getIsHas() {
        CommonLoadingUtils.getInstance().showLoading(null);
        // ConcurrentHashMap rejects null values, so openid must already be set by the access-token
        // step.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("weixinopenid", openid);
        OkhttpCommonClient.sentGetRequest(CommonUrl.GET_URL_ISHAS, map, okhttpCommonCallBack_isHas);
    }

    OkhttpCommonCallBack okhttpCommonCallBack_isHas = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            try {
                JSONObject object = new JSONObject(obj.toString());
                String code = object.getString("code");
                // "1000" leads to binding this openid, "1022" means it is already linked to an
                // account, and any other code does nothing.
                if (code.equals("1000")) {
                    if (type.equals("update")) {
                        upDateWeixin();
                    } else {
                        // Passes each parameter name and its value as separate extras, with type
                        // "2"; this activity is not finished here.
                        Intent intent = new Intent(WXEntryActivity.this, BindingPhoneActivity.class);
                        intent.putExtra("id_value", "weixinopenid");
                        intent.putExtra("id_name", openid);
                        intent.putExtra("name_value", "weixinnickname");
                        intent.putExtra("name_name", nickname);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }
                } else if (code.equals("1022")) {
                    if (type.equals("update")) {
                        // In the bind flow an already-linked openid aborts with a message; in the
                        // login flow it means the account exists, so a login is attempted instead.
                        finish();
                        Toast.makeText(WXEntryActivity.this, "绑定失败，该微信已绑定其他肆迹账号", Toast.LENGTH_SHORT).show();
                    } else {
                        initview();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, WXEntryActivity.this);
        }
    };

    /**
     * 绑定微信
     */
    private void upDateWeixin() {
        CommonLoadingUtils.getInstance().showLoading(null);
        final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Concatenating with "" turns a null uuid into the text "null", so the map never receives
        // a null value.
        map.put("uuid", "" + CommonUserHelper.getUserModel().getUuid());
        map.put("weixinopenid", openid);
        map.put("weixinnickname", nickname);
        OkhttpCommonClient.sentPostRequest(CommonUrl.CHANGE_STATUS_URL, map, okhttpCommonCallBack_weixin);
    }

    OkhttpCommonCallBack okhttpCommonCallBack_weixin = new OkhttpCommonCallBack() {
        @Override
        public void onSuccess(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            // The cached user model is updated only after the server accepts the binding, then
            // saved, and the flag is cleared so it does not carry over to later authorizations.
            RegisterBean bean = CommonUserHelper.getUserModel();
            bean.weixinopenid = openid;
            bean.weixinnickname = nickname;
            Toast.makeText(WXEntryActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
            CommonUserHelper.saveUserData(bean);
            SharedPreferencesUtil.getInstance(WXEntryActivity.this).removeData("type_weixin");
            finish();
        }

        @Override
        public void onFaile(Object obj) {
            CommonLoadingUtils.getInstance().closeFunction();
            ToastUtils.show(((OkhttpException) obj).exception, WXEntryActivity.this);
        }
    };

    private void initview() {
        // A fresh random id is generated for each login request and sent as signuid.
        uniqueId = UUID.randomUUID().toString();
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("weixinopenid", openid);
        map.put("weixinnickname", nickname);
        map.put("signtimes", "" + System.currentTimeMillis());
        map.put("signuid", uniqueId);
        // signflag is the MD5 of the unique id followed by the current time in milliseconds.
        map.put("signflag", MD5Utils.getMD5(uniqueId + System.currentTimeMillis()));
        OkhttpCommonClient.sentPostRequest(CommonUrl.LOGION_URL, map, okhttpCommonCallBack_login);
    }

    /**
     * The callback is constructed with RegisterBean.class, and the cast in run relies on the
     * success object having that type.
     */
    OkhttpCommonCallBack okhttpCommonCallBack_login = new OkhttpCommonCallBack(RegisterBean.class) {

        @Override
        public void onSuccess(final Object obj) {
            // Delay before handling the result: with time = 1000, num = 500; with any time of 1500
            // or more, num is 0 and the runnable is simply queued on the main thread.
            long time = System.currentTimeMillis();
            long num = 1500;
            if (time < 1500) {
                num = 1500 - time;
            } else {
                num = 0;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonLoadingUtils.getInstance().closeFunction();
                    // A null result shows a data-error message and keeps the activity open.
                    if (obj != null) {
                        ToastUtils.show("登录成功", WXEntryActivity.this);
                        Intent intent = new Intent();
                        intent.setAction("login_app");
                        // Sends the "login_app" broadcast through the application instance so
                        // receivers outside this activity can react to the login.
                        App.getInstance().sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                        RegisterBean bean = (RegisterBean) obj;
                        // User data is saved before navigation so the next screen can read it.
                        CommonUserHelper.saveUserData(bean);
                        // Identity "1" opens the student home, "2" the teacher home, and "-1" the
                        // status chooser; any other value opens no screen.
                        if (bean.getIdentity().equals("1")) {
                            Intent intent2 = new Intent(WXEntryActivity.this, HomeActivity.class);
                            startActivity(intent2);
                            finish();
                        } else if (bean.getIdentity().equals("2")) {
                            Intent intent2 = new Intent(WXEntryActivity.this, TeacherHomeActivity.class);
                            startActivity(intent2);
                            finish();
                        } else if (bean.getIdentity().equals("-1")) {
                            Intent intent2 = new Intent(WXEntryActivity.this, ChooseStatusActivity.class);
                            startActivity(intent2);
                            finish();
                        }
                        // Sets the push alias to the user's uuid with sequence 0, whatever the
                        // identity.
                        JPushInterface.setAlias(WXEntryActivity.this, 0, bean.uuid);
                    } else {
                        ToastUtils.show("登录失败 数据异常", WXEntryActivity.this);
                    }
                }
            }, num);
        }

        @Override
        public void onFaile(Object obj) {
            // A login failure only closes the loading indicator; no message is shown.
            CommonLoadingUtils.getInstance().closeFunction();
        }
    };
}
