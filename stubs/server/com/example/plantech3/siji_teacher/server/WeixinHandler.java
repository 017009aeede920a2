/*
 * Runs WeChat OAuth login against shared store tables: authorize issues a one-time code for a
 * known wxusers openid, accessToken trades it for a token, and userInfo returns that user's
 * profile.
 */
package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 微信授权登录的替身（代替 api.weixin.qq.com，WXEntryActivity 经设置 siji.weixinapi 找到这里）：
 * 微信用户（wxusers）同意登录某个 App 时领到一次性的 code，App 用 code 换 access_token 和 openid，再取用户资料。
 * 应答照微信的样子：成功时直接是字段，出错时是 {"errcode":…,"errmsg":…}
 */
class WeixinHandler {

    private final Store mStore;

    WeixinHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/connect/oauth2/authorize", this::authorize);
        routes.put("/sns/oauth2/access_token", this::accessToken);
        routes.put("/sns/userinfo", this::userInfo);
    }

    /**
     * 微信一方：用户（openid）同意登录 appid 这个 App，发给它一个 code（微信把 code 带回 App）
     */
    private String authorize(Request request) {
        if (request.get("appid").isEmpty()) {
            return error(40013, "invalid appid");
        }
        if (mStore.find("wxusers", "openid", request.get("openid")) == null) {
            return error(40003, "invalid openid");
        }
        JSONObject code = new JSONObject(true);
        code.put("code", Store.newId());
        code.put("appid", request.get("appid"));
        code.put("openid", request.get("openid"));
        mStore.insert("wxcodes", code);
        JSONObject reply = new JSONObject(true);
        reply.put("code", code.getString("code"));
        reply.put("state", request.get("state"));
        return reply.toJSONString();
    }

    /**
     * 用 code 换 access_token：code 只能用一次，且须是发给同一个 appid 的
     */
    private String accessToken(Request request) {
        JSONObject code = null;
        Iterator<JSONObject> it = mStore.table("wxcodes").iterator();
        while (it.hasNext()) {
            JSONObject row = it.next();
            if (row.getString("code").equals(request.get("code")) && row.getString("appid").equals(request.get("appid"))) {
                code = row;
                it.remove();
            }
        }
        if (code == null) {
            return error(40029, "invalid code");
        }
        // Unlike WeChat, this stub never checks the secret or grant_type parameters.
        JSONObject token = new JSONObject(true);
        token.put("access_token", Store.newId());
        token.put("openid", code.getString("openid"));
        mStore.insert("wxtokens", token);
        JSONObject reply = new JSONObject(true);
        reply.put("access_token", token.getString("access_token"));
        reply.put("expires_in", 7200);
        // Unlike WeChat, this refresh_token is never stored, so nothing can redeem it.
        reply.put("refresh_token", Store.newId());
        reply.put("openid", token.getString("openid"));
        reply.put("scope", "snsapi_userinfo");
        return reply.toJSONString();
    }

    /**
     * access_token 对应用户的资料
     */
    private String userInfo(Request request) {
        JSONObject token = mStore.find("wxtokens", "access_token", request.get("access_token"));
        if (token == null) {
            return error(40014, "invalid access_token");
        }
        if (!token.getString("openid").equals(request.get("openid"))) {
            return error(40003, "invalid openid");
        }
        JSONObject user = mStore.find("wxusers", "openid", request.get("openid"));
        JSONObject reply = new JSONObject(true);
        reply.put("openid", Store.text(user, "openid"));
        reply.put("nickname", Store.text(user, "nickname"));
        reply.put("sex", Store.text(user, "sex"));
        reply.put("headimgurl", Store.text(user, "headimgurl"));
        reply.put("privilege", new JSONArray());
        return reply.toJSONString();
    }

    private static String error(int errcode, String errmsg) {
        JSONObject reply = new JSONObject(true);
        reply.put("errcode", errcode);
        reply.put("errmsg", errmsg);
        return reply.toJSONString();
    }
}
