/*
 * Keeps one default-configured Gson, built once in the static initializer, and shares it for every
 * conversion, such as the share-image cache records.
 */
package com.obvolio.radar.tv.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson工具
 */
public class GsonUtil {
    private static final Gson gson;

    static {
        gson = new GsonBuilder()
                .create();
    }

    public static Gson getGson(){
        return gson;
    }

    public static String toJson(Object obj){
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz){
        return gson.fromJson(json, clazz);
    }
}
