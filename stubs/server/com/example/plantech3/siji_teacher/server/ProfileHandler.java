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
     * 校园实名认证状态：0 未认证，2 认证失败，3 已认证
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
     * 提交身份证：两面照片须是本服务上传的图片，姓名不空，身份证号校验位正确；通过即认证（3），否则记为失败（2）
     */
    private String addUserRealInfo(Request request) {
        JSONObject user = mStore.user(request.get("userUUID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String realName = request.get("realName").trim();
        String idCard = request.get("idCard").trim().toUpperCase();
        String error = null;
        if (!isUploaded(request.get("cardFront")) || !isUploaded(request.get("cardBack"))) {
            error = "请上传身份证正反面照片";
        } else if (realName.isEmpty() || "null".equals(realName)) {
            error = "未识别到姓名";
        } else if (!isIdNumber(idCard)) {
            error = "身份证号码有误";
        }
        user.put("cardfront", request.get("cardFront"));
        user.put("cardback", request.get("cardBack"));
        if (error != null) {
            user.put("realStatus", "2");
            return Reply.fail("认证失败：" + error);
        }
        user.put("realStatus", "3");
        user.put("realname", realName);
        user.put("idcard", idCard);
        // 身份证第 17 位奇数为男
        user.put("sex", (idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        return Reply.ok("认证成功", new JSONObject());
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
