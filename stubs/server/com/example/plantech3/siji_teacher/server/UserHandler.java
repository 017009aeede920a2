package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 注册、登录与账号：注册、登录（手机号或微信）、登录记录、忘记/修改密码、用户信息（含换手机号）、微信绑定、身份认证、用户协议
 */
class UserHandler {

    private final Store mStore;

    UserHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/user/register", this::registerUser);
        routes.put("/app/user/login", this::login);
        routes.put("/app/logininfo/addLoginInfo", this::addLoginInfo);
        routes.put("/app/logininfo/deleteLoginInfo", this::deleteLoginInfo);
        routes.put("/app/user/forgetPassword", this::forgetPassword);
        routes.put("/app/user/updatePassword", this::updatePassword);
        routes.put("/app/user/ishas", this::isHas);
        routes.put("/app/user/isHasOpenid", this::isHasOpenid);
        routes.put("/app/user/updateUserInfo", this::updateUserInfo);
        routes.put("/app/user/authUserInfo", this::authUserInfo);
        routes.put("/app/userprotocol/toUserprotocol", this::userProtocolPage);
    }

    /**
     * 注册：手机号 + 明文密码（passwords），微信注册时另带 weixinopenid、weixinnickname
     */
    private String registerUser(Request request) {
        String phone = request.get("phone");
        String password = request.get("passwords");
        String openid = request.get("weixinopenid");
        if (!Users.isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (password.length() < 6) {
            return Reply.fail("密码不能少于6位");
        }
        if (mStore.find("users", "phone", phone) != null) {
            return Reply.fail(Reply.EXISTS, "该手机号已注册，请直接登录");
        }
        if (!openid.isEmpty() && mStore.find("users", "weixinopenid", openid) != null) {
            return Reply.fail(Reply.EXISTS, "该微信已绑定其他账号");
        }
        String identity = request.get("identity");
        JSONObject user = new JSONObject(true);
        user.put("uuid", Store.newId());
        user.put("phone", phone);
        user.put("password", password);
        user.put("identity", "1".equals(identity) || "2".equals(identity) ? identity : "-1");
        user.put("realStatus", "0");
        user.put("weixinopenid", openid);
        user.put("weixinnickname", request.get("weixinnickname"));
        user.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("users", user);
        return Reply.ok("注册成功", Users.registerBean(mStore, user, password));
    }

    /**
     * 登录：phone + passwords（明文），或只带 weixinopenid（微信登录）
     */
    private String login(Request request) {
        String phone = request.get("phone");
        String password = request.get("passwords");
        if (phone.isEmpty() && !request.get("weixinopenid").isEmpty()) {
            JSONObject user = mStore.find("users", "weixinopenid", request.get("weixinopenid"));
            if (user == null) {
                return Reply.fail("该微信未绑定账号");
            }
            return Reply.ok("登录成功", Users.registerBean(mStore, user, Store.text(user, "password")));
        }
        JSONObject user = mStore.find("users", "phone", phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!Users.passwordMatches(user, password)) {
            return Reply.fail("密码错误");
        }
        return Reply.ok("登录成功", Users.registerBean(mStore, user, password));
    }

    /**
     * 登录成功后上报登录记录
     */
    private String addLoginInfo(Request request) {
        JSONObject user = mStore.user(request.get("useruuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject info = new JSONObject(true);
        info.put("uuid", Store.newId());
        info.put("useruuid", Store.text(user, "uuid"));
        info.put("sessionid", request.get("sessionid"));
        info.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("logininfos", info);
        return Reply.ok("登录记录已保存", new JSONObject());
    }

    /**
     * 退出登录：删掉该用户的登录记录
     */
    private String deleteLoginInfo(Request request) {
        String useruuid = request.get("useruuid");
        if (mStore.user(useruuid) == null) {
            return Reply.fail("用户不存在");
        }
        Iterator<JSONObject> it = mStore.table("logininfos").iterator();
        while (it.hasNext()) {
            if (useruuid.equals(it.next().getString("useruuid"))) {
                it.remove();
            }
        }
        return Reply.ok("已退出登录", new JSONObject());
    }

    /**
     * 忘记密码：phone + password（App 发来的是新密码的 MD5）
     */
    private String forgetPassword(Request request) {
        JSONObject user = mStore.find("users", "phone", request.get("phone"));
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (request.get("password").isEmpty()) {
            return Reply.fail("请输入新密码");
        }
        user.put("password", request.get("password").toLowerCase());
        return Reply.ok("密码修改成功", new JSONObject());
    }

    /**
     * 修改密码：旧密码（oldpass）须对得上，新密码（newpass）不少于 6 位
     */
    private String updatePassword(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!Users.passwordMatches(user, request.get("oldpass"))) {
            return Reply.fail("旧密码错误");
        }
        if (request.get("newpass").length() < 6) {
            return Reply.fail("密码不能少于6位");
        }
        user.put("password", request.get("newpass"));
        return Reply.ok("密码修改成功", new JSONObject());
    }

    /**
     * 微信是否已绑定账号：1000 未绑定，1022 已绑定
     */
    private String isHas(Request request) {
        String openid = request.get("weixinopenid");
        if (openid.isEmpty()) {
            return Reply.fail("缺少微信信息");
        }
        if (mStore.find("users", "weixinopenid", openid) != null) {
            return Reply.fail(Reply.EXISTS, "该微信已绑定账号");
        }
        return Reply.ok("该微信未绑定账号", new JSONObject());
    }

    /**
     * 手机号对应的账号是否已关联微信：1000 未关联，1022 已关联
     */
    private String isHasOpenid(Request request) {
        JSONObject user = mStore.find("users", "phone", request.get("phone"));
        if (user != null && !Store.text(user, "weixinopenid").isEmpty()) {
            return Reply.fail(Reply.EXISTS, "该账号已关联微信");
        }
        return Reply.ok("该账号未关联微信", new JSONObject());
    }

    /**
     * 改用户信息（姓名、身份、手机号、微信绑定等），只改带来的字段
     */
    private String updateUserInfo(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String error = Users.update(mStore, user, request);
        if (error != null) {
            return Reply.fail(error);
        }
        return Reply.ok("修改成功", Users.infoBean(mStore, user));
    }

    /**
     * 身份认证：教师用证书编号和证书密码，学生用学号和学号密码，对照学校的名册（accounts）
     */
    private String authUserInfo(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String identity = request.get("identifity");
        if (!"1".equals(identity) && !"2".equals(identity)) {
            return Reply.fail("请选择身份");
        }
        String universityid = request.get("universityid");
        if (mStore.find("universities", "id", universityid) == null) {
            return Reply.fail("请选择您所在的学校");
        }
        String number = request.get("number");
        JSONObject account = null;
        for (JSONObject row : mStore.where("accounts", "number", number)) {
            if (universityid.equals(row.getString("universityid")) && identity.equals(row.getString("identity"))) {
                account = row;
            }
        }
        String what = "2".equals(identity) ? "证书编号" : "学号";
        if (account == null || !Store.text(account, "loginpassword").equals(request.get("loginpassword"))) {
            return Reply.fail(what + "或密码错误");
        }
        if (!Store.text(account, "realname").equals(request.get("realname").trim())) {
            return Reply.fail("姓名与" + what + "不符");
        }
        for (JSONObject other : mStore.where("users", "number", number)) {
            if (other != user && universityid.equals(other.getString("universityid"))) {
                return Reply.fail(Reply.EXISTS, "该" + what + "已被其他账号认证");
            }
        }
        if ("1".equals(identity)) {
            String classifyid = request.get("classifyid");
            JSONObject classify = mStore.find("classifies", "id", classifyid);
            if (classify == null) {
                return Reply.fail("请选择您所在的班级");
            }
            if (!classifyid.equals(Store.text(account, "classifyid"))) {
                return Reply.fail("班级与学号不符");
            }
            JSONObject major = mStore.find("majors", "id", Store.text(classify, "majorid"));
            JSONObject collsystem = mStore.find("collsystems", "id", Store.text(major, "collsystemid"));
            JSONObject college = mStore.find("colleges", "id", Store.text(collsystem, "collegeid"));
            user.put("collegeid", Store.text(college, "id"));
            user.put("collegename", Store.text(college, "name"));
            user.put("collsystemid", Store.text(collsystem, "id"));
            user.put("majorid", Store.text(major, "id"));
            user.put("majorname", Store.text(major, "name"));
            user.put("classifyid", classifyid);
            user.put("classname", Store.text(classify, "name"));
        } else {
            user.put("collegeid", Store.text(account, "collegeid"));
            user.put("collegename", mStore.nameOf("colleges", Store.text(account, "collegeid")));
            user.put("professional", Store.text(account, "professional"));
        }
        user.put("identity", identity);
        user.put("realname", Store.text(account, "realname"));
        user.put("universityid", universityid);
        user.put("schoolyear", request.get("schoolyear"));
        user.put("number", number);
        user.put("loginpassword", request.get("loginpassword"));
        return Reply.ok("认证成功", new JSONObject());
    }

    /**
     * 用户协议页（注册页的协议链接在 WebView 里打开）：协议正文按空行分段
     */
    private String userProtocolPage(Request request) {
        JSONObject protocol = mStore.find("userprotocols", "id", "1");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(Store.text(protocol, "title"))
                .append("</title><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>")
                .append(Store.text(protocol, "title")).append("</h3>");
        for (String paragraph : Store.text(protocol, "content").split("\n\n")) {
            page.append("<p>").append(paragraph).append("</p>");
        }
        return page.append("</body></html>").toString();
    }
}
