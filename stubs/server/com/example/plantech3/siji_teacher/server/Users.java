package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用户记录的几种对外形状，以及各业务区共用的用户资料修改
 */
class Users {

    /** updateUserInfo / updateUserInfo2 可改的字段 */
    private static final String[] EDITABLE = {"realname", "sex", "sign", "headimg", "identity",
            "weixinopenid", "weixinnickname", "collegename", "majorname", "classname", "schoolyear"};

    private Users() {
    }

    /**
     * 登录、注册返回的用户（App 的 RegisterBean）；password 给登录时用的明文，App 重新登录时会原样发回
     */
    static JSONObject registerBean(Store store, JSONObject user, String password) {
        JSONObject bean = new JSONObject(true);
        bean.put("uuid", Store.text(user, "uuid"));
        bean.put("identity", Store.text(user, "identity"));
        bean.put("phone", Store.text(user, "phone"));
        bean.put("password", password);
        bean.put("realname", Store.text(user, "realname"));
        bean.put("sex", Store.text(user, "sex"));
        bean.put("sign", Store.text(user, "sign"));
        bean.put("headimg", Store.text(user, "headimg"));
        bean.put("universityid", Store.text(user, "universityid"));
        bean.put("universityname", store.nameOf("universities", Store.text(user, "universityid")));
        bean.put("collname", Store.text(user, "collegename"));
        bean.put("professional", Store.text(user, "professional"));
        bean.put("number", Store.text(user, "number"));
        bean.put("realStatus", Store.text(user, "realStatus"));
        bean.put("weixinopenid", Store.text(user, "weixinopenid"));
        bean.put("weixinnickname", Store.text(user, "weixinnickname"));
        return bean;
    }

    /**
     * 个人资料（App 的 StudentInfoBean）
     */
    static JSONObject infoBean(Store store, JSONObject user) {
        JSONObject bean = new JSONObject(true);
        bean.put("realname", Store.text(user, "realname"));
        bean.put("sign", Store.text(user, "sign"));
        bean.put("headimg", Store.text(user, "headimg"));
        bean.put("sex", Store.text(user, "sex"));
        bean.put("universityname", store.nameOf("universities", Store.text(user, "universityid")));
        bean.put("schoolyear", Store.text(user, "schoolyear"));
        bean.put("professional", Store.text(user, "professional"));
        bean.put("number", Store.text(user, "number"));
        bean.put("collname", Store.text(user, "collegename"));
        bean.put("collegename", Store.text(user, "collegename"));
        bean.put("classifyname", Store.text(user, "classname"));
        bean.put("classname", Store.text(user, "classname"));
        bean.put("majorname", Store.text(user, "majorname"));
        return bean;
    }

    /**
     * 按请求里出现的字段改资料；返回错误信息，成功时为 null
     */
    static String update(Store store, JSONObject user, Request request) {
        if (request.has("universityid")) {
            String universityid = request.get("universityid");
            if (!universityid.isEmpty() && store.find("universities", "id", universityid) == null) {
                return "学校不存在";
            }
            user.put("universityid", universityid);
        }
        if (request.has("weixinopenid")) {
            JSONObject owner = store.find("users", "weixinopenid", request.get("weixinopenid"));
            if (owner != null && owner != user && !request.get("weixinopenid").isEmpty()) {
                return "该微信已绑定其他账号";
            }
        }
        if (request.has("identity") && !"1".equals(request.get("identity")) && !"2".equals(request.get("identity"))) {
            return "身份不正确";
        }
        if (request.has("phone")) {
            // 换绑手机号：须是手机号，且没有被别的账号用着
            String phone = request.get("phone");
            if (!isPhone(phone)) {
                return "请输入正确的手机号";
            }
            JSONObject owner = store.find("users", "phone", phone);
            if (owner != null && owner != user) {
                return "该手机号已被其他账号使用";
            }
            user.put("phone", phone);
        }
        for (String key : EDITABLE) {
            if (request.has(key)) {
                user.put(key, request.get(key));
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 存的密码是明文（注册、改密码）或 MD5（忘记密码时 App 发的是 MD5），两种都认
     */
    static boolean passwordMatches(JSONObject user, String password) {
        String stored = Store.text(user, "password");
        return !password.isEmpty() && (stored.equals(password) || stored.equalsIgnoreCase(md5(password)));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }
}
