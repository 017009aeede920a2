/*
 * Wraps fastjson parsing: a JSON object string becomes an instance of the given class, and a JSON
 * array string becomes a list of that class.
 */
package com.norlenix.android.androidcommonbaselibrary.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson解析工具
 */
public class FastJsonUtil {

    /**
     * json对象转实体类
     */
    public static <T> T toBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    /**
     * json数组转实体类集合
     */
    public static <T> List<T> toList(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }
}
