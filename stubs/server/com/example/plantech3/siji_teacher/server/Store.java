package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 内存数据：每张表是一串 JSONObject（字段值都存成字符串），启动时由 seed.json 填入
 */
class Store {

    final String baseUrl;
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** 上传的文件，键为访问路径 "/upload/xxx.jpg" */
    final Map<String, StoredFile> files = new HashMap<>();

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JSONObject seed = JSON.parseObject(readSeed());
        for (String name : seed.keySet()) {
            JSONArray rows = seed.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                table(name).add(rows.getJSONObject(i));
            }
        }
    }

    private static String readSeed() {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("classpath 上找不到 seed.json（stubs/server/seed.json）");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /**
     * 第一条 key 字段等于 value 的记录，没有时为 null
     */
    JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(key))) {
                result.add(row);
            }
        }
        return result;
    }

    JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    JSONObject user(String uuid) {
        return find("users", "uuid", uuid);
    }

    /**
     * 表里 id 对应记录的 name，没有时为 ""
     */
    String nameOf(String table, String id) {
        JSONObject row = find(table, "id", id);
        return row == null ? "" : text(row, "name");
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 字段值，没有时为 ""（App 读到 null 的地方会崩溃）
     */
    static String text(JSONObject row, String key) {
        String value = row == null ? null : row.getString(key);
        return value == null ? "" : value;
    }

    /**
     * 存一个上传文件，返回它的完整地址
     */
    String saveFile(byte[] bytes, String contentType, String fileName) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = fileName.substring(dot);
        }
        String path = "/upload/" + newId() + ext;
        StoredFile file = new StoredFile();
        file.bytes = bytes;
        // App 上传的文件段都是 application/octet-stream，按文件名给出图片类型
        String guessed = java.net.URLConnection.guessContentTypeFromName(fileName == null ? "" : fileName);
        file.contentType = guessed != null && (contentType == null || contentType.startsWith("application/octet-stream")) ? guessed : contentType;
        files.put(path, file);
        return baseUrl + path.substring(1);
    }

    /**
     * 某一时刻所在那天 0 点的毫秒数
     */
    static long dayStart(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 分页：page 从 1 开始，num 为每页条数；num 为空时不分页
     */
    static JSONArray page(List<?> rows, String page, String num) {
        JSONArray result = new JSONArray();
        long size = parseLong(num, rows.size());
        long from = (parseLong(page, 1) - 1) * size;
        for (long i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            result.add(rows.get((int) i));
        }
        return result;
    }

    static long parseLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    static class StoredFile {
        byte[] bytes;
        String contentType;
    }
}
