package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 学生首页：当天的课和组队活动；组队活动的发起、邀请、同意/拒绝、取消、完成、删除；小目标、随笔、留言板
 */
class HomeHandler {

    /** 组队活动状态：0 未组队，1 已组队，2 已完成 */
    private static final String ALONE = "0";
    private static final String TEAMED = "1";
    private static final String FINISHED = "2";

    /** 小目标状态：1000 未开始，1011 开始，1013 暂停，1012 继续，1014 完成；值为可以转到的状态 */
    private static final Map<String, List<String>> TARGET_NEXT = new HashMap<>();
    private static final List<String> PLAN_TIMES = Arrays.asList("", "1min", "5min", "10min", "30min", "1hour", "2hour");

    static {
        TARGET_NEXT.put("1000", Arrays.asList("1011", "1014"));
        TARGET_NEXT.put("1011", Arrays.asList("1013", "1014"));
        TARGET_NEXT.put("1013", Arrays.asList("1012", "1014"));
        TARGET_NEXT.put("1012", Arrays.asList("1013", "1014"));
        TARGET_NEXT.put("1014", new ArrayList<String>());
    }

    private final Store mStore;

    HomeHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/homepage/student", this::studentHome);
        routes.put("/app/organize/addOrganizeInfo", this::addOrganizeInfo);
        routes.put("/app/organize/invite", this::invite);
        routes.put("/app/organize/accept", this::accept);
        routes.put("/app/organize/cancel", this::cancel);
        routes.put("/app/organize/finish", this::finish);
        routes.put("/app/organize/delete", this::delete);
        routes.put("/app/smalltarget/getSmallTargetInfo", this::getSmallTargetInfo);
        routes.put("/app/smalltarget/addSmallTargetInfo", this::addSmallTargetInfo);
        routes.put("/app/smalltarget/updateSmallTargetInfo", this::updateSmallTargetInfo);
        routes.put("/app/smalltarget/deleteSmallTargetInfo", this::deleteSmallTargetInfo);
        routes.put("/app/essay/getEssayAllInfo", this::getEssayAllInfo);
        routes.put("/app/essay/addEssayInfo", this::addEssayInfo);
        routes.put("/app/essay/deleteEssayInfo", this::deleteEssayInfo);
        routes.put("/app/leavemessage/getLeaveMessageInfo", this::getLeaveMessageInfo);
        routes.put("/app/leavemessage/addLeaveMessage", this::addLeaveMessage);
    }

    /**
     * 学生某天（searchdate）的日程：本班的课（itemtype "1"）和自己的组队活动（itemtype "2"），按开始时间排序
     */
    private String studentHome(Request request) {
        JSONObject student = mStore.user(request.get("uuid"));
        if (student == null) {
            return Reply.fail("用户不存在");
        }
        long day = Store.dayStart(Store.parseLong(request.get("searchdate"), System.currentTimeMillis()));
        List<JSONObject> items = new ArrayList<>();
        for (Lessons.Occurrence o : Lessons.ofClass(mStore, Store.text(student, "classifyid"), day)) {
            if (!"2".equals(o.ischange)) {
                items.add(courseItem(student, o));
            }
        }
        for (JSONObject activity : mStore.where("organizes", "organizeuuid", Store.text(student, "uuid"))) {
            if (Store.dayStart(Store.parseLong(Store.text(activity, "starttime"), 0)) == day) {
                items.add(activityItem(activity));
            }
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Store.parseLong(a.getString("starttime"), 0), Store.parseLong(b.getString("starttime"), 0));
            }
        });
        return Reply.ok("获取成功", items);
    }

    /**
     * 课程卡片：tstatus "1000" 老师已点名、可以签到，"1001" 已签到，"0" 老师还未点名；t 开头的是老师点名的位置
     */
    private JSONObject courseItem(JSONObject student, Lessons.Occurrence o) {
        JSONObject rollcall = null;
        for (JSONObject row : mStore.where("rollcalls", "syllabusclassid", Store.text(o.lesson, "id"))) {
            if (String.valueOf(o.day).equals(row.getString("day"))) {
                rollcall = row;
            }
        }
        String tstatus = "0";
        if (rollcall != null) {
            tstatus = Attendance.signOf(mStore, student, rollcall) == null ? "1000" : "1001";
        }
        JSONObject item = new JSONObject(true);
        item.put("itemtype", "1");
        item.put("uuid", Store.text(o.lesson, "id"));
        item.put("coursename", Store.text(o.subject, "name"));
        item.put("starttime", String.valueOf(o.start));
        item.put("endtime", String.valueOf(o.end));
        item.put("address", o.buildname + o.classroom);
        item.put("syuuid", Store.text(o.subject, "id"));
        item.put("sacuuid", Store.text(o.lesson, "id"));
        item.put("lati", Store.text(o.lesson, "lati"));
        item.put("lon", Store.text(o.lesson, "lon"));
        item.put("tstatus", tstatus);
        item.put("tlati", Store.text(rollcall, "lati"));
        item.put("tlon", Store.text(rollcall, "lon"));
        item.put("theight", Store.text(rollcall, "height"));
        item.put("taddress", o.buildname + o.classroom);
        item.put("tendtime", String.valueOf(o.end));
        item.put("followers", new JSONArray());
        item.put("organizers", new JSONArray());
        item.put("essays", new JSONArray());
        item.put("targets", new JSONArray());
        return item;
    }

    /**
     * 活动卡片：followers 想和我组队的人（待处理的邀请），organizers 同一天可邀请组队的他人活动
     */
    private JSONObject activityItem(JSONObject activity) {
        JSONObject partner = mStore.user(Store.text(activity, "partneruuid"));
        JSONObject item = new JSONObject(true);
        item.put("itemtype", "2");
        item.put("uuid", Store.text(activity, "uuid"));
        item.put("status", Store.text(activity, "status"));
        item.put("typename", Store.text(activity, "typename"));
        item.put("content", Store.text(activity, "content"));
        item.put("address", Store.text(activity, "address"));
        item.put("starttime", Store.text(activity, "starttime"));
        item.put("endtime", Store.text(activity, "endtime"));
        item.put("partneruuid", Store.text(activity, "partneruuid"));
        item.put("partnername", Store.text(partner, "realname"));
        item.put("partnerimg", Store.text(partner, "headimg"));
        item.put("partnergender", partner == null ? "" : ("1".equals(partner.getString("sex")) ? "male" : "female"));
        item.put("finaladdress", Store.text(activity, "finaladdress"));
        item.put("finalstarttime", Store.text(activity, "finalstarttime"));
        item.put("finalendtime", Store.text(activity, "finalendtime"));
        item.put("organizeuuidfordetail", Store.text(activity, "detailuuid"));
        JSONArray followers = new JSONArray();
        for (JSONObject follow : mStore.where("follows", "activityuuid", Store.text(activity, "uuid"))) {
            if (ALONE.equals(follow.getString("status"))) {
                JSONObject follower = mStore.user(Store.text(follow, "followeruuid"));
                JSONObject f = new JSONObject(true);
                f.put("uuid", Store.text(follow, "uuid"));
                f.put("followeruuid", Store.text(follower, "uuid"));
                f.put("followername", Store.text(follower, "realname"));
                f.put("followerimg", Store.text(follower, "headimg"));
                f.put("followerorganizeuuid", Store.text(follow, "fromactivityuuid"));
                f.put("applystarttime", Store.text(follow, "applystarttime"));
                f.put("applyendtime", Store.text(follow, "applyendtime"));
                f.put("applyaddress", Store.text(follow, "applyaddress"));
                followers.add(f);
            }
        }
        item.put("followers", followers);
        JSONArray organizers = new JSONArray();
        if (ALONE.equals(activity.getString("status"))) {
            for (JSONObject other : candidates(activity)) {
                JSONObject owner = mStore.user(Store.text(other, "organizeuuid"));
                JSONObject o = new JSONObject(true);
                o.put("organizeruuid", Store.text(owner, "uuid"));
                o.put("organizername", Store.text(owner, "realname"));
                o.put("organizerimg", Store.text(owner, "headimg"));
                o.put("organizergender", "1".equals(Store.text(owner, "sex")) ? "male" : "female");
                o.put("activityuuid", Store.text(other, "uuid"));
                o.put("activitystarttime", Store.text(other, "starttime"));
                o.put("activityendtime", Store.text(other, "endtime"));
                o.put("activityaddress", Store.text(other, "address"));
                organizers.add(o);
            }
        }
        item.put("organizers", organizers);
        JSONArray essays = new JSONArray();
        for (JSONObject essay : essaysOf(threadOf(activity))) {
            JSONObject e = new JSONObject(true);
            e.put("essayuuid", Store.text(essay, "uuid"));
            e.put("essaycontent", Store.text(essay, "content"));
            e.put("essaycreatetime", Store.text(essay, "createtime"));
            String imgpath = Store.text(essay, "imgpath");
            e.put("imageurls", imgpath.isEmpty() ? new String[0] : imgpath.split(","));
            essays.add(e);
        }
        item.put("essays", essays);
        JSONArray targets = new JSONArray();
        targets.addAll(mStore.where("targets", "organizeuuid", Store.text(activity, "uuid")));
        item.put("targets", targets);
        return item;
    }

    /**
     * 可以邀请组队的他人活动：同校、同一天、未组队、还没结束，且没有待处理的邀请
     */
    private List<JSONObject> candidates(JSONObject activity) {
        JSONObject owner = mStore.user(Store.text(activity, "organizeuuid"));
        long day = Store.dayStart(Store.parseLong(Store.text(activity, "starttime"), 0));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject other : mStore.table("organizes")) {
            JSONObject otherOwner = mStore.user(Store.text(other, "organizeuuid"));
            if (otherOwner != owner && otherOwner != null
                    && Store.text(owner, "universityid").equals(otherOwner.getString("universityid"))
                    && ALONE.equals(other.getString("status"))
                    && Store.dayStart(Store.parseLong(Store.text(other, "starttime"), 0)) == day
                    && Store.parseLong(Store.text(other, "endtime"), 0) > System.currentTimeMillis()
                    && pendingFollow(Store.text(other, "uuid"), Store.text(activity, "uuid")) == null) {
                list.add(other);
            }
        }
        return list;
    }

    private JSONObject pendingFollow(String activityuuid, String fromactivityuuid) {
        for (JSONObject follow : mStore.where("follows", "activityuuid", activityuuid)) {
            if (fromactivityuuid.equals(follow.getString("fromactivityuuid")) && ALONE.equals(follow.getString("status"))) {
                return follow;
            }
        }
        return null;
    }

    /**
     * 发起组队活动：content（≤16 字）、starttime、endtime（同一天，开始须晚于现在）、address、organizeuuid（发起人）
     */
    private String addOrganizeInfo(Request request) {
        JSONObject user = mStore.user(request.get("organizeuuid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String content = request.get("content").trim();
        long start = Store.parseLong(request.get("starttime"), -1);
        long end = Store.parseLong(request.get("endtime"), -1);
        if (content.isEmpty() || content.length() > 16) {
            return Reply.fail("活动内容须为1到16个字");
        }
        if (start <= System.currentTimeMillis()) {
            return Reply.fail("开始时间须晚于现在");
        }
        if (end <= start || Store.dayStart(start) != Store.dayStart(end)) {
            return Reply.fail("结束时间须晚于开始时间且在同一天");
        }
        if (request.get("address").trim().isEmpty()) {
            return Reply.fail("请选择活动地点");
        }
        JSONObject activity = new JSONObject(true);
        activity.put("uuid", Store.newId());
        activity.put("organizeuuid", Store.text(user, "uuid"));
        activity.put("content", content);
        activity.put("typename", request.get("typename"));
        activity.put("starttime", String.valueOf(start));
        activity.put("endtime", String.valueOf(end));
        activity.put("address", request.get("address").trim());
        activity.put("status", ALONE);
        activity.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("organizes", activity);
        return Reply.ok("添加成功", new JSONObject());
    }

    /**
     * 邀请组队：activityuuid（对方的活动）、starttime、endtime、address（选定的时间地点）、uuid（自己的活动）
     */
    private String invite(Request request) {
        JSONObject target = mStore.find("organizes", "uuid", request.get("activityuuid"));
        JSONObject mine = mStore.find("organizes", "uuid", request.get("uuid"));
        if (target == null || mine == null) {
            return Reply.fail("活动不存在");
        }
        if (Store.text(target, "organizeuuid").equals(Store.text(mine, "organizeuuid"))) {
            return Reply.fail("不能邀请自己");
        }
        if (!ALONE.equals(target.getString("status")) || !ALONE.equals(mine.getString("status"))) {
            return Reply.fail("活动已组队或已结束");
        }
        if (pendingFollow(Store.text(target, "uuid"), Store.text(mine, "uuid")) != null) {
            return Reply.fail(Reply.EXISTS, "已经发出过邀请");
        }
        long start = Store.parseLong(request.get("starttime"), -1);
        long end = Store.parseLong(request.get("endtime"), -1);
        if (start < 0 || end <= start) {
            return Reply.fail("请选择组队时间");
        }
        JSONObject follow = new JSONObject(true);
        follow.put("uuid", Store.newId());
        follow.put("activityuuid", Store.text(target, "uuid"));
        follow.put("fromactivityuuid", Store.text(mine, "uuid"));
        follow.put("followeruuid", Store.text(mine, "organizeuuid"));
        follow.put("applystarttime", String.valueOf(start));
        follow.put("applyendtime", String.valueOf(end));
        follow.put("applyaddress", request.get("address"));
        follow.put("status", ALONE);
        mStore.insert("follows", follow);
        return Reply.ok("邀请已发送", new JSONObject());
    }

    /**
     * 处理组队邀请：uuid（邀请）、flag（1 同意，2 拒绝）。拒绝时 uuid 也可以是活动，表示拒绝它收到的全部邀请
     */
    private String accept(Request request) {
        String flag = request.get("flag");
        JSONObject follow = mStore.find("follows", "uuid", request.get("uuid"));
        if ("2".equals(flag)) {
            if (follow != null) {
                follow.put("status", "2");
                return Reply.ok("已拒绝", new JSONObject());
            }
            if (mStore.find("organizes", "uuid", request.get("uuid")) == null) {
                return Reply.fail("邀请不存在");
            }
            for (JSONObject row : mStore.where("follows", "activityuuid", request.get("uuid"))) {
                if (ALONE.equals(row.getString("status"))) {
                    row.put("status", "2");
                }
            }
            return Reply.ok("已拒绝", new JSONObject());
        }
        if (!"1".equals(flag)) {
            return Reply.fail("操作不正确");
        }
        if (follow == null || !ALONE.equals(follow.getString("status"))) {
            return Reply.fail("邀请不存在或已处理");
        }
        JSONObject target = mStore.find("organizes", "uuid", Store.text(follow, "activityuuid"));
        JSONObject from = mStore.find("organizes", "uuid", Store.text(follow, "fromactivityuuid"));
        if (target == null || from == null || !ALONE.equals(target.getString("status")) || !ALONE.equals(from.getString("status"))) {
            follow.put("status", "2");
            return Reply.fail("对方活动已组队或已取消");
        }
        String detailuuid = Store.newId();
        team(target, from, follow, detailuuid);
        team(from, target, follow, detailuuid);
        follow.put("status", TEAMED);
        // 两个活动上其他待处理的邀请都作废
        for (JSONObject row : mStore.table("follows")) {
            boolean involved = Store.text(target, "uuid").equals(row.getString("activityuuid")) || Store.text(from, "uuid").equals(row.getString("activityuuid"))
                    || Store.text(target, "uuid").equals(row.getString("fromactivityuuid")) || Store.text(from, "uuid").equals(row.getString("fromactivityuuid"));
            if (involved && ALONE.equals(row.getString("status"))) {
                row.put("status", "2");
            }
        }
        return Reply.ok("组队成功", new JSONObject());
    }

    private static void team(JSONObject activity, JSONObject partnerActivity, JSONObject follow, String detailuuid) {
        activity.put("status", TEAMED);
        activity.put("partneruuid", Store.text(partnerActivity, "organizeuuid"));
        activity.put("partneractivityuuid", Store.text(partnerActivity, "uuid"));
        activity.put("finalstarttime", Store.text(follow, "applystarttime"));
        activity.put("finalendtime", Store.text(follow, "applyendtime"));
        activity.put("finaladdress", Store.text(follow, "applyaddress"));
        activity.put("detailuuid", detailuuid);
    }

    private static void untie(JSONObject activity) {
        activity.put("status", ALONE);
        activity.put("partneruuid", "");
        activity.put("partneractivityuuid", "");
        activity.put("finalstarttime", "");
        activity.put("finalendtime", "");
        activity.put("finaladdress", "");
        activity.put("detailuuid", "");
    }

    /**
     * 取消组队：uuid（自己的活动）、typename、realname、partneruuid；双方活动都回到未组队，并通知对方
     */
    private String cancel(Request request) {
        JSONObject activity = mStore.find("organizes", "uuid", request.get("uuid"));
        if (activity == null) {
            return Reply.fail("活动不存在");
        }
        if (!TEAMED.equals(activity.getString("status"))) {
            return Reply.fail("活动还未组队");
        }
        JSONObject partnerActivity = mStore.find("organizes", "uuid", Store.text(activity, "partneractivityuuid"));
        String partneruuid = Store.text(activity, "partneruuid");
        untie(activity);
        if (partnerActivity != null) {
            untie(partnerActivity);
        }
        notifyPartner(activity, partneruuid, "取消了与你的组队");
        return Reply.ok("已取消组队", new JSONObject());
    }

    /**
     * 完成活动：uuid、typename、realname、partneruuid；组队时双方一起完成
     */
    private String finish(Request request) {
        JSONObject activity = mStore.find("organizes", "uuid", request.get("uuid"));
        if (activity == null) {
            return Reply.fail("活动不存在");
        }
        if (FINISHED.equals(activity.getString("status"))) {
            return Reply.fail(Reply.EXISTS, "活动已完成");
        }
        if (TEAMED.equals(activity.getString("status"))) {
            JSONObject partnerActivity = mStore.find("organizes", "uuid", Store.text(activity, "partneractivityuuid"));
            if (partnerActivity != null) {
                partnerActivity.put("status", FINISHED);
            }
            notifyPartner(activity, Store.text(activity, "partneruuid"), "完成了你们的组队活动");
        }
        activity.put("status", FINISHED);
        return Reply.ok("活动已完成", new JSONObject());
    }

    /**
     * 删除活动：uuid、typename、realname、partneruuid；组队中的对方活动回到未组队并收到通知，相关的邀请一并删除
     */
    private String delete(Request request) {
        JSONObject activity = mStore.find("organizes", "uuid", request.get("uuid"));
        if (activity == null) {
            return Reply.fail("活动不存在");
        }
        if (TEAMED.equals(activity.getString("status"))) {
            JSONObject partnerActivity = mStore.find("organizes", "uuid", Store.text(activity, "partneractivityuuid"));
            if (partnerActivity != null) {
                untie(partnerActivity);
            }
            notifyPartner(activity, Store.text(activity, "partneruuid"), "删除了与你组队的活动");
        }
        mStore.table("organizes").remove(activity);
        Iterator<JSONObject> it = mStore.table("follows").iterator();
        while (it.hasNext()) {
            JSONObject follow = it.next();
            if (Store.text(activity, "uuid").equals(follow.getString("activityuuid"))
                    || Store.text(activity, "uuid").equals(follow.getString("fromactivityuuid"))) {
                it.remove();
            }
        }
        return Reply.ok("删除成功", new JSONObject());
    }

    private void notifyPartner(JSONObject activity, String partneruuid, String what) {
        JSONObject owner = mStore.user(Store.text(activity, "organizeuuid"));
        if (mStore.user(partneruuid) == null) {
            return;
        }
        String title = Store.text(activity, "typename").isEmpty() ? Store.text(activity, "content") : Store.text(activity, "typename");
        JSONObject message = Messages.create(mStore, owner, "组队通知",
                Store.text(owner, "realname") + what + "（" + title + "）", 1, "组队通知", System.currentTimeMillis());
        Messages.deliver(mStore, message, partneruuid);
    }

    /**
     * 活动的小目标（organizeuuid 为活动 uuid）
     */
    private String getSmallTargetInfo(Request request) {
        return Reply.ok("获取成功", mStore.where("targets", "organizeuuid", request.get("organizeuuid")));
    }

    /**
     * 添加小目标：organizeuuid、title、plantime（"" 或 1min/5min/10min/30min/1hour/2hour）
     */
    private String addSmallTargetInfo(Request request) {
        if (mStore.find("organizes", "uuid", request.get("organizeuuid")) == null) {
            return Reply.fail("活动不存在");
        }
        if (request.get("title").trim().isEmpty()) {
            return Reply.fail("请输入目标");
        }
        if (!PLAN_TIMES.contains(request.get("plantime"))) {
            return Reply.fail("定时时间不正确");
        }
        JSONObject target = new JSONObject(true);
        target.put("uuid", Store.newId());
        target.put("organizeuuid", request.get("organizeuuid"));
        target.put("title", request.get("title").trim());
        target.put("plantime", request.get("plantime"));
        target.put("status", "1000");
        target.put("starttime", "0");
        target.put("endtime", "0");
        target.put("pausetime", "0");
        target.put("pauseendtime", "0");
        mStore.insert("targets", target);
        return Reply.ok("添加成功", target);
    }

    /**
     * 更新小目标：uuid、starttime、endtime、status、pausetime、pauseendtime，空串表示不变；状态只能按顺序前进
     */
    private String updateSmallTargetInfo(Request request) {
        JSONObject target = mStore.find("targets", "uuid", request.get("uuid"));
        if (target == null) {
            return Reply.fail("目标不存在");
        }
        String status = request.get("status");
        if (!status.isEmpty() && !status.equals(target.getString("status"))) {
            List<String> next = TARGET_NEXT.get(target.getString("status"));
            if (next == null || !next.contains(status)) {
                return Reply.fail("目标状态不能这样改变");
            }
            target.put("status", status);
        }
        for (String key : new String[]{"starttime", "endtime", "pausetime", "pauseendtime"}) {
            if (!request.get(key).isEmpty()) {
                target.put(key, String.valueOf(Store.parseLong(request.get(key), 0)));
            }
        }
        return Reply.ok("更新成功", new JSONObject());
    }

    private String deleteSmallTargetInfo(Request request) {
        JSONObject target = mStore.find("targets", "uuid", request.get("uuid"));
        if (target == null) {
            return Reply.fail("目标不存在");
        }
        mStore.table("targets").remove(target);
        return Reply.ok("删除成功", new JSONObject());
    }

    /**
     * 随笔所属的范围：组队后双方的活动共用 detailuuid，否则就是活动自己
     */
    private static String threadOf(JSONObject activity) {
        String detailuuid = Store.text(activity, "detailuuid");
        return detailuuid.isEmpty() ? Store.text(activity, "uuid") : detailuuid;
    }

    /**
     * organizeuuid 为活动 uuid 或组队后的 detailuuid（双方活动的随笔都在内）
     */
    private List<JSONObject> essaysOf(String organizeuuid) {
        List<String> activities = new ArrayList<>();
        activities.add(organizeuuid);
        for (JSONObject activity : mStore.where("organizes", "detailuuid", organizeuuid)) {
            activities.add(Store.text(activity, "uuid"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject essay : mStore.table("essays")) {
            if (activities.contains(essay.getString("organizeuuid"))) {
                list.add(essay);
            }
        }
        return list;
    }

    private String getEssayAllInfo(Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject essay : essaysOf(request.get("organizeuuid"))) {
            JSONObject item = new JSONObject(true);
            item.put("uuid", Store.text(essay, "uuid"));
            item.put("content", Store.text(essay, "content"));
            item.put("createtime", Store.text(essay, "createtime"));
            item.put("imgpath", Store.text(essay, "imgpath"));
            item.put("createuuid", Store.text(essay, "createuuid"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 写随笔：organizeuuid（活动）、createuuid、content、imgpath（逗号分隔的图片地址）
     */
    private String addEssayInfo(Request request) {
        if (mStore.find("organizes", "uuid", request.get("organizeuuid")) == null) {
            return Reply.fail("活动不存在");
        }
        if (mStore.user(request.get("createuuid")) == null) {
            return Reply.fail("用户不存在");
        }
        if (request.get("content").trim().isEmpty() && request.get("imgpath").isEmpty()) {
            return Reply.fail("请输入随笔内容");
        }
        JSONObject essay = new JSONObject(true);
        essay.put("uuid", Store.newId());
        essay.put("organizeuuid", request.get("organizeuuid"));
        essay.put("createuuid", request.get("createuuid"));
        essay.put("content", request.get("content").trim());
        essay.put("imgpath", request.get("imgpath"));
        essay.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("essays", essay);
        return Reply.ok("发布成功", new JSONObject());
    }

    private String deleteEssayInfo(Request request) {
        JSONObject essay = mStore.find("essays", "uuid", request.get("uuid"));
        if (essay == null) {
            return Reply.fail("随笔不存在");
        }
        mStore.table("essays").remove(essay);
        return Reply.ok("删除成功", new JSONObject());
    }

    /**
     * 组队双方的留言板（organizeuuid 为 detailuuid），早的在前；uuid 为留言人的 uuid
     */
    private String getLeaveMessageInfo(Request request) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : mStore.where("leavemessages", "organizeuuid", request.get("organizeuuid"))) {
            JSONObject author = mStore.user(Store.text(row, "studentuuid"));
            JSONObject item = new JSONObject(true);
            item.put("uuid", Store.text(author, "uuid"));
            item.put("content", Store.text(row, "content"));
            item.put("headimg", Store.text(author, "headimg"));
            list.add(item);
        }
        return Reply.ok("获取成功", Store.page(list, request.get("page"), request.get("num")));
    }

    /**
     * 留言：organizeuuid（detailuuid）、studentuuid（须是组队的一方）、content（≤30 字）
     */
    private String addLeaveMessage(Request request) {
        boolean member = false;
        for (JSONObject activity : mStore.where("organizes", "detailuuid", request.get("organizeuuid"))) {
            member = member || request.get("studentuuid").equals(activity.getString("organizeuuid"));
        }
        if (request.get("organizeuuid").isEmpty() || !member) {
            return Reply.fail("你不在这个组队中");
        }
        String content = request.get("content").trim();
        if (content.isEmpty() || content.length() > 30) {
            return Reply.fail("留言须为1到30个字");
        }
        JSONObject row = new JSONObject(true);
        row.put("uuid", Store.newId());
        row.put("organizeuuid", request.get("organizeuuid"));
        row.put("studentuuid", request.get("studentuuid"));
        row.put("content", content);
        row.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("leavemessages", row);
        return Reply.ok("留言成功", new JSONObject());
    }
}
