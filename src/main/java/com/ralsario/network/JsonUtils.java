package com.ralsario.network;

import com.alibaba.fastjson.JSON;

/**
 * fastjson conversions, also used to copy a model into a like-named entity (object -> JSON -> class).
 */
public class JsonUtils {

    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
