package cn.elderel.cgxcigapp.test.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * JSON to and from beans; text that doesn't parse gives null.
 */
public class GsonUtil {
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Log.e("GsonUtil", "not " + clazz.getSimpleName() + ": " + json, e);
            return null;
        }
    }

    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }
}
