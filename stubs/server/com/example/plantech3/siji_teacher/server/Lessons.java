package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 课表：每周固定的上课安排（lessons：星期几、第几节、教室）加上调课记录（changes），算出某一天实际的课
 */
class Lessons {

    /**
     * 某天的一节课
     */
    static class Occurrence {
        JSONObject lesson;
        JSONObject subject;
        long day;
        long start;
        long end;
        String buildname;
        String classroom;
        /** "2" 这节课已调走，"1" 调来的课，"0" 照常 */
        String ischange;
    }

    private Lessons() {
    }

    /**
     * 某天（任一时刻）的全部课，按开始时间排序
     */
    static List<Occurrence> on(Store store, long time) {
        long day = Store.dayStart(time);
        String weekday = String.valueOf(weekday(day));
        List<Occurrence> list = new ArrayList<>();
        for (JSONObject lesson : store.where("lessons", "weekday", weekday)) {
            JSONObject slot = store.find("timeslots", "id", Store.text(lesson, "slot"));
            Occurrence o = new Occurrence();
            o.lesson = lesson;
            o.subject = store.find("subjects", "id", Store.text(lesson, "syllabusid"));
            o.day = day;
            o.start = day + clock(Store.text(slot, "starttime"));
            o.end = day + clock(Store.text(slot, "endtime"));
            o.buildname = Store.text(lesson, "buildname");
            o.classroom = Store.text(lesson, "classroom");
            o.ischange = movedAway(store, Store.text(lesson, "id"), day) ? "2" : "0";
            list.add(o);
        }
        for (JSONObject change : store.where("changes", "todate", String.valueOf(day))) {
            JSONObject lesson = store.find("lessons", "id", Store.text(change, "syllabusclassid"));
            Occurrence o = new Occurrence();
            o.lesson = lesson;
            o.subject = store.find("subjects", "id", Store.text(lesson, "syllabusid"));
            o.day = day;
            o.start = Store.parseLong(Store.text(change, "starttime"), day);
            o.end = Store.parseLong(Store.text(change, "endtime"), day);
            o.buildname = Store.text(change, "buildname");
            o.classroom = Store.text(change, "classroom");
            o.ischange = "1";
            list.add(o);
        }
        Collections.sort(list, new Comparator<Occurrence>() {
            @Override
            public int compare(Occurrence a, Occurrence b) {
                return Long.compare(a.start, b.start);
            }
        });
        return list;
    }

    /**
     * 某天某老师的课
     */
    static List<Occurrence> ofTeacher(Store store, String teacheruuid, long time) {
        List<Occurrence> list = new ArrayList<>();
        for (Occurrence o : on(store, time)) {
            if (teacheruuid.equals(Store.text(o.subject, "teacheruuid"))) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * 某天某班级的课
     */
    static List<Occurrence> ofClass(Store store, String classifyid, long time) {
        List<Occurrence> list = new ArrayList<>();
        for (Occurrence o : on(store, time)) {
            if (classifyid.equals(Store.text(o.subject, "classifyid"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static boolean movedAway(Store store, String lessonId, long day) {
        for (JSONObject change : store.where("changes", "syllabusclassid", lessonId)) {
            if (String.valueOf(day).equals(change.getString("fromdate"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 1 星期一 … 7 星期日
     */
    static int weekday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return w == 0 ? 7 : w;
    }

    /**
     * "08:00" 距 0 点的毫秒数
     */
    static long clock(String hhmm) {
        String[] parts = hhmm.split(":");
        if (parts.length != 2) {
            return 0;
        }
        return (Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 * 1000;
    }

    /**
     * 两点间的地面距离（米）
     */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
