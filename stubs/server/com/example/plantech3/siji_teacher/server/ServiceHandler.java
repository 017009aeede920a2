package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 校园服务（新版）：需求 service 由发布人创建，别人接单生成明细 mission。
 * 需求状态：0 待接单，1 已取消，3 已接单，4 待确认完成，5 待评价，6 已完成，7 已举报；
 * 明细状态：0 待完成，2 待评价，4 被举报处理中，5 已完成
 */
class ServiceHandler {

    private final Store mStore;

    ServiceHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/service/create", this::create);
        routes.put("/app/service/resend", this::resend);
        routes.put("/app/service/list", this::list);
        routes.put("/app/service/detail", this::detail);
        routes.put("/app/service/mine", this::mine);
        routes.put("/app/service/cancel", this::cancel);
        routes.put("/app/service/delete", this::delete);
        routes.put("/app/service/pick", this::pick);
        routes.put("/app/service/report", this::report);
        routes.put("/app/service/finish", this::finish);
        routes.put("/app/service/evaluate", this::evaluate);
        routes.put("/app/service/missions", this::missions);
        routes.put("/app/service/missionDetail", this::missionDetail);
        routes.put("/app/service/mission/finish", this::missionFinish);
        routes.put("/app/service/mission/delete", this::missionDelete);
    }

    /**
     * 检查发布内容并写入 service，返回错误信息，没有错时为 null
     */
    private String fill(JSONObject service, Request request) {
        JSONObject user = mStore.user(request.get("userUUID"));
        if (user == null) {
            return "用户不存在";
        }
        String type = request.get("type");
        JSONObject typeRow = mStore.find("types", "id", type);
        if (typeRow == null || !"7".equals(typeRow.getString("pid"))) {
            return "服务类型不正确";
        }
        long start = Store.parseLong(request.get("startTime"), -1);
        long end = Store.parseLong(request.get("endTime"), -1);
        if (start < 0 || end <= start || end <= System.currentTimeMillis()) {
            return "请选择服务时间";
        }
        if (request.get("userName").trim().isEmpty()) {
            return "请输入姓名";
        }
        if (!Users.isPhone(request.get("userPhone"))) {
            return "请输入正确的手机号";
        }
        if (request.get("userAddress").trim().isEmpty() || request.get("destinationAddress").trim().isEmpty()) {
            return "请输入地址";
        }
        if (Store.parseLong(request.get("reward"), -1) < 0) {
            return "请选择酬金";
        }
        if ("8".equals(type) && request.get("accessCode").trim().isEmpty()) {
            return "请输入取件码";
        }
        if ("9".equals(type) && Store.parseLong(request.get("copies"), 0) <= 0) {
            return "请输入份数";
        }
        if (("10".equals(type) || "11".equals(type)) && request.get("destinationName").trim().isEmpty()) {
            return "请输入店名";
        }
        service.put("type", type);
        service.put("userUUID", Store.text(user, "uuid"));
        service.put("universityId", request.has("universityId") ? request.get("universityId") : Store.text(user, "universityid"));
        service.put("userName", request.get("userName").trim());
        service.put("userPhone", request.get("userPhone"));
        service.put("userAddress", request.get("userAddress").trim());
        service.put("startTime", String.valueOf(start));
        service.put("endTime", String.valueOf(end));
        service.put("reward", request.get("reward"));
        service.put("accessCode", request.get("accessCode"));
        service.put("copies", request.get("copies"));
        service.put("destinationName", request.get("destinationName"));
        service.put("destinationAddress", request.get("destinationAddress").trim());
        service.put("remark", request.get("remark"));
        service.put("status", "0");
        service.put("createTime", String.valueOf(System.currentTimeMillis()));
        service.put("receiverUUID", "");
        service.put("missionUUID", "");
        service.put("rating", "");
        return null;
    }

    /**
     * 发布需求：type、userUUID、startTime、endTime、userAddress、reward、accessCode/copies/destinationName、
     * destinationAddress、remark、universityId、userName、userPhone
     */
    private String create(Request request) {
        JSONObject service = new JSONObject(true);
        service.put("serviceUUID", Store.newId());
        String error = fill(service, request);
        if (error != null) {
            return Reply.fail(error);
        }
        mStore.insert("services", service);
        return Reply.ok("发布成功", new JSONObject());
    }

    /**
     * 重新发布已取消或已过期的需求（同上参数另加 uuid）
     */
    private String resend(Request request) {
        JSONObject service = mStore.find("services", "serviceUUID", request.get("uuid"));
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        if (!request.get("userUUID").equals(service.getString("userUUID"))) {
            return Reply.fail("这不是您的需求");
        }
        boolean expired = "0".equals(service.getString("status")) && Store.parseLong(Store.text(service, "endTime"), 0) < System.currentTimeMillis();
        if (!"1".equals(service.getString("status")) && !expired) {
            return Reply.fail("只有已取消或已过期的需求可以重新发布");
        }
        String error = fill(service, request);
        if (error != null) {
            return Reply.fail(error);
        }
        return Reply.ok("重新发布成功", new JSONObject());
    }

    /**
     * 需求广场：本校某类待接单、未过期的需求（page、num、type、universityId），新的在前
     */
    private String list(Request request) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> services = mStore.where("services", "type", request.get("type"));
        for (int i = services.size() - 1; i >= 0; i--) {
            JSONObject service = services.get(i);
            if ("0".equals(service.getString("status"))
                    && request.get("universityId").equals(service.getString("universityId"))
                    && Store.parseLong(Store.text(service, "endTime"), 0) > System.currentTimeMillis()) {
                list.add(serviceBean(service, false));
            }
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    /**
     * 需求详情（uuid、userUUID）；取件码和电话只给发布人和接单人
     */
    private String detail(Request request) {
        JSONObject service = mStore.find("services", "serviceUUID", request.get("uuid"));
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        String viewer = request.get("userUUID");
        boolean party = viewer.equals(service.getString("userUUID")) || viewer.equals(service.getString("receiverUUID"));
        return Reply.ok("获取成功", serviceBean(service, party));
    }

    /**
     * 我的需求（page、num、status，-1 为全部、userUUID），新的在前
     */
    private String mine(Request request) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> services = mStore.where("services", "userUUID", request.get("userUUID"));
        for (int i = services.size() - 1; i >= 0; i--) {
            JSONObject service = services.get(i);
            if ("-1".equals(request.get("status")) || request.get("status").equals(service.getString("status"))) {
                list.add(serviceBean(service, true));
            }
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    private JSONObject serviceBean(JSONObject service, boolean party) {
        JSONObject owner = mStore.user(Store.text(service, "userUUID"));
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"serviceUUID", "missionUUID", "type", "status", "userUUID", "userName", "userAddress",
                "createTime", "startTime", "endTime", "reward", "copies", "destinationName", "destinationAddress", "remark", "rating"}) {
            bean.put(key, Store.text(service, key));
        }
        if (Store.text(service, "rating").isEmpty()) {
            bean.remove("rating");//没评价时不给 rating（App 以 null 判断）
        }
        bean.put("userPhone", party ? Store.text(service, "userPhone") : "");
        bean.put("accessCode", party ? Store.text(service, "accessCode") : "");
        bean.put("userAvatar", Store.text(owner, "headimg"));
        bean.put("userGender", Store.text(owner, "sex"));
        bean.put("userAvgRating", avgRating(Store.text(owner, "uuid")));
        bean.put("receiver", person(mStore.user(Store.text(service, "receiverUUID"))));
        return bean;
    }

    /**
     * 接单人/发布人的简要信息，没有时各字段为空（App 要求不为 null）
     */
    private JSONObject person(JSONObject user) {
        JSONObject person = new JSONObject(true);
        person.put("uuid", Store.text(user, "uuid"));
        person.put("name", Store.text(user, "realname"));
        person.put("avatar", Store.text(user, "headimg"));
        person.put("phone", Store.text(user, "phone"));
        person.put("gender", Store.text(user, "sex"));
        person.put("avgRating", user == null ? "" : avgRating(Store.text(user, "uuid")));
        return person;
    }

    /**
     * 作为接单人得到的平均评分（保留一位小数），没有评价时为 "0"
     */
    private String avgRating(String useruuid) {
        double sum = 0;
        int count = 0;
        for (JSONObject service : mStore.where("services", "receiverUUID", useruuid)) {
            if (!Store.text(service, "rating").isEmpty()) {
                sum += Store.parseLong(Store.text(service, "rating"), 0);
                count++;
            }
        }
        return count == 0 ? "0" : String.valueOf(Math.round(sum * 10 / count) / 10.0);
    }

    private String cancel(Request request) {
        JSONObject service = mStore.find("services", "serviceUUID", request.get("uuid"));
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        if (!"0".equals(service.getString("status"))) {
            return Reply.fail("需求已被接单，不能取消");
        }
        service.put("status", "1");
        return Reply.ok("已取消", new JSONObject());
    }

    private String delete(Request request) {
        JSONObject service = mStore.find("services", "serviceUUID", request.get("uuid"));
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        if (!"1".equals(service.getString("status")) && !"6".equals(service.getString("status"))) {
            return Reply.fail("只有已取消或已完成的需求可以删除");
        }
        mStore.table("services").remove(service);
        return Reply.ok("已删除", new JSONObject());
    }

    /**
     * 接单：serviceOwnerUUID、userUUID（接单人，须已实名认证）、serviceUUID、type（中文类型名）
     */
    private String pick(Request request) {
        JSONObject service = mStore.find("services", "serviceUUID", request.get("serviceUUID"));
        JSONObject taker = mStore.user(request.get("userUUID"));
        if (service == null || taker == null || !request.get("serviceOwnerUUID").equals(service.getString("userUUID"))) {
            return Reply.fail("需求不存在");
        }
        if (Store.text(taker, "uuid").equals(service.getString("userUUID"))) {
            return Reply.fail("不能接自己的需求");
        }
        if (!"3".equals(taker.getString("realStatus"))) {
            return Reply.fail("请先实名认证");
        }
        if (!"0".equals(service.getString("status")) || Store.parseLong(Store.text(service, "endTime"), 0) < System.currentTimeMillis()) {
            return Reply.fail(Reply.EXISTS, "该需求已被接单或已过期");
        }
        JSONObject mission = new JSONObject(true);
        mission.put("uuid", Store.newId());
        mission.put("serviceUUID", Store.text(service, "serviceUUID"));
        mission.put("takerUUID", Store.text(taker, "uuid"));
        mission.put("status", "0");
        mission.put("deleted", "");
        mission.put("createTime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("missions", mission);
        service.put("status", "3");
        service.put("receiverUUID", Store.text(taker, "uuid"));
        service.put("missionUUID", Store.text(mission, "uuid"));
        return Reply.ok("接单成功", serviceBean(service, true));
    }

    /**
     * 发布人的操作（举报、确认完成、评价）共用的参数：userName、receiverUUID、serviceUUID、type、missionUUID
     */
    private JSONObject ownerAction(Request request) {
        JSONObject service = mStore.find("services", "serviceUUID", request.get("serviceUUID"));
        if (service == null || !request.get("missionUUID").equals(service.getString("missionUUID"))
                || !request.get("receiverUUID").equals(service.getString("receiverUUID"))) {
            return null;
        }
        return service;
    }

    /**
     * 举报接单人：接单人说已完成（4）时，需求转 7，明细转 4
     */
    private String report(Request request) {
        JSONObject service = ownerAction(request);
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        if (!"4".equals(service.getString("status"))) {
            return Reply.fail("接单人完成后才能举报");
        }
        service.put("status", "7");
        setMissionStatus(service, "4");
        return Reply.ok("举报成功，我们会尽快处理", new JSONObject());
    }

    /**
     * 发布人确认完成：4 或 7 转 5（待评价），明细为待评价
     */
    private String finish(Request request) {
        JSONObject service = ownerAction(request);
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        if (!"4".equals(service.getString("status")) && !"7".equals(service.getString("status"))) {
            return Reply.fail("接单人还未完成");
        }
        service.put("status", "5");
        setMissionStatus(service, "2");
        return Reply.ok("已确认完成", new JSONObject());
    }

    /**
     * 评价接单人：rating 1 到 5；需求转 6，明细转 5
     */
    private String evaluate(Request request) {
        JSONObject service = ownerAction(request);
        if (service == null) {
            return Reply.fail("需求不存在");
        }
        if (!"5".equals(service.getString("status"))) {
            return Reply.fail("确认完成后才能评价");
        }
        long rating = Store.parseLong(request.get("rating"), -1);
        if (rating < 1 || rating > 5) {
            return Reply.fail("请选择评分");
        }
        service.put("rating", String.valueOf(rating));
        service.put("status", "6");
        setMissionStatus(service, "5");
        return Reply.ok("评价成功", new JSONObject());
    }

    private void setMissionStatus(JSONObject service, String status) {
        JSONObject mission = mStore.find("missions", "uuid", Store.text(service, "missionUUID"));
        if (mission != null) {
            mission.put("status", status);
        }
    }

    /**
     * 我接的单（page、num、status，-1 为全部、userUUID），新的在前
     */
    private String missions(Request request) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> missions = mStore.where("missions", "takerUUID", request.get("userUUID"));
        for (int i = missions.size() - 1; i >= 0; i--) {
            JSONObject mission = missions.get(i);
            boolean wanted = "-1".equals(request.get("status")) || request.get("status").equals(mission.getString("status"));
            if (wanted && Store.text(mission, "deleted").isEmpty()) {
                list.add(missionBean(mission));
            }
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    private String missionDetail(Request request) {
        JSONObject mission = mStore.find("missions", "uuid", request.get("uuid"));
        if (mission == null) {
            return Reply.fail("明细不存在");
        }
        return Reply.ok("获取成功", missionBean(mission));
    }

    private JSONObject missionBean(JSONObject mission) {
        JSONObject service = mStore.find("services", "serviceUUID", Store.text(mission, "serviceUUID"));
        JSONObject bean = serviceBean(service == null ? new JSONObject() : service, true);
        bean.put("uuid", Store.text(mission, "uuid"));
        bean.put("status", Store.text(mission, "status"));
        bean.put("employerAddress", Store.text(service, "userAddress"));
        JSONObject employer = person(mStore.user(Store.text(service, "userUUID")));
        bean.put("employer", employer);
        return bean;
    }

    /**
     * 接单人完成：userName、serviceOwnerUUID、serviceUUID、type、missionUUID；明细 0 转 2，需求 3 转 4
     */
    private String missionFinish(Request request) {
        JSONObject mission = mStore.find("missions", "uuid", request.get("missionUUID"));
        JSONObject service = mStore.find("services", "serviceUUID", request.get("serviceUUID"));
        if (mission == null || service == null || !Store.text(service, "serviceUUID").equals(mission.getString("serviceUUID"))) {
            return Reply.fail("明细不存在");
        }
        if (!"0".equals(mission.getString("status")) || !"3".equals(service.getString("status"))) {
            return Reply.fail("该单已完成");
        }
        mission.put("status", "2");
        service.put("status", "4");
        return Reply.ok("已完成，等待对方确认", new JSONObject());
    }

    /**
     * 删除已完成（5）的明细：只从接单人的列表里去掉
     */
    private String missionDelete(Request request) {
        JSONObject mission = mStore.find("missions", "uuid", request.get("missionUUID"));
        if (mission == null) {
            return Reply.fail("明细不存在");
        }
        if (!"5".equals(mission.getString("status"))) {
            return Reply.fail("只有已完成的明细可以删除");
        }
        mission.put("deleted", "1");
        return Reply.ok("已删除", new JSONObject());
    }
}
