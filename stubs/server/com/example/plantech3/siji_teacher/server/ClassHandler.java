package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 老师的班级与出勤：班级列表、学年学期、班级的课和学生、各人缺勤统计、某学生未签到的课
 */
class ClassHandler {

    private final Store mStore;

    ClassHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/classify/getClassifyByTeacherUuid", this::getClassifyByTeacherUuid);
        routes.put("/app/subject/getClassifyInfoByTeacherUuid", this::getClassifyInfoByTeacherUuid);
        routes.put("/app/subject/getClassifyAndSubjectByTeacherUuid", this::getClassifyAndSubjectByTeacherUuid);
        routes.put("/app/schoolYear/getSchoolYears", this::getSchoolYears);
        routes.put("/app/subject/getSubjectByClassify", this::getSubjectByClassify);
        routes.put("/app/user/getClassifyUserByClassifyInfo", this::getClassifyUserByClassifyInfo);
        routes.put("/app/sign/getUserSignInfo", this::getUserSignInfo);
        routes.put("/app/sign/getSignBySubjectInfo", this::getSignBySubjectInfo);
        routes.put("/app/sign/getSignByUserAndSubjectOrClassifyInfo", this::getSignByUserAndSubjectOrClassifyInfo);
        routes.put("/app/sign/getSignByUserInfo", this::getSignByUserInfo);
    }

    /**
     * 老师教的班级（uuid，分页 page、num）：班名、所教课程、人数
     */
    private String getClassifyByTeacherUuid(Request request) {
        String teacheruuid = request.get("uuid");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject classify : Attendance.classesOfTeacher(mStore, teacheruuid)) {
            String classifyid = Store.text(classify, "id");
            StringBuilder subjectname = new StringBuilder();
            for (JSONObject subject : mStore.where("subjects", "classifyid", classifyid)) {
                if (teacheruuid.equals(subject.getString("teacheruuid")) && subjectname.indexOf(Store.text(subject, "name")) < 0) {
                    subjectname.append(subjectname.length() == 0 ? "" : "、").append(Store.text(subject, "name"));
                }
            }
            JSONObject item = new JSONObject(true);
            item.put("classifyid", classifyid);
            item.put("id", classifyid);
            item.put("name", Store.text(classify, "name"));
            item.put("subjectname", subjectname.toString());
            item.put("students", String.valueOf(Attendance.students(mStore, classifyid).size()));
            list.add(item);
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    /**
     * 老师教的班级（teacheruuid）：id、name
     */
    private String getClassifyInfoByTeacherUuid(Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject classify : Attendance.classesOfTeacher(mStore, request.get("teacheruuid"))) {
            JSONObject item = new JSONObject(true);
            item.put("id", Store.text(classify, "id"));
            item.put("name", Store.text(classify, "name"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 老师本学期教的每个班的每门课（teacheruuid），供录入成绩
     */
    private String getClassifyAndSubjectByTeacherUuid(Request request) {
        String teacheruuid = request.get("teacheruuid");
        List<JSONObject> terms = termsOf(mStore.user(teacheruuid));
        String schoolyear = terms.isEmpty() ? "" : Store.text(terms.get(0), "schoolyear");
        String term = terms.isEmpty() ? "" : Store.text(terms.get(0), "term");
        JSONArray list = new JSONArray();
        for (JSONObject subject : Attendance.subjectsOfTeacher(mStore, teacheruuid, schoolyear, term)) {
            String classifyid = Store.text(subject, "classifyid");
            JSONObject item = new JSONObject(true);
            item.put("classifyid", classifyid);
            item.put("name", mStore.nameOf("classifies", classifyid));
            item.put("subjectid", Store.text(subject, "id"));
            item.put("subjectname", Store.text(subject, "name"));
            item.put("students", String.valueOf(Attendance.students(mStore, classifyid).size()));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 用户可查的学年学期（入学/入职那年起，新的在前；第一项为默认）
     */
    private String getSchoolYears(Request request) {
        JSONObject user = mStore.user(request.get("uuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : termsOf(user)) {
            JSONObject item = new JSONObject(true);
            item.put("schoolyear", Store.text(row, "schoolyear"));
            item.put("term", Store.text(row, "term"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    private List<JSONObject> termsOf(JSONObject user) {
        String since = Store.text(user, "schoolyear");
        since = since.length() >= 4 ? since.substring(0, 4) : "";
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : mStore.table("schoolyears")) {
            // 学年 "2025-2026" 与年份 "2023" 同为 4 位数字开头，可按字符串比较
            if (since.isEmpty() || Store.text(row, "schoolyear").compareTo(since) >= 0) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * 班级某学期的课：subjectid、name
     */
    private String getSubjectByClassify(Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject subject : Attendance.subjectsOfClass(mStore, request.get("classifyid"), request.get("schoolyear"), request.get("term"))) {
            list.add(subjectBean(subject));
        }
        return Reply.ok("获取成功", list);
    }

    private JSONObject subjectBean(JSONObject subject) {
        JSONObject item = new JSONObject(true);
        item.put("subjectid", Store.text(subject, "id"));
        item.put("name", Store.text(subject, "name"));
        item.put("teachername", Store.text(mStore.user(Store.text(subject, "teacheruuid")), "realname"));
        return item;
    }

    /**
     * 班级成员
     */
    private String getClassifyUserByClassifyInfo(Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject student : Attendance.students(mStore, request.get("classifyid"))) {
            JSONObject item = new JSONObject(true);
            item.put("uuid", Store.text(student, "uuid"));
            item.put("realname", Store.text(student, "realname"));
            item.put("name", Store.text(student, "realname"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 班级各学生的出勤：lessonperiod 该班点过名的节数，signcnt 签到节数
     */
    private String getUserSignInfo(Request request) {
        List<JSONObject> subjects = Attendance.subjectsOfClass(mStore, request.get("classifyid"), "", "");
        JSONArray list = new JSONArray();
        for (JSONObject student : Attendance.students(mStore, request.get("classifyid"))) {
            list.add(signBean(student, subjects));
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 一门课各学生的出勤（subjectid、schoolyear、term）
     */
    private String getSignBySubjectInfo(Request request) {
        JSONObject subject = mStore.find("subjects", "id", request.get("subjectid"));
        JSONArray list = new JSONArray();
        if (subject == null || !matchesTerm(subject, request)) {
            return Reply.ok("获取成功", list);
        }
        List<JSONObject> subjects = new ArrayList<>();
        subjects.add(subject);
        for (JSONObject student : Attendance.students(mStore, Store.text(subject, "classifyid"))) {
            list.add(signBean(student, subjects));
        }
        return Reply.ok("获取成功", list);
    }

    private JSONObject signBean(JSONObject student, List<JSONObject> subjects) {
        int lessons = 0;
        int signs = 0;
        for (JSONObject subject : subjects) {
            lessons += Attendance.rollCalls(mStore, subject).size();
            signs += Attendance.signCount(mStore, student, subject);
        }
        JSONObject item = new JSONObject(true);
        item.put("uuid", Store.text(student, "uuid"));
        item.put("realname", Store.text(student, "realname"));
        item.put("lessonperiod", String.valueOf(lessons));
        item.put("signcnt", String.valueOf(signs));
        item.put("cnt", String.valueOf(signs));
        return item;
    }

    private static boolean matchesTerm(JSONObject subject, Request request) {
        return request.get("schoolyear").isEmpty()
                || (request.get("schoolyear").equals(subject.getString("schoolyear")) && request.get("term").equals(subject.getString("term")));
    }

    /**
     * 某学生没签到的课（点过名而他没签到的各节）：一门课（subjectid），或班级某学期的全部课（classifyid）
     */
    private String getSignByUserAndSubjectOrClassifyInfo(Request request) {
        JSONObject student = mStore.user(request.get("studentuuid"));
        List<JSONObject> subjects = new ArrayList<>();
        JSONObject one = mStore.find("subjects", "id", request.get("subjectid"));
        if (one != null) {
            subjects.add(one);
        } else {
            subjects = Attendance.subjectsOfClass(mStore, request.get("classifyid"), request.get("schoolyear"), request.get("term"));
        }
        JSONArray list = new JSONArray();
        if (student == null) {
            return Reply.ok("获取成功", list);
        }
        for (JSONObject subject : subjects) {
            for (JSONObject rollcall : Attendance.rollCalls(mStore, subject)) {
                if (Attendance.signOf(mStore, student, rollcall) == null) {
                    long day = Store.parseLong(Store.text(rollcall, "day"), 0);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(day);
                    JSONObject item = new JSONObject(true);
                    item.put("name", Store.text(subject, "name"));
                    item.put("classtime", String.valueOf(day));
                    item.put("starttime", Store.text(rollcall, "starttime"));
                    item.put("endtime", Store.text(rollcall, "endtime"));
                    // 1 星期日 … 7 星期六
                    item.put("weekdayinfo", String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
                    list.add(item);
                }
            }
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 学生自己某学期各门课的出勤（useruuid、schoolyear、term）：name、lessonperiod、cnt
     */
    private String getSignByUserInfo(Request request) {
        JSONObject student = mStore.user(request.get("useruuid"));
        if (student == null) {
            return Reply.fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject subject : Attendance.subjectsOfClass(mStore, Store.text(student, "classifyid"), request.get("schoolyear"), request.get("term"))) {
            List<JSONObject> one = new ArrayList<>();
            one.add(subject);
            JSONObject item = signBean(student, one);
            item.put("subjectid", Store.text(subject, "id"));
            item.put("name", Store.text(subject, "name"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }
}
