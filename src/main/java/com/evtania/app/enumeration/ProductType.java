package com.evtania.app.enumeration;

/**
 * Product category; UNKNOWN stands for any type not listed above.
 */
public enum ProductType {
    /**
     * 服务器端产品
     */
    APP_SERVER,
    /**
     * SDK 产品
     */
    SDK_BUNDLE,
    /**
     * 云服务产品
     */
    CLOUD_SERVICE,
    /**
     * 未知类型产品
     */
    UNKNOWN
}
