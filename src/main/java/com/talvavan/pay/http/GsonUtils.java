/*
 * Holds one shared Gson instance configured so that a number that cannot be read as the requested
 * boxed type becomes -1 instead of failing the whole parse. Its parse helpers return null on
 * syntax errors.
 */
package com.talvavan.pay.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 描述：GSON工具类
 */
public class GsonUtils {

    //数值解析失败时返回-1
    public static final Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {

        // A value such as "abc" makes getAsInt throw, the exception is swallowed and the field
        // reads -1, so a real -1 in the JSON looks the same as a failed parse. Only fields typed
        // Integer, Long, Float or Double use these adapters; primitive fields keep Gson's default
        // handling.
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return json.getAsInt();
            } catch (Exception ignore) {
            }
            return -1;
        }
    }).registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
        // The Long, Float and Double adapters follow the same pattern, returning -1L, -1F and -1D.
        @Override
        public Long deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                return jsonElement.getAsLong();
            } catch (Exception ignore) {
            }

            return -1L;
        }
    }).registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
        @Override
        public Float deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                return jsonElement.getAsFloat();
            } catch (Exception ignore) {
            }

            return -1F;
        }
    }).registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
        @Override
        public Double deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                return jsonElement.getAsDouble();
            } catch (Exception ignore) {
            }

            return -1D;
        }
    }).create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Only JsonSyntaxException is caught: its stack trace is printed and null is returned. Any
        // other exception reaches the caller.
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        // Takes a full Type, so generic targets such as a List of a model class can be parsed.
        // Failures behave as in fromJson.
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        // Uses the same instance, but the registered adapters only deserialize, so output follows
        // Gson's defaults.
        return gson.toJson(object);
    }
}
