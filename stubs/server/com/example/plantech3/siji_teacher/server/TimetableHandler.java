package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Map;

/**
 * 老师课表：月历上有课的日子、某天的课、可调到的节次、调课、点名；学生签到，以及某节课的签到名单
 */
class TimetableHandler {

    /** 点名、签到须在教室多少米以内 */
    private static final double ROLL_CALL_RANGE = 15;

    private final Store mStore;

    TimetableHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/subject/getSubjectByTeacheruuid", this::getSubjectByTeacheruuid);
        routes.put("/app/subject/getTodaySubjectByTeacheruuid", this::getTodaySubjectByTeacheruuid);
        routes.put("/app/timeslot/getTimeslot", this::getTimeslot);
        routes.put("/app/changeCursor/addChangeCursorInfo", this::addChangeCursorInfo);
        routes.put("/app/rollcall/addRollCallInfo", this::addRollCallInfo);
        routes.put("/app/sign/addSignInfo", this::addSignInfo);
        routes.put("/app/sign/getStudentSignInfo", this::getStudentSignInfo);
    }

    /**
     * searchdate 所在月份里有课的日子，每天一条（classtime 为那天 0 点）
     */
    private String getSubjectByTeacheruuid(Request request) {
        String teacheruuid = request.get("teacheruuid");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Store.dayStart(Store.parseLong(request.get("searchdate"), System.currentTimeMillis())));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int month = calendar.get(Calendar.MONTH);
        JSONArray list = new JSONArray();
        while (calendar.get(Calendar.MONTH) == month) {
            long day = calendar.getTimeInMillis();
            if (!Lessons.ofTeacher(mStore, teacheruuid, day).isEmpty()) {
                JSONObject item = new JSONObject();
                item.put("classtime", String.valueOf(day));
                list.add(item);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 老师某天的课
     */
    private String getTodaySubjectByTeacheruuid(Request request) {
        long time = Store.parseLong(request.get("searchdate"), System.currentTimeMillis());
        JSONArray list = new JSONArray();
        for (Lessons.Occurrence o : Lessons.ofTeacher(mStore, request.get("teacheruuid"), time)) {
            list.add(lessonBean(o));
        }
        return Reply.ok("获取成功", list);
    }

    private JSONObject lessonBean(Lessons.Occurrence o) {
        JSONObject item = new JSONObject(true);
        item.put("classtime", String.valueOf(o.day));
        item.put("starttime", String.valueOf(o.start));
        item.put("endtime", String.valueOf(o.end));
        item.put("classifyid", Store.text(o.subject, "classifyid"));
        item.put("classifyname", mStore.nameOf("classifies", Store.text(o.subject, "classifyid")));
        item.put("syllabusid", Store.text(o.subject, "id"));
        item.put("syllabusclassid", Store.text(o.lesson, "id"));
        item.put("name", Store.text(o.subject, "name"));
        item.put("buildname", o.buildname);
        item.put("classroom", o.classroom);
        item.put("ischange", o.ischange);
        item.put("ishas", "1");
        item.put("lati", Store.text(o.lesson, "lati"));
        item.put("lon", Store.text(o.lesson, "lon"));
        return item;
    }

    /**
     * 某天各节次，ishas "1" 表示老师或该班那时已有课，"0" 为空闲
     */
    private String getTimeslot(Request request) {
        long day = Store.dayStart(Store.parseLong(request.get("searchdate"), System.currentTimeMillis()));
        JSONArray list = new JSONArray();
        for (JSONObject slot : mStore.table("timeslots")) {
            long start = day + Lessons.clock(Store.text(slot, "starttime"));
            long end = day + Lessons.clock(Store.text(slot, "endtime"));
            JSONObject item = new JSONObject(true);
            item.put("classtime", String.valueOf(day));
            item.put("name", Store.text(slot, "name"));
            item.put("starttime", String.valueOf(start));
            item.put("endtime", String.valueOf(end));
            item.put("ishas", isBusy(request.get("teacheruuid"), request.get("classifyid"), start, end) ? "1" : "0");
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 老师或班级在 start~end 是否已有课（调走的课不算）
     */
    private boolean isBusy(String teacheruuid, String classifyid, long start, long end) {
        for (Lessons.Occurrence o : Lessons.on(mStore, start)) {
            boolean mine = teacheruuid.equals(Store.text(o.subject, "teacheruuid"))
                    || classifyid.equals(Store.text(o.subject, "classifyid"));
            if (mine && !"2".equals(o.ischange) && o.start < end && start < o.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调课：把这门课的一节（优先 cursortime 那天还没开始的一节，否则往后最近的一节）调到 starttime~endtime
     */
    private String addChangeCursorInfo(Request request) {
        JSONObject subject = mStore.find("subjects", "id", request.get("syllabusid"));
        if (subject == null) {
            return Reply.fail("课程不存在");
        }
        long start = Store.parseLong(request.get("starttime"), -1);
        long end = Store.parseLong(request.get("endtime"), -1);
        long now = System.currentTimeMillis();
        if (start < 0 || end <= start) {
            return Reply.fail("请选择调课时间");
        }
        if (start <= now) {
            return Reply.fail("不能调到已经过去的时间");
        }
        String teacheruuid = Store.text(subject, "teacheruuid");
        if (isBusy(teacheruuid, Store.text(subject, "classifyid"), start, end)) {
            return Reply.fail("该时间段已有课程");
        }
        Lessons.Occurrence from = nextOccurrence(subject, Store.parseLong(request.get("cursortime"), now), now);
        if (from == null) {
            return Reply.fail("没有可调的课程");
        }
        JSONObject change = new JSONObject(true);
        change.put("uuid", Store.newId());
        change.put("syllabusid", Store.text(subject, "id"));
        change.put("syllabusclassid", Store.text(from.lesson, "id"));
        change.put("fromdate", String.valueOf(from.day));
        change.put("todate", String.valueOf(Store.dayStart(start)));
        change.put("starttime", String.valueOf(start));
        change.put("endtime", String.valueOf(end));
        change.put("buildname", request.has("buildname") ? request.get("buildname") : from.buildname);
        change.put("classroom", request.has("classroom") ? request.get("classroom") : from.classroom);
        change.put("teachername", request.get("teachername"));
        change.put("createtime", String.valueOf(now));
        mStore.insert("changes", change);
        return Reply.ok("调课成功", new JSONObject());
    }

    private Lessons.Occurrence nextOccurrence(JSONObject subject, long cursortime, long now) {
        Lessons.Occurrence found = notStarted(subject, cursortime, now);
        long day = Store.dayStart(now);
        // 往后找四周
        for (int i = 0; found == null && i < 28; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(day);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            found = notStarted(subject, calendar.getTimeInMillis(), now);
        }
        return found;
    }

    private Lessons.Occurrence notStarted(JSONObject subject, long time, long now) {
        for (Lessons.Occurrence o : Lessons.on(mStore, time)) {
            if (o.subject == subject && "0".equals(o.ischange) && o.start > now) {
                return o;
            }
        }
        return null;
    }

    /**
     * 老师点名：须是这位老师今天的这节课，人在教室范围内，同一节课只点一次。点名后学生可以签到
     */
    private String addRollCallInfo(Request request) {
        Lessons.Occurrence o = today(request.get("syllabusac"));
        if (o == null || !Store.text(o.subject, "id").equals(request.get("syllabusid"))) {
            return Reply.fail("今天没有这节课");
        }
        if (!request.get("teacheruuid").equals(Store.text(o.subject, "teacheruuid"))) {
            return Reply.fail("这不是您的课程");
        }
        if (!near(request.get("lati"), request.get("lon"), Store.text(o.lesson, "lati"), Store.text(o.lesson, "lon"))) {
            return Reply.fail("不在教室范围中");
        }
        if (rollCallOf(o) != null) {
            return Reply.fail(Reply.EXISTS, "本节课已点名");
        }
        JSONObject rollcall = new JSONObject(true);
        rollcall.put("uuid", Store.newId());
        rollcall.put("syllabusid", Store.text(o.subject, "id"));
        rollcall.put("syllabusclassid", Store.text(o.lesson, "id"));
        rollcall.put("teacheruuid", request.get("teacheruuid"));
        rollcall.put("day", String.valueOf(o.day));
        rollcall.put("starttime", String.valueOf(o.start));
        rollcall.put("endtime", String.valueOf(o.end));
        rollcall.put("lati", request.get("lati"));
        rollcall.put("lon", request.get("lon"));
        rollcall.put("height", request.get("height"));
        rollcall.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("rollcalls", rollcall);
        return Reply.ok("已点名", new JSONObject());
    }

    /**
     * 学生签到：useruuid、syllabusid、syllabusac（那节课的 syllabusclassid）、lati、lon。
     * 须是本班今天已点过名的课，人在老师点名位置的范围内
     */
    private String addSignInfo(Request request) {
        JSONObject student = mStore.user(request.get("useruuid"));
        if (student == null) {
            return Reply.fail("用户不存在");
        }
        Lessons.Occurrence o = today(request.get("syllabusac"));
        if (o == null || !Store.text(o.subject, "id").equals(request.get("syllabusid"))
                || !Store.text(student, "classifyid").equals(Store.text(o.subject, "classifyid"))) {
            return Reply.fail("今天没有这节课");
        }
        JSONObject rollcall = rollCallOf(o);
        if (rollcall == null) {
            return Reply.fail("老师还未点名");
        }
        if (!near(request.get("lati"), request.get("lon"), Store.text(rollcall, "lati"), Store.text(rollcall, "lon"))) {
            return Reply.fail("不在教室范围中");
        }
        if (Attendance.signOf(mStore, student, rollcall) != null) {
            return Reply.fail(Reply.EXISTS, "您已签到");
        }
        JSONObject sign = new JSONObject(true);
        sign.put("uuid", Store.newId());
        sign.put("useruuid", Store.text(student, "uuid"));
        sign.put("rollcalluuid", Store.text(rollcall, "uuid"));
        sign.put("time", String.valueOf(System.currentTimeMillis()));
        mStore.insert("signs", sign);
        return Reply.ok("签到成功", new JSONObject());
    }

    /**
     * 某节课（syllabusclassid + searchdate 那天）已签到（status "1"）或未签到（"0"）的学生
     */
    private String getStudentSignInfo(Request request) {
        long day = Store.dayStart(Store.parseLong(request.get("searchdate"), System.currentTimeMillis()));
        JSONObject lesson = mStore.find("lessons", "id", request.get("syllabusclassid"));
        JSONObject subject = mStore.find("subjects", "id", request.get("syllabusid"));
        JSONArray list = new JSONArray();
        if (lesson == null || subject == null) {
            return Reply.ok("获取成功", list);
        }
        JSONObject rollcall = null;
        for (JSONObject row : mStore.where("rollcalls", "syllabusclassid", Store.text(lesson, "id"))) {
            if (String.valueOf(day).equals(row.getString("day"))) {
                rollcall = row;
            }
        }
        boolean wantSigned = "1".equals(request.get("status"));
        for (JSONObject student : Attendance.students(mStore, Store.text(subject, "classifyid"))) {
            JSONObject sign = rollcall == null ? null : Attendance.signOf(mStore, student, rollcall);
            if ((sign != null) == wantSigned) {
                JSONObject item = new JSONObject(true);
                item.put("realname", Store.text(student, "realname"));
                item.put("collegename", Store.text(student, "collegename"));
                item.put("collsystemname", mStore.nameOf("collsystems", Store.text(student, "collsystemid")));
                item.put("classifyname", Store.text(student, "classname"));
                item.put("time", Store.text(sign, "time"));
                list.add(item);
            }
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 今天的某节课（调走的不算），没有时为 null
     */
    private Lessons.Occurrence today(String syllabusclassid) {
        for (Lessons.Occurrence o : Lessons.on(mStore, System.currentTimeMillis())) {
            if (syllabusclassid.equals(Store.text(o.lesson, "id")) && !"2".equals(o.ischange)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject rollCallOf(Lessons.Occurrence o) {
        for (JSONObject rollcall : mStore.where("rollcalls", "syllabusclassid", Store.text(o.lesson, "id"))) {
            if (String.valueOf(o.day).equals(rollcall.getString("day"))) {
                return rollcall;
            }
        }
        return null;
    }

    private static boolean near(String lati, String lon, String toLati, String toLon) {
        try {
            return Lessons.distance(Double.parseDouble(lati), Double.parseDouble(lon),
                    Double.parseDouble(toLati), Double.parseDouble(toLon)) <= ROLL_CALL_RANGE;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
