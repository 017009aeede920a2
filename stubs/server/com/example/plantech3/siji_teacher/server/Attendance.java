package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级、课程与出勤：班级的学生、老师教的课、点过名的课（rollcalls）和学生的签到（signs）
 */
class Attendance {

    private Attendance() {
    }

    /**
     * 班级里的学生
     */
    static List<JSONObject> students(Store store, String classifyid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : store.where("users", "classifyid", classifyid)) {
            if ("1".equals(user.getString("identity"))) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * 老师教的课（可按学年学期筛选，schoolyear 为空时不筛）
     */
    static List<JSONObject> subjectsOfTeacher(Store store, String teacheruuid, String schoolyear, String term) {
        return inTerm(store.where("subjects", "teacheruuid", teacheruuid), schoolyear, term);
    }

    /**
     * 班级的课（可按学年学期筛选，schoolyear 为空时不筛）
     */
    static List<JSONObject> subjectsOfClass(Store store, String classifyid, String schoolyear, String term) {
        return inTerm(store.where("subjects", "classifyid", classifyid), schoolyear, term);
    }

    private static List<JSONObject> inTerm(List<JSONObject> subjects, String schoolyear, String term) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject subject : subjects) {
            if (schoolyear.isEmpty() || (schoolyear.equals(subject.getString("schoolyear")) && term.equals(subject.getString("term")))) {
                list.add(subject);
            }
        }
        return list;
    }

    /**
     * 老师教的班级（按课程出现的先后，不重复）
     */
    static List<JSONObject> classesOfTeacher(Store store, String teacheruuid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject subject : store.where("subjects", "teacheruuid", teacheruuid)) {
            JSONObject classify = store.find("classifies", "id", Store.text(subject, "classifyid"));
            if (classify != null && !list.contains(classify)) {
                list.add(classify);
            }
        }
        return list;
    }

    /**
     * 一门课点过名的各节
     */
    static List<JSONObject> rollCalls(Store store, JSONObject subject) {
        return store.where("rollcalls", "syllabusid", Store.text(subject, "id"));
    }

    static JSONObject signOf(Store store, JSONObject student, JSONObject rollcall) {
        for (JSONObject sign : store.where("signs", "rollcalluuid", Store.text(rollcall, "uuid"))) {
            if (Store.text(student, "uuid").equals(sign.getString("useruuid"))) {
                return sign;
            }
        }
        return null;
    }

    /**
     * 学生在这门课点过名的各节里签到的次数
     */
    static int signCount(Store store, JSONObject student, JSONObject subject) {
        int count = 0;
        for (JSONObject rollcall : rollCalls(store, subject)) {
            if (signOf(store, student, rollcall) != null) {
                count++;
            }
        }
        return count;
    }
}
