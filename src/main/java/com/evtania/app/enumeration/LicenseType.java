package com.evtania.app.enumeration;

/**
 * 授权类型
 */
public enum LicenseType {
    /**
     * 评估（试用）授权
     */
    EVALUATE,
    /**
     * 购买授权
     */
    PURCHASED,
    /**
     * 未定义授权类型
     */
    UNKNOWN
}
