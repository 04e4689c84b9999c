/*
 * Builds an OkHttp POST whose body is a JSON object merged from two maps: string pairs in params
 * and arbitrary values in paramsObject. abstractBuild() stores the Request in build, or wraps any
 * failure in crashed. The address and JSON are also logged.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.builder;

import android.text.TextUtils;
import android.util.Log;

import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostJsonBuilder extends BaseBuilder {
    private boolean encoded;
    private final Map<String, Object> paramsObject = new LinkedHashMap<>();

    public PostJsonBuilder url(String url) {
        if(!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    @Override
    public PostJsonBuilder tag(Object tag) {
        return this;
    }


    @Override
    public BaseCall abstractBuild() {
        try {
            RequestBody body = appenParams();

            Request.Builder builder = new Request.Builder().header("User-Agent", getUserAgent()).url(url).post(body);
            build = builder.build();
        } catch (Exception e) {
            crashed = new IOException(e);
        }

        return new BaseCall();
    }



    /**
     * paramsObject is merged second, so its value wins when both maps share a key.
     */
    private RequestBody appenParams() {
        JSONObject paramsJson = new JSONObject();
        paramsJson.putAll(params);
        paramsJson.putAll(paramsObject);

        // This text is used only for the log line, never for the request.
        StringBuffer strBuffer = new StringBuffer("");
        strBuffer.append(url);

        String json = paramsJson.toString();
        // With no parameters the log shows the bare address, but the body is still "{}".
        if (!paramsJson.isEmpty()) {
            strBuffer.append("?");
            strBuffer.append(json);
        }

        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(paramsJson.toString(), mediaType);

        Log.i(HttpUtils.TAG, "网络请求参数：" + strBuffer.toString());
        return body;
    }


    public PostJsonBuilder params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A call like params("k", "v") with a String value resolves to the String overload and lands
     * in params; other value types come here.
     */
    public PostJsonBuilder params(String key, Object value) {
        paramsObject.put(key, value);
        return this;
    }

    public PostJsonBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostJsonBuilder encoded() {
        this.encoded = true;
        return this;
    }
}
