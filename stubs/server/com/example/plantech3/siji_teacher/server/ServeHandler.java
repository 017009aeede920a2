package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 校园跑腿（旧）：找服务（serve，发布的需求，别人接单）、兼职（parttime，发布的能做的活，别人委托）、委托（entrust）；
 * 我的订单、我的兼职，取消、完成、评价
 * 状态：1000 未接单，1006 已接单，1009 已完成待评价，1010 已评价，1001 已关闭
 */
class ServeHandler {

    private static final String OPEN = "1000";
    private static final String TAKEN = "1006";
    private static final String DONE = "1009";
    private static final String RATED = "1010";
    private static final String CLOSED = "1001";

    /** 我的订单里的类型：1 我发布的需求，2 我委托的兼职；我的兼职里的类型：3 我发布的兼职，4 我接的需求 */
    private static final String MY_SERVE = "1";
    private static final String MY_PARTTIME = "3";
    private static final String TAKEN_SERVE = "4";

    private final Store mStore;

    ServeHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/serve/getServeList", this::getServeList);
        routes.put("/app/serve/addServeInfo", this::addServeInfo);
        routes.put("/app/serve/acceptServe", this::acceptServe);
        routes.put("/app/serve/deleteServe", this::deleteServe);
        routes.put("/app/serve/finishServe", this::finishServe);
        routes.put("/app/parttime/getPartTimeList", this::getPartTimeList);
        routes.put("/app/parttime/addPartTimeInfo", this::addPartTimeInfo);
        routes.put("/app/parttime/getParttime", this::getParttime);
        routes.put("/app/parttime/deleteParttime", this::deleteParttime);
        routes.put("/app/parttime/finishParttime", this::finishParttime);
        routes.put("/app/parttime/getParttimeInfoByUuid", this::getParttimeInfoByUuid);
        routes.put("/app/partimeentrust/addParttimeEntrustInfo", this::addParttimeEntrustInfo);
        routes.put("/app/partimeentrust/getEntrust", this::getEntrust);
        routes.put("/app/partimeentrust/getEntrustInfo", this::getEntrustInfo);
        routes.put("/app/evaluate/addEvaluate", this::addEvaluate);
        routes.put("/app/evaluate/addParttimeEvaluate", this::addParttimeEvaluate);
        routes.put("/app/user/getMyServeAndParttimeTotalInfo", this::getMyServeAndParttimeTotalInfo);
    }

    /**
     * 服务评价（useruuid）：serve 为我的订单（我发布的需求、我委托的兼职），parttime 为我的兼职（我发布的兼职、我接的需求）；
     * cnt 单数，finishcnt 已完成（含已评价）的单数，evaluatecnt 是页面上的星级：已评价各单星级的平均（四舍五入，没有时为 0）
     */
    private String getMyServeAndParttimeTotalInfo(Request request) {
        String uuid = request.get("useruuid");
        if (mStore.user(uuid) == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> orders = new ArrayList<>(mStore.where("serves", "createuseruuid", uuid));
        orders.addAll(mStore.where("entrusts", "entrustuuid", uuid));
        List<JSONObject> jobs = new ArrayList<>();
        for (JSONObject parttime : mStore.where("parttimes", "createuseruuid", uuid)) {
            JSONObject entrust = latestEntrust(parttime);
            jobs.add(entrust == null ? parttime : entrust);
        }
        jobs.addAll(mStore.where("serves", "receiveruuid", uuid));
        JSONObject content = new JSONObject(true);
        total(content, "serve", orders);
        total(content, "parttime", jobs);
        return Reply.ok("获取成功", content);
    }

    private static void total(JSONObject content, String prefix, List<JSONObject> records) {
        int finished = 0;
        int rated = 0;
        long stars = 0;
        for (JSONObject record : records) {
            finished += isFinished(record) ? 1 : 0;
            if (RATED.equals(record.getString("status"))) {
                rated++;
                stars += Store.parseLong(record.getString("evaluate"), 0);
            }
        }
        content.put(prefix + "cnt", String.valueOf(records.size()));
        content.put(prefix + "finishcnt", String.valueOf(finished));
        content.put(prefix + "evaluatecnt", String.valueOf(rated == 0 ? 0 : Math.round((double) stars / rated)));
    }

    /**
     * 校园兼职页：本校某类未被接单的需求，新的在前（参数名是 pageIndex / pageSize）
     */
    private String getServeList(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject serve : newestFirst("serves")) {
            if (OPEN.equals(serve.getString("status")) && request.get("type").equals(serve.getString("type"))
                    && request.get("universityid").equals(serve.getString("universityid"))) {
                JSONObject creator = mStore.user(serve.getString("createuseruuid"));
                JSONObject row = boardRow(serve, creator);
                row.put("releaseaddress", Store.text(serve, "releaseaddress"));
                row.put("releasephone", Store.text(serve, "releasephone"));
                row.put("realname", Store.text(serve, "releaser"));
                row.put("expresstype", mStore.nameOf("types", Store.text(serve, "express")));
                rows.add(row);
            }
        }
        return Reply.ok("获取成功", Store.page(rows, request.get("pageIndex"), request.get("pageSize")));
    }

    /**
     * 发现页：本校某类还没有人委托的兼职，新的在前
     */
    private String getPartTimeList(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject parttime : newestFirst("parttimes")) {
            if (OPEN.equals(parttime.getString("status")) && request.get("type").equals(parttime.getString("type"))
                    && request.get("universityid").equals(parttime.getString("universityid"))) {
                JSONObject creator = mStore.user(parttime.getString("createuseruuid"));
                JSONObject row = boardRow(parttime, creator);
                row.put("releaseaddress", "");
                row.put("releasephone", Store.text(parttime, "phone"));
                row.put("email_qq", Store.text(parttime, "emailQq"));
                rows.add(row);
            }
        }
        return Reply.ok("获取成功", Store.page(rows, request.get("page"), request.get("num")));
    }

    private JSONObject boardRow(JSONObject post, JSONObject creator) {
        JSONObject row = new JSONObject(true);
        row.put("uuid", Store.text(post, "uuid"));
        row.put("createuseruuid", Store.text(post, "createuseruuid"));
        row.put("nickname", Store.text(creator, "realname"));
        row.put("headimg", Store.text(creator, "headimg"));
        row.put("sex", Store.text(creator, "sex"));
        row.put("releaser", Store.text(post, "releaser"));
        row.put("starttime", Store.text(post, "starttime"));
        row.put("endtime", Store.text(post, "endtime"));
        row.put("pay", Store.text(post, "pay"));
        row.put("content", Store.text(post, "content"));
        row.put("purchasetype", mStore.nameOf("types", Store.text(post, "purchase")));
        return row;
    }

    /**
     * 发布需求（找服务）：快递另带 express，超市代购另带 purchase（字典 id）
     */
    private String addServeInfo(Request request) {
        JSONObject creator = mStore.user(request.get("createuseruuid"));
        String error = checkPost(creator, request);
        if (error != null) {
            return Reply.fail(error);
        }
        JSONObject serve = newPost(creator, request);
        serve.put("releaseaddress", request.get("releaseaddress"));
        serve.put("releasephone", request.get("releasephone"));
        serve.put("express", request.get("express"));
        serve.put("receiveruuid", "");
        serve.put("receiverphone", "");
        mStore.insert("serves", serve);
        return Reply.ok("发布成功", new JSONObject());
    }

    /**
     * 发布兼职：phone 为兼职人的电话，打印复印另带 emailQq，超市代购另带 purchase
     */
    private String addPartTimeInfo(Request request) {
        JSONObject creator = mStore.user(request.get("createuseruuid"));
        String error = checkPost(creator, request);
        if (error != null) {
            return Reply.fail(error);
        }
        JSONObject parttime = newPost(creator, request);
        parttime.put("phone", request.get("phone"));
        parttime.put("emailQq", request.get("emailQq"));
        mStore.insert("parttimes", parttime);
        return Reply.ok("发布成功", new JSONObject());
    }

    private String checkPost(JSONObject creator, Request request) {
        if (creator == null) {
            return "用户不存在";
        }
        if (mStore.find("types", "id", request.get("type")) == null) {
            return "服务类型不存在";
        }
        if (!isTime(request.get("starttime")) || !isTime(request.get("endtime"))) {
            return "请选择服务时间";
        }
        if (request.get("pay").isEmpty()) {
            return "请选择酬金";
        }
        return null;
    }

    private JSONObject newPost(JSONObject creator, Request request) {
        JSONObject post = new JSONObject(true);
        post.put("uuid", Store.newId());
        post.put("createuseruuid", Store.text(creator, "uuid"));
        post.put("universityid", Store.text(creator, "universityid"));
        post.put("type", request.get("type"));
        post.put("releaser", request.get("releaser"));
        post.put("starttime", request.get("starttime"));
        post.put("endtime", request.get("endtime"));
        post.put("pay", request.get("pay"));
        post.put("content", request.get("content"));
        post.put("purchase", request.get("purchase"));
        post.put("status", OPEN);
        post.put("evaluate", "0");
        post.put("createtime", String.valueOf(System.currentTimeMillis()));
        return post;
    }

    /**
     * 接单：不能接自己发布的，也不能接已被接走的
     */
    private String acceptServe(Request request) {
        JSONObject serve = mStore.find("serves", "uuid", request.get("serveuuid"));
        if (serve == null) {
            return Reply.fail("任务不存在");
        }
        if (mStore.user(request.get("receiveruuid")) == null) {
            return Reply.fail("用户不存在");
        }
        if (request.get("receiveruuid").equals(serve.getString("createuseruuid"))) {
            return Reply.fail("自己不可以接受自己的任务");
        }
        if (!OPEN.equals(serve.getString("status"))) {
            return Reply.fail("该任务已被接单");
        }
        serve.put("receiveruuid", request.get("receiveruuid"));
        serve.put("receiverphone", request.get("receiverphone"));
        serve.put("status", TAKEN);
        return Reply.ok("接单成功", new JSONObject());
    }

    /**
     * 委托兼职：生成委托单（已接单），兼职从发现页撤下
     */
    private String addParttimeEntrustInfo(Request request) {
        JSONObject parttime = mStore.find("parttimes", "uuid", request.get("parttimeuuid"));
        if (parttime == null) {
            return Reply.fail("兼职不存在");
        }
        if (mStore.user(request.get("entrustuuid")) == null) {
            return Reply.fail("用户不存在");
        }
        if (request.get("entrustuuid").equals(parttime.getString("createuseruuid"))) {
            return Reply.fail("自己不可以接受自己的任务");
        }
        if (!OPEN.equals(parttime.getString("status"))) {
            return Reply.fail("该兼职已被委托");
        }
        if (!isTime(request.get("serverstarttime")) || !isTime(request.get("serverendtime"))) {
            return Reply.fail("请选择服务时间");
        }
        JSONObject entrust = new JSONObject(true);
        entrust.put("uuid", Store.newId());
        entrust.put("entrustuuid", request.get("entrustuuid"));
        entrust.put("parttimeuuid", Store.text(parttime, "uuid"));
        entrust.put("starttime", request.get("serverstarttime"));
        entrust.put("endtime", request.get("serverendtime"));
        entrust.put("phone", request.get("phone"));
        entrust.put("address", request.get("address"));
        entrust.put("pay", request.get("pay"));
        entrust.put("content", request.get("content"));
        entrust.put("status", TAKEN);
        entrust.put("evaluate", "0");
        entrust.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("entrusts", entrust);
        parttime.put("status", TAKEN);
        return Reply.ok("委托成功", new JSONObject());
    }

    /**
     * 我的订单：我发布的需求（type 1）和我委托的兼职（type 2），新的在前
     */
    private String getEntrust(Request request) {
        String uuid = request.get("uuid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject serve : newestFirst("serves")) {
            if (uuid.equals(serve.getString("createuseruuid"))) {
                rows.add(serveOrder(serve));
            }
        }
        for (JSONObject entrust : newestFirst("entrusts")) {
            if (uuid.equals(entrust.getString("entrustuuid"))) {
                rows.add(entrustOrder(entrust));
            }
        }
        sortNewestFirst(rows);
        return Reply.ok("获取成功", Store.page(rows, request.get("page"), request.get("num")));
    }

    /**
     * 我的订单里一单的详情
     */
    private String getEntrustInfo(Request request) {
        if (MY_SERVE.equals(request.get("type"))) {
            JSONObject serve = mStore.find("serves", "uuid", request.get("uuid"));
            return serve == null ? Reply.fail("订单不存在") : Reply.ok("获取成功", serveOrder(serve));
        }
        JSONObject entrust = mStore.find("entrusts", "uuid", request.get("uuid"));
        return entrust == null ? Reply.fail("订单不存在") : Reply.ok("获取成功", entrustOrder(entrust));
    }

    /**
     * 我发布的需求：对方是接单人，phone 是对方留的电话（还没人接时是自己留的）
     */
    private JSONObject serveOrder(JSONObject serve) {
        JSONObject self = mStore.user(serve.getString("createuseruuid"));
        JSONObject other = mStore.user(serve.getString("receiveruuid"));
        JSONObject order = order(serve, MY_SERVE, self, other);
        order.put("address", Store.text(serve, "releaseaddress"));
        order.put("phone", other == null ? Store.text(serve, "releasephone") : Store.text(serve, "receiverphone"));
        return order;
    }

    /**
     * 我委托的兼职：对方是发布兼职的人，phone 是兼职上留的电话
     */
    private JSONObject entrustOrder(JSONObject entrust) {
        JSONObject parttime = mStore.find("parttimes", "uuid", entrust.getString("parttimeuuid"));
        JSONObject self = mStore.user(entrust.getString("entrustuuid"));
        JSONObject other = mStore.user(Store.text(parttime, "createuseruuid"));
        JSONObject order = order(entrust, "2", self, other);
        order.put("typename", mStore.nameOf("types", Store.text(parttime, "type")));
        order.put("purchase", mStore.nameOf("types", Store.text(parttime, "purchase")));
        order.put("address", Store.text(entrust, "address"));
        order.put("phone", Store.text(parttime, "phone"));
        return order;
    }

    /**
     * 订单的共同字段：self 是自己，other 是对方（可能还没有）；total 是对方已完成的单数
     */
    private JSONObject order(JSONObject record, String type, JSONObject self, JSONObject other) {
        JSONObject order = new JSONObject(true);
        order.put("uuid", Store.text(record, "uuid"));
        order.put("type", type);
        order.put("status", Store.text(record, "status"));
        order.put("selfstatus", Store.text(record, "status"));
        order.put("typename", mStore.nameOf("types", Store.text(record, "type")));
        order.put("purchase", mStore.nameOf("types", Store.text(record, "purchase")));
        order.put("nickname", Store.text(other, "realname"));
        order.put("headimg", Store.text(other, "headimg"));
        order.put("selfnickname", Store.text(self, "realname"));
        order.put("selfheadimg", Store.text(self, "headimg"));
        order.put("starttime", Store.text(record, "starttime"));
        order.put("endtime", Store.text(record, "endtime"));
        order.put("pay", Store.text(record, "pay"));
        order.put("content", Store.text(record, "content"));
        order.put("evaluate", Store.text(record, "evaluate"));
        order.put("total", String.valueOf(finishedBy(Store.text(other, "uuid"))));
        order.put("createtime", Store.text(record, "createtime"));
        return order;
    }

    /**
     * 某人完成过的单数：接的需求和被委托的兼职中已完成（含已评价）的
     */
    private int finishedBy(String uuid) {
        int total = 0;
        for (JSONObject serve : mStore.where("serves", "receiveruuid", uuid)) {
            total += isFinished(serve) ? 1 : 0;
        }
        for (JSONObject entrust : mStore.table("entrusts")) {
            JSONObject parttime = mStore.find("parttimes", "uuid", entrust.getString("parttimeuuid"));
            total += uuid.equals(Store.text(parttime, "createuseruuid")) && isFinished(entrust) ? 1 : 0;
        }
        return total;
    }

    private static boolean isFinished(JSONObject record) {
        return DONE.equals(record.getString("status")) || RATED.equals(record.getString("status"));
    }

    /**
     * 我的兼职：我发布的兼职（type 3，有人委托时带上委托单，peuuid 为委托单，没有委托单时不带）和我接的需求（type 4，不带 peuuid），新的在前
     */
    private String getParttime(Request request) {
        String uuid = request.get("uuid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject parttime : newestFirst("parttimes")) {
            if (uuid.equals(parttime.getString("createuseruuid"))) {
                rows.add(parttimeJob(parttime, latestEntrust(parttime)));
            }
        }
        for (JSONObject serve : newestFirst("serves")) {
            if (uuid.equals(serve.getString("receiveruuid"))) {
                rows.add(takenServeJob(serve));
            }
        }
        sortNewestFirst(rows);
        return Reply.ok("获取成功", Store.page(rows, request.get("page"), request.get("num")));
    }

    /**
     * 我的兼职里一条的详情：type 3 按 uuid 找兼职、peuuid 找委托单，type 4 按 uuid 找需求
     */
    private String getParttimeInfoByUuid(Request request) {
        if (TAKEN_SERVE.equals(request.get("type"))) {
            JSONObject serve = mStore.find("serves", "uuid", request.get("uuid"));
            return serve == null ? Reply.fail("订单不存在") : Reply.ok("获取成功", takenServeJob(serve));
        }
        JSONObject parttime = mStore.find("parttimes", "uuid", request.get("uuid"));
        if (parttime == null) {
            return Reply.fail("订单不存在");
        }
        JSONObject entrust = request.get("peuuid").isEmpty() ? latestEntrust(parttime)
                : mStore.find("entrusts", "uuid", request.get("peuuid"));
        return Reply.ok("获取成功", parttimeJob(parttime, entrust));
    }

    /**
     * 我发布的兼职：self 开头的是兼职本身（selfstatus 为兼职的状态）；有委托单时对方是委托人，status、时间、地址、电话、酬金取委托单的
     */
    private JSONObject parttimeJob(JSONObject parttime, JSONObject entrust) {
        JSONObject self = mStore.user(parttime.getString("createuseruuid"));
        JSONObject other = entrust == null ? null : mStore.user(entrust.getString("entrustuuid"));
        JSONObject job = order(entrust == null ? parttime : entrust, MY_PARTTIME, self, other);
        job.put("uuid", Store.text(parttime, "uuid"));
        if (entrust != null) {
            job.put("peuuid", Store.text(entrust, "uuid"));
        }
        job.put("selfstatus", Store.text(parttime, "status"));
        job.put("typename", mStore.nameOf("types", Store.text(parttime, "type")));
        job.put("purchase", mStore.nameOf("types", Store.text(parttime, "purchase")));
        job.put("address", Store.text(entrust, "address"));
        job.put("phone", Store.text(entrust, "phone"));
        job.put("selfphone", Store.text(parttime, "phone"));
        job.put("selfstarttime", Store.text(parttime, "starttime"));
        job.put("selfendtime", Store.text(parttime, "endtime"));
        job.put("selfpay", Store.text(parttime, "pay"));
        job.put("createtime", Store.text(entrust == null ? parttime : entrust, "createtime"));
        return job;
    }

    /**
     * 我接的需求：对方是发布人，phone 是需求上留的电话
     */
    private JSONObject takenServeJob(JSONObject serve) {
        JSONObject self = mStore.user(serve.getString("receiveruuid"));
        JSONObject other = mStore.user(serve.getString("createuseruuid"));
        JSONObject job = order(serve, TAKEN_SERVE, self, other);
        job.put("address", Store.text(serve, "releaseaddress"));
        job.put("phone", Store.text(serve, "releasephone"));
        job.put("selfphone", Store.text(serve, "receiverphone"));
        job.put("selfstarttime", Store.text(serve, "starttime"));
        job.put("selfendtime", Store.text(serve, "endtime"));
        job.put("selfpay", Store.text(serve, "pay"));
        return job;
    }

    private JSONObject latestEntrust(JSONObject parttime) {
        List<JSONObject> entrusts = mStore.where("entrusts", "parttimeuuid", parttime.getString("uuid"));
        return entrusts.isEmpty() ? null : entrusts.get(entrusts.size() - 1);
    }

    /**
     * 我的订单里取消：type 1 关闭我发布的需求（未接单、已接单都可以），否则关闭委托单和它的兼职
     */
    private String deleteServe(Request request) {
        if (MY_SERVE.equals(request.get("type"))) {
            return move(mStore.find("serves", "uuid", request.get("serveuuid")), null, CLOSED, "取消成功", OPEN, TAKEN);
        }
        JSONObject entrust = mStore.find("entrusts", "uuid", request.get("serveuuid"));
        return move(entrust, parttimeOf(entrust), CLOSED, "取消成功", TAKEN);
    }

    /**
     * 我的订单里任务完成：已接单 → 待评价
     */
    private String finishServe(Request request) {
        if (MY_SERVE.equals(request.get("type"))) {
            return move(mStore.find("serves", "uuid", request.get("serveuuid")), null, DONE, "任务已完成", TAKEN);
        }
        JSONObject entrust = mStore.find("entrusts", "uuid", request.get("serveuuid"));
        return move(entrust, parttimeOf(entrust), DONE, "任务已完成", TAKEN);
    }

    /**
     * 我的兼职里取消：type 3 取消兼职（没人委托时）或取消被委托的这一单，type 4 不再做接下的需求（需求回到未接单）
     */
    private String deleteParttime(Request request) {
        if (TAKEN_SERVE.equals(request.get("type"))) {
            JSONObject serve = mStore.find("serves", "uuid", request.get("parttimeuuid"));
            String reply = move(serve, null, OPEN, "取消成功", TAKEN);
            if (serve != null && OPEN.equals(serve.getString("status"))) {
                serve.put("receiveruuid", "");
                serve.put("receiverphone", "");
            }
            return reply;
        }
        JSONObject parttime = mStore.find("parttimes", "uuid", request.get("parttimeuuid"));
        if (parttime != null && OPEN.equals(parttime.getString("status"))) {
            return move(parttime, null, CLOSED, "取消成功", OPEN);
        }
        return move(parttime == null ? null : latestEntrust(parttime), parttime, CLOSED, "取消成功", TAKEN);
    }

    /**
     * 我的兼职里任务完成：已接单 → 待评价
     */
    private String finishParttime(Request request) {
        if (TAKEN_SERVE.equals(request.get("type"))) {
            return move(mStore.find("serves", "uuid", request.get("parttimeuuid")), null, DONE, "任务已完成", TAKEN);
        }
        JSONObject parttime = mStore.find("parttimes", "uuid", request.get("parttimeuuid"));
        return move(parttime == null ? null : latestEntrust(parttime), parttime, DONE, "任务已完成", TAKEN);
    }

    /**
     * 我的订单里评价（entrustuuid 为订单 uuid）：待评价 → 已评价
     */
    private String addEvaluate(Request request) {
        if (MY_SERVE.equals(request.get("type"))) {
            return evaluate(mStore.find("serves", "uuid", request.get("entrustuuid")), null, request.get("evaluate"));
        }
        JSONObject entrust = mStore.find("entrusts", "uuid", request.get("entrustuuid"));
        return evaluate(entrust, parttimeOf(entrust), request.get("evaluate"));
    }

    /**
     * 我的兼职里评价（entrustuuid 为兼职或需求的 uuid）
     */
    private String addParttimeEvaluate(Request request) {
        if (TAKEN_SERVE.equals(request.get("type"))) {
            return evaluate(mStore.find("serves", "uuid", request.get("entrustuuid")), null, request.get("evaluate"));
        }
        JSONObject parttime = mStore.find("parttimes", "uuid", request.get("entrustuuid"));
        return evaluate(parttime == null ? null : latestEntrust(parttime), parttime, request.get("evaluate"));
    }

    private String evaluate(JSONObject record, JSONObject parttime, String stars) {
        long star = Store.parseLong(stars, 0);
        if (star < 1 || star > 5) {
            return Reply.fail("评价不能没有星级");
        }
        String reply = move(record, parttime, RATED, "评价成功", DONE);
        if (record != null && RATED.equals(record.getString("status"))) {
            record.put("evaluate", String.valueOf(star));
        }
        return reply;
    }

    private JSONObject parttimeOf(JSONObject entrust) {
        return entrust == null ? null : mStore.find("parttimes", "uuid", entrust.getString("parttimeuuid"));
    }

    /**
     * 记录在 from 中某个状态时改为 to；委托单的兼职跟着改
     */
    private static String move(JSONObject record, JSONObject parttime, String to, String message, String... from) {
        if (record == null) {
            return Reply.fail("订单不存在");
        }
        for (String status : from) {
            if (status.equals(record.getString("status"))) {
                record.put("status", to);
                if (parttime != null && parttime != record) {
                    parttime.put("status", to);
                }
                return Reply.ok(message, new JSONObject());
            }
        }
        return Reply.fail("订单状态已改变，请刷新");
    }

    private List<JSONObject> newestFirst(String table) {
        List<JSONObject> rows = new ArrayList<>(mStore.table(table));
        java.util.Collections.reverse(rows);
        return rows;
    }

    private static void sortNewestFirst(List<JSONObject> rows) {
        java.util.Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Store.parseLong(b.getString("createtime"), 0), Store.parseLong(a.getString("createtime"), 0));
            }
        });
    }

    private static boolean isTime(String s) {
        return Store.parseLong(s, -1) > 0;
    }
}
