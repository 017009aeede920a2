package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 个人资料与学校目录：资料查询和修改、校园实名认证、学校/学院/系/专业/班级列表
 */
class ProfileHandler {

    /** 身份证号前 17 位的加权系数和校验码（GB 11643） */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private final Store mStore;

    ProfileHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/user/getUserInfoByUuid", this::getUserInfo);
        routes.put("/app/user/getUserInfo2ByUuid", this::getUserInfo);
        routes.put("/app/user/updateUserInfo2", this::updateUserInfo2);
        routes.put("/app/user/getUserRealInfo", this::getUserRealInfo);
        routes.put("/app/user/addUserRealInfo", this::addUserRealInfo);
        routes.put("/app/university/getAllUniversityInfo", this::getAllUniversityInfo);
        routes.put("/app/college/getCollegeByUniverId", this::getCollegeByUniverId);
        routes.put("/app/collsystem/getCollsystemInfo", this::getCollsystemInfo);
        routes.put("/app/major/getMajorInfo", this::getMajorInfo);
        routes.put("/app/classify/getClassifyByMajorid", this::getClassifyByMajorid);
    }

    private String getUserInfo(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        return Reply.ok("获取成功", Users.infoBean(mStore, user));
    }

    /**
     * 改个人资料（头像、昵称、性别、签名、学校、院系、专业、班级、入学年份），只改带来的字段
     */
    private String updateUserInfo2(Request request) {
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
     * 实名认证状态：0 未认证，1 已提交（等人工审核），2 认证失败，3 已认证；认证后带姓名和性别
     */
    private String getUserRealInfo(Request request) {
        JSONObject user = mStore.user(request.get("userUUID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject content = new JSONObject();
        String status = Store.text(user, "realStatus");
        content.put("status", status.isEmpty() ? "0" : status);
        content.put("real_name", "3".equals(status) ? Store.text(user, "realname") : "");
        content.put("gender", "3".equals(status) ? Store.text(user, "sex") : "");
        return Reply.ok("获取成功", content);
    }

    /**
     * 提交身份证：两面照片须是本服务上传的图片，否则不收。收下后当即审核：
     * 姓名或号码没识别出来的，留待人工审核（1）；号码校验位不对，或与学校名册（accounts）上本人的姓名不符的，
     * 认证失败（2）；否则认证通过（3），记下姓名、号码和按号码第 17 位定的性别（奇数为男）
     */
    private String addUserRealInfo(Request request) {
        JSONObject user = mStore.user(request.get("userUUID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!isUploaded(request.get("cardFront")) || !isUploaded(request.get("cardBack"))) {
            return Reply.fail("请上传身份证正反面照片");
        }
        String realName = request.get("realName").trim();
        String idCard = request.get("idCard").trim().toUpperCase();
        user.put("cardfront", request.get("cardFront"));
        user.put("cardback", request.get("cardBack"));
        if (realName.isEmpty() || "NULL".equalsIgnoreCase(realName) || idCard.isEmpty() || "NULL".equals(idCard)) {
            user.put("realStatus", "1");
            return Reply.ok("提交成功，等待审核", new JSONObject());
        }
        String rosterName = realName;
        for (JSONObject account : mStore.where("accounts", "number", Store.text(user, "number"))) {
            if (Store.text(user, "universityid").equals(Store.text(account, "universityid"))) {
                rosterName = Store.text(account, "realname");
            }
        }
        if (!isIdNumber(idCard) || !rosterName.equals(realName)) {
            user.put("realStatus", "2");
            return Reply.ok("提交成功，认证失败", new JSONObject());
        }
        user.put("realStatus", "3");
        user.put("realname", realName);
        user.put("idcard", idCard);
        user.put("sex", (idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        return Reply.ok("提交成功，认证通过", new JSONObject());
    }

    private boolean isUploaded(String url) {
        return url.startsWith(mStore.baseUrl) && mStore.files.containsKey("/" + url.substring(mStore.baseUrl.length()));
    }

    private static boolean isIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /**
     * 学校列表，name 不空时按名称模糊查找
     */
    private String getAllUniversityInfo(Request request) {
        String name = request.get("name").trim();
        JSONArray list = new JSONArray();
        for (JSONObject university : mStore.table("universities")) {
            if (Store.text(university, "name").contains(name)) {
                list.add(idName(university));
            }
        }
        return Reply.ok("获取成功", list);
    }

    private String getCollegeByUniverId(Request request) {
        return children("colleges", "univerid", request.get("univerid"));
    }

    private String getCollsystemInfo(Request request) {
        return children("collsystems", "collegeid", request.get("collegeid"));
    }

    private String getMajorInfo(Request request) {
        return children("majors", "collsystemid", request.get("collsystemid"));
    }

    private String getClassifyByMajorid(Request request) {
        return children("classifies", "majorid", request.get("majorid"));
    }

    private String children(String table, String parentKey, String parentId) {
        JSONArray list = new JSONArray();
        for (JSONObject row : mStore.where(table, parentKey, parentId)) {
            list.add(idName(row));
        }
        return Reply.ok("获取成功", list);
    }

    private static JSONObject idName(JSONObject row) {
        JSONObject item = new JSONObject(true);
        item.put("id", Store.text(row, "id"));
        item.put("name", Store.text(row, "name"));
        return item;
    }
}
