package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通知：部门列表、老师发布通知（发给部门或班级）、按收件人取消息
 */
class MessageHandler {

    private final Store mStore;

    MessageHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/department/getDepartmentList", this::getDepartmentList);
        routes.put("/app/message/releaseMessage", this::releaseMessage);
        routes.put("/app/message/getMessageListByReceiver", this::getMessageListByReceiver);
    }

    /**
     * 用户所在学校的部门（即各学院）
     */
    private String getDepartmentList(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject college : mStore.where("colleges", "univerid", Store.text(user, "universityid"))) {
            JSONObject item = new JSONObject(true);
            item.put("id", Store.text(college, "id"));
            item.put("name", Store.text(college, "name"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 发布通知：createuseruuid、title（≤20）、content（≤200），发给 departmentIds 的全体人员或 classIds 的全体学生
     */
    private String releaseMessage(Request request) {
        JSONObject creator = mStore.user(request.get("createuseruuid"));
        if (creator == null) {
            return Reply.fail("用户不存在");
        }
        if (!"2".equals(creator.getString("identity"))) {
            return Reply.fail("只有老师可以发布通知");
        }
        String title = request.get("title").trim();
        String content = request.get("content").trim();
        if (title.isEmpty() || title.length() > 20) {
            return Reply.fail("标题须为1到20个字");
        }
        if (content.isEmpty() || content.length() > 200) {
            return Reply.fail("内容须为1到200个字");
        }
        List<JSONObject> receivers = new ArrayList<>();
        if (!request.get("departmentIds").isEmpty()) {
            for (String id : request.get("departmentIds").split(",")) {
                for (JSONObject user : mStore.where("users", "collegeid", id.trim())) {
                    if (Store.text(creator, "universityid").equals(user.getString("universityid"))) {
                        receivers.add(user);
                    }
                }
            }
        } else if (!request.get("classIds").isEmpty()) {
            for (String id : request.get("classIds").split(",")) {
                receivers.addAll(Attendance.students(mStore, id.trim()));
            }
        } else {
            return Reply.fail("请选择通知的部门或班级");
        }
        JSONObject message = Messages.create(mStore, creator, title, content, 1, "通知", System.currentTimeMillis());
        for (JSONObject receiver : receivers) {
            Messages.deliver(mStore, message, Store.text(receiver, "uuid"));
        }
        return Reply.ok("发布成功", new JSONObject());
    }

    /**
     * 发给此人的消息，以及他自己发布的通知，新的在前；按 page、num 分页
     */
    private String getMessageListByReceiver(Request request) {
        String receiveruuid = request.get("receiveruuid");
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> messages = mStore.table("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject message = messages.get(i);
            boolean mine = receiveruuid.equals(message.getString("createuseruuid"));
            for (JSONObject receipt : mStore.where("receipts", "messageuuid", message.getString("uuid"))) {
                mine = mine || receiveruuid.equals(receipt.getString("receiveruuid"));
            }
            if (mine) {
                list.add(message);
            }
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }
}
