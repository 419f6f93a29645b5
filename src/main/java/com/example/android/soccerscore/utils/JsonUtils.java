/*
 * Thin static wrappers around one shared Gson instance. They convert objects to JSON and back, by
 * Class, by reflective Type, from a parsed JsonObject, or as a typed ArrayList. Malformed input
 * surfaces as JsonSyntaxException from Gson.
 */
package com.example.android.soccerscore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtils {
    /**
     * One Gson instance with default settings serves every call. Gson instances can be shared
     * across threads.
     */
    private static Gson mGson = new Gson();

    /**
     * json序列化
     */
    public static <T> String serialize(T src) {
        return mGson.toJson(src);
    }


    /**
     * 反序列化为普通的JavaBean形式
     */
    public static <T> T deserialize(String jsonStr, Class<T> cls) throws JsonSyntaxException {
        // Null or empty input makes Gson return null rather than throw.
        return mGson.fromJson(jsonStr, cls);
    }

    /**
     * 按给定的 Type 反序列化
     */
    public static<T> T deserialize(String jsonStr, Type type) throws JsonSyntaxException {
        // Use this overload for generic targets such as lists or maps, where a Class object would
        // lose the element type.
        return mGson.fromJson(jsonStr, type);
    }


    /**
     * jsonObject 转bean
     */
    public static <T> T deserialize(JsonObject jo, Class<T> cls) throws JsonSyntaxException {
        return mGson.fromJson(jo, cls);
    }

    /**
     * JSON 数组转为 cls 的列表
     */
    public static <T> ArrayList<T> fromJsonList(String jsonStr, Class<T> cls) throws JsonSyntaxException {
        // Building ArrayList<cls> as a parameterized Type makes Gson create cls objects. With a
        // raw ArrayList, elements would come back as Gson's generic map objects.
        return mGson.fromJson(jsonStr, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
