package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback;

import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

/**
 * Answer of a request whose data is one object of type T; called on the main thread.
 */
public abstract class BaseCallback<T> {
    private final Class<T> mClazz;

    public BaseCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    /** Parses the body off the main thread; the returned task delivers it. */
    public Runnable parse(String body) {
        JSONObject json = JSON.parseObject(body);
        ObjectResult<T> result = new ObjectResult<>();
        result.fill(json);
        Object data = json.get("data");
        if (data != null && mClazz != Void.class) {
            if (mClazz == String.class) {
                result.setData(mClazz.cast(data instanceof String ? data : JSON.toJSONString(data)));
            } else {
                result.setData(JSON.parseObject(JSON.toJSONString(data), mClazz));
            }
        }
        return () -> onResponse(result);
    }
}
