/*
 * Turns a response body into an ArrayResult: Result.fill reads the frame fields, and the "data"
 * value is serialized again and parsed as a list of mClazz. parse runs off the main thread and
 * returns the Runnable that BaseBuilder posts.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback;

import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

/**
 * Answer of a request whose data is a list of T; called on the main thread.
 */
public abstract class ListCallback<T> {
    private final Class<T> mClazz;

    public ListCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(ArrayResult<T> result);

    public abstract void onError(Call call, Exception e);

    public Runnable parse(String body) {
        JSONObject json = JSON.parseObject(body);
        ArrayResult<T> result = new ArrayResult<>();
        result.fill(json);
        Object data = json.get("data");
        // An absent or null data leaves getData null rather than an empty list.
        if (data != null) {
            result.setData(JSON.parseArray(JSON.toJSONString(data), mClazz));
        }
        return () -> onResponse(result);
    }
}
