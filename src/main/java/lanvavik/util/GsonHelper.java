package lanvavik.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Gson 工具类
 * 提供 JSON 序列化和反序列化功能
 * 支持自定义类型适配器，处理数字类型的安全转换
 */
public class GsonHelper {

    /**
     * Built once in the static block and shared by every caller; a Gson instance can be used from
     * several threads.
     */
    public static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();

        // Integer 类型安全反序列化：解析失败返回 -1
        builder.c(Integer.class, new JsonDeserializer<Integer>() {
            // Any value that cannot be read as an int, such as a non-numeric string or an object,
            // becomes -1 instead of failing the whole parse.
            @Override
            public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    return json.getAsInt();
                } catch (Exception e) {
                    // A real -1 in the JSON looks the same as a failed read.
                    return -1;
                }
            }
        });

        // Long 类型安全反序列化：解析失败返回 -1
        builder.c(Long.class, new JsonDeserializer<Long>() {
            // A value that cannot be read as a long becomes -1L.
            @Override
            public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    return json.getAsLong();
                } catch (Exception e) {
                    return -1L;
                }
            }
        });

        // Float 类型安全反序列化：解析失败返回 -1F
        builder.c(Float.class, new JsonDeserializer<Float>() {
            // A value that cannot be read as a float becomes -1f.
            @Override
            public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    return json.getAsFloat();
                } catch (Exception e) {
                    return -1f;
                }
            }
        });

        // Double 类型安全反序列化：解析失败返回 -1D
        builder.c(Double.class, new JsonDeserializer<Double>() {
            // A value that cannot be read as a double becomes -1D.
            @Override
            public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    return json.getAsDouble();
                } catch (Exception e) {
                    return -1D;
                }
            }
        });

        builder.d();
        builder.e();
        // All builder calls must come before create(); later changes to builder do not reach gson.
        gson = builder.create();
    }

    /**
     * 获取 Gson 实例
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * 将对象转换为 JSON 字符串
     *
     * @param object 要转换的对象
     * @return JSON 字符串
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 将 JSON 字符串转换为对象
     *
     * @param json  JSON 字符串
     * @param clazz 目标类的 Class 对象
     * @param <T>   目标类型
     * @return 转换后的对象，如果转换失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonSyntaxException is caught; other runtime exceptions propagate. A null json
            // string gives null without an exception.
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将 JSON 字符串转换为带泛型的对象（支持 List 等）
     *
     * @param json JSON 字符串
     * @param type 目标类型 Type
     * @param <T>  目标类型
     * @return 转换后的对象，如果转换失败返回 null
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            // Same contract as fromJson: syntax errors are logged and give null.
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
}
