package com.gallevia.cloudplatform.common.utility;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析工具（fastjson）：从 JSON 文本中取字段、对象和列表
 */
public class JsonUtility {

    /** 取 json 中 key 字段的文本（对象/数组为其 JSON 文本），没有时为 null */
    public static String fromString(String json, String key) {
        JSONObject object = JSON.parseObject(json);
        return object == null ? null : object.getString(key);
    }

    /** 取 json 中 key 字段的布尔值，没有时为 false */
    public static boolean formBoolean(String json, String key) {
        JSONObject object = JSON.parseObject(json);
        return object != null && object.getBooleanValue(key);
    }

    /** 把整段 json 解析为对象 */
    public static <T> T fromBean(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0)
            return null;
        return JSON.parseObject(json, clazz);
    }

    /** 把 json 中 key 字段解析为对象 */
    public static <T> T fromBean(String json, String key, Class<T> clazz) {
        return fromBean(fromString(json, key), clazz);
    }

    /** 把整段 json 数组解析为列表 */
    public static <T> ArrayList<T> fromList(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0)
            return null;
        List<T> list = JSON.parseArray(json, clazz);
        return list == null ? null : new ArrayList<T>(list);
    }

    /** 把 json 中 key 字段（数组）解析为列表 */
    public static <T> ArrayList<T> fromList(String json, String key, Class<T> clazz) {
        return fromList(fromString(json, key), clazz);
    }

    /** 列表转 JSON 数组文本 */
    public static String ArrayToJson(List<?> list) {
        return JSON.toJSONString(list);
    }
}
