package com.pelvino.www.jiankangtuishou.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to objects (Gson).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** {@code json} parsed as a {@code clazz}; null when it is empty or not valid JSON for it. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
