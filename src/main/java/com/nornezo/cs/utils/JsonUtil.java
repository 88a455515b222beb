package com.nornezo.cs.utils;

import com.google.gson.Gson;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Type;

/**
 * Gson conversions; text that is null or not valid JSON for the type gives null.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            WLog.e("JsonUtil", "fromJson " + clazz.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            WLog.e("JsonUtil", "fromJson " + type + " failed: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
