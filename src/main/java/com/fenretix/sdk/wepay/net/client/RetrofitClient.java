/*
 * Builds a Retrofit service on which every call carries the wallet's fixed headers and the user's
 * identity. create reads both settings objects from the WalletPay singleton, so WalletPay must
 * hold them before any screen asks for a service. Each call to create builds a fresh OkHttpClient
 * and Retrofit, which parse bodies with Gson and return RxJava 2 types.
 */
package com.fenretix.sdk.wepay.net.client;

import android.content.Context;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.H5ParametersBean;
import com.fenretix.sdk.wepay.net.bean.RequestInfoBean;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the WepayApi service on the settings WalletPay was started with: RequestInfoBean gives the
 * base URL, timeouts and headers, H5ParametersBean the user's merchantId, openId and token.
 */
public class RetrofitClient {
    /**
     * Holds no state of its own; each create reads WalletPay afresh.
     */
    public static final RetrofitClient instance = new RetrofitClient();

    public static RetrofitClient getInstance() {
        return instance;
    }

    public <T> T create(Context context, Class<T> service) {
        RequestInfoBean info = WalletPay.getInstance().getRequestInfo();
        H5ParametersBean user = WalletPay.getInstance().getH5Parameters();
        // All three timeouts are whole seconds taken from RequestInfoBean.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(info.getDEFUALT_TIMEOUT(), TimeUnit.SECONDS)
                .readTimeout(info.getREAD_TIMEOUT(), TimeUnit.SECONDS)
                .writeTimeout(info.getWRITE_TIMEOUT(), TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Runs for each request, so header values are read at send time from the two
                    // objects fetched when create ran. header() replaces any same-named header the
                    // service method set, and an empty ACCEPT falls back to application/json.
                    Request r = chain.request().newBuilder()
                            .header("Accept", info.getACCEPT().isEmpty() ? "application/json" : info.getACCEPT())
                            .header("Accept-Language", info.getACCEPT_LANGUAGE())
                            .header("holderCode", info.getHOLDER_CODE())
                            .header("machineNum", info.getMACHINE_NUM())
                            .header("apiVersion", info.getAPI_VERSION())
                            .header("merchantId", user.getMerchantId())
                            .header("openId", user.getOpenId())
                            .header("token", user.getToken())
                            .build();
                    return chain.proceed(r);
                })
                .build();
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added: …/api
        // becomes …/api/, and relative endpoint paths resolve under it.
        String base = info.getBASE_URL().endsWith("/") ? info.getBASE_URL() : info.getBASE_URL() + "/";
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
