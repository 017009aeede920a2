package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请假审批：审批人列表、提交申请（1003 待审批）、我的申请、老师的待审列表、详情、审批（1004 通过 / 1005 驳回）
 */
class ApprovalHandler {

    private static final String PENDING = "1003";
    private static final String PASSED = "1004";
    private static final String REJECTED = "1005";

    private final Store mStore;

    ApprovalHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/user/getApprover", this::getApprover);
        routes.put("/app/approval/addApprovalInfo", this::addApprovalInfo);
        routes.put("/app/approval/getStudentApprovalInfo", this::getStudentApprovalInfo);
        routes.put("/app/approval/getApprovalByUuid", this::getApprovalByUuid);
        routes.put("/app/approval/getApprovalDetailInfo", this::getApprovalDetail);
        routes.put("/app/approval/getApprovalInfoByType", this::getApprovalDetail);
        routes.put("/app/approval/approval", this::approval);
    }

    /**
     * 可审批此人的老师：学生为任课老师，老师为同学院的其他老师
     */
    private List<JSONObject> approversOf(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        if ("1".equals(user.getString("identity"))) {
            for (JSONObject subject : mStore.where("subjects", "classifyid", Store.text(user, "classifyid"))) {
                JSONObject teacher = mStore.user(Store.text(subject, "teacheruuid"));
                if (teacher != null && !list.contains(teacher)) {
                    list.add(teacher);
                }
            }
        } else {
            for (JSONObject teacher : mStore.where("users", "collegeid", Store.text(user, "collegeid"))) {
                if (teacher != user && "2".equals(teacher.getString("identity"))
                        && Store.text(user, "universityid").equals(teacher.getString("universityid"))) {
                    list.add(teacher);
                }
            }
        }
        return list;
    }

    private String getApprover(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject teacher : approversOf(user)) {
            JSONObject item = new JSONObject(true);
            item.put("uuid", Store.text(teacher, "uuid"));
            item.put("realname", Store.text(teacher, "realname"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 提交申请：leaveid（申请人）、typeid、starttime、endtime、reason、approvalid（审批老师）、imgs（逗号分隔的图片地址）
     */
    private String addApprovalInfo(Request request) {
        JSONObject user = mStore.user(request.get("leaveid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject type = mStore.find("types", "id", request.get("typeid"));
        if (type == null || !"1".equals(type.getString("pid"))) {
            return Reply.fail("请选择请假类型");
        }
        long start = Store.parseLong(request.get("starttime"), -1);
        long end = Store.parseLong(request.get("endtime"), -1);
        if (start < 0 || end <= start) {
            return Reply.fail("结束时间须晚于开始时间");
        }
        if (request.get("reason").trim().isEmpty()) {
            return Reply.fail("请填写请假原因");
        }
        JSONObject approver = mStore.user(request.get("approvalid"));
        if (approver == null || !approversOf(user).contains(approver)) {
            return Reply.fail("请选择审批人");
        }
        JSONObject approval = new JSONObject(true);
        approval.put("uuid", Store.newId());
        approval.put("leaveid", Store.text(user, "uuid"));
        approval.put("typeid", Store.text(type, "id"));
        approval.put("starttime", String.valueOf(start));
        approval.put("endtime", String.valueOf(end));
        approval.put("reason", request.get("reason").trim());
        approval.put("imgs", request.get("imgs"));
        approval.put("approvalid", Store.text(approver, "uuid"));
        approval.put("status", PENDING);
        approval.put("approvaltime", "");
        approval.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("approvals", approval);
        return Reply.ok("提交成功", new JSONObject());
    }

    /**
     * 我的申请（useruuid，分页），新的在前
     */
    private String getStudentApprovalInfo(Request request) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> approvals = mStore.where("approvals", "leaveid", request.get("useruuid"));
        for (int i = approvals.size() - 1; i >= 0; i--) {
            list.add(listBean(approvals.get(i)));
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    /**
     * 交给这位老师（uuid）审批的、某班（classifyid）学生的申请（分页），新的在前
     */
    private String getApprovalByUuid(Request request) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> approvals = mStore.where("approvals", "approvalid", request.get("uuid"));
        for (int i = approvals.size() - 1; i >= 0; i--) {
            JSONObject applicant = mStore.user(Store.text(approvals.get(i), "leaveid"));
            if (request.get("classifyid").isEmpty() || request.get("classifyid").equals(Store.text(applicant, "classifyid"))) {
                list.add(listBean(approvals.get(i)));
            }
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    private JSONObject listBean(JSONObject approval) {
        JSONObject item = new JSONObject(true);
        item.put("uuid", Store.text(approval, "uuid"));
        item.put("realname", Store.text(mStore.user(Store.text(approval, "leaveid")), "realname"));
        item.put("typename", mStore.nameOf("types", Store.text(approval, "typeid")));
        item.put("starttime", Store.text(approval, "starttime"));
        item.put("endtime", Store.text(approval, "endtime"));
        item.put("status", Store.text(approval, "status"));
        return item;
    }

    /**
     * 申请详情（approvaluuid）；cnt 为申请人的申请次数
     */
    private String getApprovalDetail(Request request) {
        JSONObject approval = mStore.find("approvals", "uuid", request.get("approvaluuid"));
        if (approval == null) {
            return Reply.fail("申请不存在");
        }
        JSONObject applicant = mStore.user(Store.text(approval, "leaveid"));
        JSONObject item = new JSONObject(true);
        item.put("uuid", Store.text(approval, "uuid"));
        item.put("leavename", Store.text(applicant, "realname"));
        item.put("collegename", Store.text(applicant, "collegename"));
        item.put("classifyname", Store.text(applicant, "classname"));
        item.put("typename", mStore.nameOf("types", Store.text(approval, "typeid")));
        item.put("starttime", Store.text(approval, "starttime"));
        item.put("endtime", Store.text(approval, "endtime"));
        item.put("reason", Store.text(approval, "reason"));
        item.put("imgurl", Store.text(approval, "imgs"));
        item.put("imgurls", Store.text(approval, "imgs"));
        item.put("approvalname", Store.text(mStore.user(Store.text(approval, "approvalid")), "realname"));
        item.put("approvaltime", Store.text(approval, "approvaltime"));
        item.put("status", Store.text(approval, "status"));
        item.put("cnt", String.valueOf(mStore.where("approvals", "leaveid", Store.text(applicant, "uuid")).size()));
        return Reply.ok("获取成功", item);
    }

    /**
     * 审批：approvaluuid、status（1004 通过 / 1005 驳回）、tecname；只能审批待审批的申请
     */
    private String approval(Request request) {
        JSONObject approval = mStore.find("approvals", "uuid", request.get("approvaluuid"));
        if (approval == null) {
            return Reply.fail("申请不存在");
        }
        String status = request.get("status");
        if (!PASSED.equals(status) && !REJECTED.equals(status)) {
            return Reply.fail("审批结果不正确");
        }
        if (!PENDING.equals(approval.getString("status"))) {
            return Reply.fail(Reply.EXISTS, "该申请已审批");
        }
        approval.put("status", status);
        approval.put("approvaltime", String.valueOf(System.currentTimeMillis()));
        approval.put("tecname", request.get("tecname"));
        return Reply.ok("审批完成", new JSONObject());
    }
}
