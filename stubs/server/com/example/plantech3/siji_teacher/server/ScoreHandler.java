package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 成绩：录入（保存 1000 / 提交 1001）、发布成绩消息、按课程或按学生查看
 */
class ScoreHandler {

    private static final String SAVED = "1000";
    private static final String SUBMITTED = "1001";

    private final Store mStore;

    ScoreHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/score/getNameAndScoreBySubjectid", this::getNameAndScoreBySubjectid);
        routes.put("/app/score/addScore", this::addScore);
        routes.put("/app/score/sendScoreMessage", this::sendScoreMessage);
        routes.put("/app/score/getSubjectScoreBySubjectInfo", this::getSubjectScoreBySubjectInfo);
        routes.put("/app/score/getSubjectScoreByUserInfo", this::getSubjectScoreByUserInfo);
    }

    private JSONObject scoreOf(String useruuid, String subjectid) {
        for (JSONObject score : mStore.where("scores", "subjectid", subjectid)) {
            if (useruuid.equals(score.getString("useruuid"))) {
                return score;
            }
        }
        return null;
    }

    /**
     * 录入表：课程所在班的学生，score 没有时为 "0"，status 只在录过时给出
     */
    private String getNameAndScoreBySubjectid(Request request) {
        JSONObject subject = mStore.find("subjects", "id", request.get("subjectid"));
        JSONArray list = new JSONArray();
        if (subject == null) {
            return Reply.fail("课程不存在");
        }
        for (JSONObject student : Attendance.students(mStore, Store.text(subject, "classifyid"))) {
            list.add(studentScore(student, subject));
        }
        return Reply.ok("获取成功", list);
    }

    private JSONObject studentScore(JSONObject student, JSONObject subject) {
        JSONObject score = scoreOf(Store.text(student, "uuid"), Store.text(subject, "id"));
        JSONObject item = new JSONObject(true);
        item.put("uuid", Store.text(student, "uuid"));
        item.put("realname", Store.text(student, "realname"));
        item.put("subjectid", Store.text(subject, "id"));
        item.put("name", Store.text(subject, "name"));
        item.put("score", score == null ? "0" : Store.text(score, "score"));
        if (score != null) {
            item.put("status", Store.text(score, "status"));
        }
        return item;
    }

    /**
     * 保存或提交成绩：studentuuid 与 score 是一一对应的逗号分隔串（分数 0 到 100，最多一位小数，同键盘）；提交后不能再改
     */
    private String addScore(Request request) {
        JSONObject subject = mStore.find("subjects", "id", request.get("subjectid"));
        if (subject == null) {
            return Reply.fail("课程不存在");
        }
        if (!request.get("teacheruuid").equals(Store.text(subject, "teacheruuid"))) {
            return Reply.fail("这不是您的课程");
        }
        String status = request.get("status");
        if (!SAVED.equals(status) && !SUBMITTED.equals(status)) {
            return Reply.fail("状态不正确");
        }
        String[] uuids = request.get("studentuuid").split(",", -1);
        String[] scores = request.get("score").split(",", -1);
        if (request.get("studentuuid").isEmpty() || uuids.length != scores.length) {
            return Reply.fail("学生与成绩不对应");
        }
        for (int i = 0; i < uuids.length; i++) {
            JSONObject student = mStore.user(uuids[i]);
            if (student == null || !Store.text(subject, "classifyid").equals(Store.text(student, "classifyid"))) {
                return Reply.fail("学生不在该班级");
            }
            double value = scoreValue(scores[i]);
            if (value < 0 || value > 100 || !scores[i].trim().matches("\\d+(\\.\\d)?")) {
                return Reply.fail(Store.text(student, "realname") + "的成绩应为0到100、最多一位小数");
            }
            JSONObject score = scoreOf(uuids[i], Store.text(subject, "id"));
            if (score != null && SUBMITTED.equals(score.getString("status"))) {
                return Reply.fail("成绩已提交，不能修改");
            }
        }
        for (int i = 0; i < uuids.length; i++) {
            JSONObject score = scoreOf(uuids[i], Store.text(subject, "id"));
            if (score == null) {
                score = new JSONObject(true);
                score.put("uuid", Store.newId());
                score.put("useruuid", uuids[i]);
                score.put("subjectid", Store.text(subject, "id"));
                mStore.insert("scores", score);
            }
            score.put("score", scores[i].trim());
            score.put("status", status);
            score.put("teacheruuid", request.get("teacheruuid"));
            score.put("updatetime", String.valueOf(System.currentTimeMillis()));
        }
        return Reply.ok(SUBMITTED.equals(status) ? "成绩已提交" : "成绩已保存", new JSONObject());
    }

    /**
     * 把成绩作为消息发给学生（GET：studentuuid、score、teachername、subjectname）
     */
    private String sendScoreMessage(Request request) {
        String[] uuids = request.get("studentuuid").split(",", -1);
        String[] scores = request.get("score").split(",", -1);
        if (request.get("studentuuid").isEmpty() || uuids.length != scores.length) {
            return Reply.fail("学生与成绩不对应");
        }
        for (String uuid : uuids) {
            if (mStore.user(uuid) == null) {
                return Reply.fail("学生不存在");
            }
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < uuids.length; i++) {
            JSONObject message = Messages.create(mStore, null, "成绩通知",
                    "《" + request.get("subjectname") + "》成绩：" + scores[i] + "分", 2, "成绩通知", now);
            message.put("createusername", request.get("teachername"));
            Messages.deliver(mStore, message, uuids[i]);
        }
        return Reply.ok("成绩消息已发送", new JSONObject());
    }

    /**
     * 一门课全班成绩：orderInfo 0 按名单，1 从高到低，2 从低到高
     */
    private String getSubjectScoreBySubjectInfo(Request request) {
        JSONObject subject = mStore.find("subjects", "id", request.get("subjectid"));
        if (subject == null) {
            return Reply.fail("课程不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject student : Attendance.students(mStore, Store.text(subject, "classifyid"))) {
            list.add(studentScore(student, subject));
        }
        final String order = request.get("orderInfo");
        if ("1".equals(order) || "2".equals(order)) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = Double.compare(scoreValue(a.getString("score")), scoreValue(b.getString("score")));
                    return "1".equals(order) ? -c : c;
                }
            });
        }
        return Reply.ok("获取成功", list);
    }

    private static double scoreValue(String score) {
        try {
            return Double.parseDouble(score.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * 学生某学期已提交的各科成绩：subjectname、score
     */
    private String getSubjectScoreByUserInfo(Request request) {
        JSONObject student = mStore.user(request.get("useruuid"));
        if (student == null) {
            return Reply.fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject subject : Attendance.subjectsOfClass(mStore, Store.text(student, "classifyid"), request.get("schoolyear"), request.get("term"))) {
            JSONObject score = scoreOf(Store.text(student, "uuid"), Store.text(subject, "id"));
            if (score != null && SUBMITTED.equals(score.getString("status"))) {
                JSONObject item = new JSONObject(true);
                item.put("subjectid", Store.text(subject, "id"));
                item.put("subjectname", Store.text(subject, "name"));
                item.put("score", Store.text(score, "score"));
                list.add(item);
            }
        }
        return Reply.ok("获取成功", list);
    }
}
