package com.evtania.app.support.v8;

import android.content.Context;

import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.SDKInitParams;

/**
 * Entry point for setting up the documents library; getInitParams and isInitialized report the
 * result of the init and initialize calls.
 */
public interface V8DocumentsLibrary {

    /**
     * @param context  Context
     * @param product  产品
     * @param username 用户名
     * @param password 密码
     */
    void init(Context context, Product product, String username, String password);

    /**
     * @param context  Context
     * @param username 用户名
     * @param password 密码
     */
    void init(Context context, String username, String password);


    /**
     * Variant taking a package name instead of product or credentials.
     */
    void initialize(Context context, String packageName);

    /**
     * @param context  Context
     * @param product  产品
     * @param username 用户名
     */
    void initialize(Context context, Product product, String username);

    /**
     * @param context Context
     */
    void initialize(Context context, Product product, String username, String password);

    /**
     * @param context  Context
     * @param username 用户名
     * @param password 密码
     */
    void initialize(Context context, String username, String password);


    /**
     * 获取初始化参数
     *
     * @return 初始化参数
     */
    SDKInitParams getInitParams();

    /**
     * @return 是否已初始化
     */
    boolean isInitialized();
}
