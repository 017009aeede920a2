package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * 室内地图服务的替身（代替室内 SDK 的数据服务器和路径服务器，SDK 经设置 siji.indoorurl 找到这里）：
 * 建筑数据接口按建筑 id 回答 SDK 的 IndoorParser 读的二进制格式（首字节为状态：0 新数据，1 没有新数据，2 没有该建筑），
 * 数据由 indoor/building.json 写成；路径接口在两点间经楼层间的连接设施（电梯）算出一条路线，以 JSON 回答。
 * 两个接口都要有请求来源 from 和签名 sign（"autonavi" 加建筑 id 的 MD5），否则回答 400。
 * 数据只读，不进 Store；回答二进制，所以是自己的 HttpHandler，挂在 "/siji/ws/" 下。
 */
class IndoorHandler implements HttpHandler {

    /** 百万分之一度纬度对应的米数 */
    private static final double METERS_PER_DEG6 = 0.11119492;

    private final JSONObject mBuilding;
    private final byte[] mData;

    IndoorHandler() {
        mBuilding = JSON.parseObject(readBuildingFile());
        mData = encode(mBuilding);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        Request request = Request.parse(exchange, readAll(exchange.getRequestBody()));
        int status = 200;
        byte[] body;
        String contentType = "application/octet-stream";
        if (!path.endsWith("/ws/mapapi/indoor_maps/") && !path.endsWith("/ws/transfer/navigation/indoor")) {
            status = 404;
            body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        } else if (request.get("from").isEmpty()) {
            status = 400;
            body = "missing from".getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/indoor_maps/")) {
            if (!request.get("sign").equals(md5("autonavi" + request.get("poiid")))) {
                status = 400;
                body = "bad sign".getBytes(StandardCharsets.UTF_8);
            } else {
                body = buildingData(request);
            }
        } else {
            if (!request.get("sign").equals(md5("autonavi" + request.get("buildingid")))) {
                status = 400;
                body = "bad sign".getBytes(StandardCharsets.UTF_8);
            } else {
                body = route(request).toJSONString().getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
        }
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (status == 200 && acceptEncoding != null && acceptEncoding.contains("gzip")) {
            body = gzip(body);
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * 建筑数据：客户端缓存的版本与数据相同时只回答"没有新数据"
     */
    private byte[] buildingData(Request request) {
        // Only the one building loaded from building.json exists here, so every other poiid gets
        // status 2, while the real data server answers for many buildings.
        if (!request.get("poiid").equals(mBuilding.getString("poiid"))) {
            return new byte[]{2};
        }
        if (request.get("version").equals(mBuilding.getString("version"))) {
            return new byte[]{1};
        }
        byte[] body = new byte[mData.length + 1];
        System.arraycopy(mData, 0, body, 1, mData.length);
        return body;
    }

    /**
     * 路径：起点为某楼层上的经纬度（startfloor/startx/starty）或某设施（startid），终点为某设施（stopid）；
     * 不同楼层时经两层都有的同一连接设施换层。找不到时 status 为 "0"
     */
    private JSONObject route(Request request) {
        JSONObject route = new JSONObject(true);
        route.put("status", "0");
        route.put("buildingId", request.get("buildingid"));
        JSONObject reply = new JSONObject(true);
        reply.put("route", new JSONArray());
        reply.getJSONArray("route").add(route);
        if (!request.get("buildingid").equals(mBuilding.getString("poiid"))) {
            return reply;
        }

        JSONObject startFloor;
        double[] start;
        if (!request.get("startid").isEmpty()) {
            startFloor = floorOf(request.get("startid"));
            start = startFloor == null ? null : centerOf(findObject(startFloor, request.get("startid")));
        } else {
            startFloor = floorByIndex((int) Store.parseLong(request.get("startfloor"), Integer.MIN_VALUE));
            start = new double[]{
                    (parseDouble(request.get("startx")) - mBuilding.getDoubleValue("lng")) * 1e6,
                    (parseDouble(request.get("starty")) - mBuilding.getDoubleValue("lat")) * 1e6};
        }
        JSONObject stopFloor = floorOf(request.get("stopid"));
        if (startFloor == null || stopFloor == null || start == null || Double.isNaN(start[0]) || Double.isNaN(start[1])) {
            return reply;
        }
        double[] stop = centerOf(findObject(stopFloor, request.get("stopid")));

        JSONArray naviInfoList = new JSONArray();
        if (startFloor == stopFloor) {
            naviInfoList.add(segment(startFloor, "", start, stop));
        } else {
            JSONObject link = null;
            // The first connector on the start floor that also appears on the stop floor is taken
            // as the transfer; the route is not searched for the shortest one.
            for (Object o : startFloor.getJSONArray("cons")) {
                JSONObject con = (JSONObject) o;
                if (findObject(stopFloor, con.getString("cpid")) != null) {
                    link = con;
                    break;
                }
            }
            if (link == null) {
                return reply;
            }
            // Each segment is a straight line between two points, and segDistance is its
            // straight-line length rather than a walk along corridors.
            naviInfoList.add(segment(startFloor, link.getString("action"), start, centerOf(link)));
            naviInfoList.add(segment(stopFloor, "", centerOf(findObject(stopFloor, link.getString("cpid"))), stop));
        }
        int distance = 0;
        for (Object o : naviInfoList) {
            distance += ((JSONObject) o).getIntValue("segDistance");
        }
        route.put("status", "1");
        route.put("distance", distance);
        JSONObject path = new JSONObject(true);
        path.put("naviInfoList", naviInfoList);
        route.put("path", path);
        return reply;
    }

    private JSONObject segment(JSONObject floor, String action, double[] from, double[] to) {
        JSONObject naviInfo = new JSONObject(true);
        naviInfo.put("action", action);
        naviInfo.put("buildingId", mBuilding.getString("poiid"));
        naviInfo.put("floor", String.valueOf(floor.getIntValue("index")));
        naviInfo.put("fn", floor.getString("nona"));
        JSONArray geometry = new JSONArray();
        for (double[] point : new double[][]{from, to}) {
            JSONObject xy = new JSONObject(true);
            xy.put("x", mBuilding.getDoubleValue("lng") + point[0] / 1e6);
            xy.put("y", mBuilding.getDoubleValue("lat") + point[1] / 1e6);
            geometry.add(xy);
        }
        naviInfo.put("geometry", geometry);
        double dx = (to[0] - from[0]) * xMetersPerDeg6();
        double dy = (to[1] - from[1]) * METERS_PER_DEG6;
        naviInfo.put("segDistance", (int) Math.round(Math.sqrt(dx * dx + dy * dy)));
        return naviInfo;
    }

    private JSONObject floorByIndex(int index) {
        for (Object o : mBuilding.getJSONArray("floors")) {
            if (((JSONObject) o).getIntValue("index") == index) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // 设施所在的楼层
    private JSONObject floorOf(String cpid) {
        for (Object o : mBuilding.getJSONArray("floors")) {
            if (findObject((JSONObject) o, cpid) != null) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // 楼层上的商铺、公用设施或连接设施
    private static JSONObject findObject(JSONObject floor, String cpid) {
        for (String list : new String[]{"shops", "pubs", "cons"}) {
            for (Object o : floor.getJSONArray(list)) {
                if (((JSONObject) o).getString("cpid").equals(cpid)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    // 设施的位置：点设施的点，商铺轮廓外接矩形的中心（百万分之一度偏移）
    private static double[] centerOf(JSONObject object) {
        if (object.containsKey("at")) {
            JSONArray at = object.getJSONArray("at");
            return new double[]{at.getIntValue(0), at.getIntValue(1)};
        }
        int[] box = bounds(object.getJSONArray("outline"));
        return new double[]{(box[0] + box[2]) / 2.0, (box[1] + box[3]) / 2.0};
    }

    // 外接矩形 {xmin, ymin, xmax, ymax}
    private static int[] bounds(JSONArray outline) {
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int i = 0; i < outline.size(); i++) {
            int x = outline.getJSONArray(i).getIntValue(0);
            int y = outline.getJSONArray(i).getIntValue(1);
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
        return box;
    }

    private double xMetersPerDeg6() {
        return METERS_PER_DEG6 * Math.cos(Math.toRadians(mBuilding.getDoubleValue("lat")));
    }

    /**
     * 写成 IndoorParser 读的格式（结构版本 3：基本数据，专题，分类）
     */
    private byte[] encode(JSONObject building) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            JSONArray floors = building.getJSONArray("floors");
            // Header：版本，结构版本，楼层数，数据长度（写完后填），预留长度
            out.writeInt(building.getIntValue("version"));
            out.writeInt(3);
            out.writeInt(floors.size());
            out.writeInt(0);
            out.writeInt(0);
            // BuildingInfo
            writeString(out, building.getString("poiid"), 12);
            writeString(out, building.getString("cpid"), 12);
            writeString(out, building.getString("nameCn"), 64);
            writeString(out, building.getString("nameEn"), 64);
            out.writeByte(building.getIntValue("defaultFloor"));
            out.writeByte(building.getIntValue("location"));
            out.writeByte(building.getIntValue("pano"));
            out.writeByte(building.getIntValue("routing"));
            writeString(out, building.getString("buildingType"), 8);
            out.writeDouble(building.getDoubleValue("lat"));
            out.writeDouble(building.getDoubleValue("lng"));
            out.writeInt(floors.size());
            out.writeInt(building.getJSONArray("outline").size());
            writePoints(out, building.getJSONArray("outline"));
            // 楼层序号、名称、别名
            for (int i = 0; i < floors.size(); i++) {
                out.writeByte(floors.getJSONObject(i).getIntValue("index"));
            }
            for (int i = 0; i < floors.size(); i++) {
                writeString(out, floors.getJSONObject(i).getString("name"), 32);
            }
            for (int i = 0; i < floors.size(); i++) {
                writeString(out, floors.getJSONObject(i).getString("nona"), 8);
            }
            for (int i = 0; i < floors.size(); i++) {
                writeFloor(out, floors.getJSONObject(i));
            }
            writeModels(out, building.getJSONArray("models"));
            // 分类
            for (String list : new String[]{"shopClasses", "pubClasses"}) {
                JSONArray classes = building.getJSONArray(list);
                out.writeInt(classes.size());
                for (int i = 0; i < classes.size(); i++) {
                    writeString(out, classes.getJSONArray(i).getString(0), 8);
                    writeString(out, classes.getJSONArray(i).getString(1), 16);
                }
            }
            out.close();
            byte[] data = bytes.toByteArray();
            // 数据长度
            data[12] = (byte) (data.length >>> 24);
            data[13] = (byte) (data.length >>> 16);
            data[14] = (byte) (data.length >>> 8);
            data[15] = (byte) data.length;
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeFloor(DataOutputStream out, JSONObject floor) throws IOException {
        JSONArray shops = floor.getJSONArray("shops");
        JSONArray pubs = floor.getJSONArray("pubs");
        JSONArray cons = floor.getJSONArray("cons");
        // FloorInfo：id，类型，序号，商铺数，公用设施数，连接设施数，轮廓块数（这里一块）
        writeString(out, floor.getString("sourceId"), 32);
        writeString(out, floor.getString("type"), 8);
        out.writeByte(floor.getIntValue("index"));
        out.writeInt(shops.size());
        out.writeInt(pubs.size());
        out.writeInt(cons.size());
        out.writeInt(1);
        out.writeInt(floor.getJSONArray("outline").size());
        writePoints(out, floor.getJSONArray("outline"));
        for (int i = 0; i < shops.size(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            JSONArray outline = shop.getJSONArray("outline");
            writeString(out, shop.getString("name"), 64);
            writeString(out, shop.getString("pid"), 12);
            writeString(out, shop.getString("cpid"), 24);
            writeString(out, shop.getString("logo"), 12);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            writeString(out, shop.getString("type"), 8);
            writeString(out, shop.getString("amapType"), 8);
            out.writeInt(outline.size());
            // ShopFont：名称标注放在轮廓外接矩形里（毫米，画布坐标）：半径，高，宽，角度，中心
            int[] box = bounds(outline);
            int width = (int) Math.round((box[2] - box[0]) * xMetersPerDeg6() * 1000);
            int height = (int) Math.round((box[3] - box[1]) * METERS_PER_DEG6 * 1000);
            out.writeInt(Math.min(width, height) / 2);
            out.writeInt(height);
            out.writeInt(width);
            out.writeInt(0);
            out.writeInt((int) Math.round((box[1] + box[3]) / 2.0 * METERS_PER_DEG6 * 1000));
            out.writeInt((int) Math.round((box[0] + box[2]) / 2.0 * xMetersPerDeg6() * 1000));
            writePoints(out, outline);
        }
        for (JSONArray list : new JSONArray[]{pubs, cons}) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject pub = list.getJSONObject(i);
                writeString(out, pub.getString("cpid"), 24);
                writeString(out, pub.getString("name"), 24);
                writeString(out, pub.getString("pid"), 12);
                writeString(out, pub.getString("type"), 8);
                out.writeInt(pub.getJSONArray("at").getIntValue(1));
                out.writeInt(pub.getJSONArray("at").getIntValue(0));
                writeString(out, pub.getString("amapType"), 8);
            }
        }
    }

    /**
     * 专题：HeaderV2，专题数与有专题的楼层数，专题名称，各楼层的专题面（本数据只有专题面）
     */
    private void writeModels(DataOutputStream out, JSONArray models) throws IOException {
        Set<Integer> floorIndexes = new LinkedHashSet<>();
        for (int m = 0; m < models.size(); m++) {
            for (Object o : models.getJSONObject(m).getJSONArray("shops")) {
                floorIndexes.add(((JSONObject) o).getIntValue("floor"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream section = new DataOutputStream(bytes);
        section.writeInt(models.size());
        section.writeInt(floorIndexes.size());
        for (int m = 0; m < models.size(); m++) {
            writeString(section, models.getJSONObject(m).getString("name"), 8);
        }
        for (int floorIndex : floorIndexes) {
            List<byte[]> shopModels = new ArrayList<>();
            for (int m = 0; m < models.size(); m++) {
                for (Object o : models.getJSONObject(m).getJSONArray("shops")) {
                    JSONObject shop = (JSONObject) o;
                    if (shop.getIntValue("floor") != floorIndex) {
                        continue;
                    }
                    ByteArrayOutputStream one = new ByteArrayOutputStream();
                    DataOutputStream shopOut = new DataOutputStream(one);
                    writeString(shopOut, shop.getString("cpid"), 24);
                    writeString(shopOut, shop.getString("info"), 128);
                    shopOut.writeByte(m);
                    shopOut.writeByte(floorIndex);
                    shopOut.writeInt(shop.getIntValue("style"));
                    shopModels.add(one.toByteArray());
                }
            }
            section.writeByte(floorIndex);
            section.writeInt(shopModels.size());
            section.writeInt(0);
            section.writeInt(0);
            for (byte[] shopModel : shopModels) {
                section.write(shopModel);
            }
        }
        section.close();
        // HeaderV2：专题部分长度，预留长度
        out.writeInt(bytes.size());
        out.writeInt(0);
        out.write(bytes.toByteArray());
    }

    // 点为 [经度偏移, 纬度偏移]，OffsetPoint 先纬度后经度
    private static void writePoints(DataOutputStream out, JSONArray points) throws IOException {
        for (int i = 0; i < points.size(); i++) {
            out.writeInt(points.getJSONArray(i).getIntValue(1));
            out.writeInt(points.getJSONArray(i).getIntValue(0));
        }
    }

    // 定长 UTF-8 字符串，不足补 0
    private static void writeString(DataOutputStream out, String value, int length) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > length) {
            throw new IllegalArgumentException("字段超长（" + length + " 字节）: " + value);
        }
        out.write(bytes);
        out.write(new byte[length - bytes.length]);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    private static String readBuildingFile() {
        InputStream in = IndoorHandler.class.getResourceAsStream("/indoor/building.json");
        if (in == null) {
            throw new IllegalStateException("classpath 上找不到 indoor/building.json（stubs/server/indoor/building.json）");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
