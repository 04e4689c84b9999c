/*
 * Builds an OkHttp GET request from an address plus query pairs held in the inherited params map.
 * url() strips any query from the address into params. params() adds more pairs. abstractBuild()
 * then re-attaches every pair to the bare address and stores the Request in build, or stores the
 * error in crashed. url() must run before abstractBuild(), which parses originalUrl.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.builder;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends BaseBuilder {
    /**
     * The address with its query removed; appendParams uses it as the base.
     */
    private String originalUrl;

    public GetBuilder url(String url) {
        this.originalUrl = url;
        if(!TextUtils.isEmpty(url)) {
            this.url = url;
        }

        // Move query parameters from the URL into params so they are re-added uniformly on build
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An address that cannot be parsed keeps its query text as is.
        if (httpUrl != null) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for(int i = 0; i < httpUrl.querySize(); i++) {
                String name = httpUrl.queryParameterName(i);
                String value = httpUrl.queryParameterValue(i);

                params(name, value);

                urlBuilder.removeAllQueryParameters(name);
            }

            this.url = originalUrl = urlBuilder.toString();
        }

        return this;
    }

    /**
     * The tag is ignored.
     */
    public GetBuilder tag(Object tag) {
        return this;
    }


    @Override
    public BaseCall abstractBuild() {
        try {
            // If originalUrl cannot be parsed while params is non-empty, the parse fails here, and
            // that failure ends up in crashed.
            url = appendParams();
            Request.Builder builder = new Request.Builder().header("User-Agent", getUserAgent()).url(url);
            build = builder.build();
        } catch (Exception e) {
            crashed = new IOException(e);
        }

        return new BaseCall();
    }

    public String buildUrl() {
        return buildUrl(true, true);
    }

    /**
     * Returns url as left by the inherited build call; after abstractBuild it includes the query.
     */
    public String buildUrl(boolean toBeLogin, boolean needUid) {
        build(toBeLogin, needUid);
        return url;
    }


    private String appendParams() {
        // With no params, the bare address is used unchanged.
        if (!params.isEmpty()) {
            HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(originalUrl).newBuilder();
            for(String key : params.keySet()) {
                String value = params.get(key);
                httpUrlBuilder.addQueryParameter(key, value);
            }

            return httpUrlBuilder.toString();
        }
        return originalUrl;
    }

    public GetBuilder params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }
}
