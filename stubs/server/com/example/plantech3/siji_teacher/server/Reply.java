package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

/**
 * 应答外壳，照 OkhttpCommonCallBack 读取的样子：{"code":1000,"message":"…","content":…}
 */
class Reply {

    static final int SUCCESS = 1000;
    static final int FAIL = 1001;
    /** 已存在（微信已绑定、手机号已注册等） */
    static final int EXISTS = 1022;

    /**
     * 成功；content 为对象或列表（空时给 {} / []，不给 null）
     */
    static String ok(String message, Object content) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", SUCCESS);
        reply.put("message", message);
        reply.put("content", content);
        return reply.toJSONString();
    }

    /**
     * 成功但不带 content：App 以 onFaile(message) 收到，用于成功分支会崩溃的几个接口（只弹出 message）
     */
    static String done(String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", SUCCESS);
        reply.put("message", message);
        return reply.toJSONString();
    }

    static String fail(String message) {
        return fail(FAIL, message);
    }

    static String fail(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        reply.put("content", new JSONObject());
        return reply.toJSONString();
    }
}
